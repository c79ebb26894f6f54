/*
 * Settings row with a single switch, labelled with question_must by default or with a caller-given
 * title. Its flips are applied and then reported through QuestionSetLayout.MustCheckListener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

public class MustAnswerSetItem extends BaseQuestionSetItem {

    private CustomSwitchView customSwitchView;
    private QuestionSetLayout.MustCheckListener checkListener;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;

    /**
     * visible goes to the base constructor. isOpen sets the starting switch state after the
     * listener is stored.
     */
    public MustAnswerSetItem(Context context, boolean visible, boolean isOpen, QuestionSetLayout.MustCheckListener checkListener) {
        super(context, visible);
        mTitle_txt.setText(context.getString(R.string.question_must));
        this.checkListener = checkListener;
        customSwitchView.setOpened(isOpen);
    }

    public MustAnswerSetItem(Context context, String title, boolean visible, boolean isOpen, QuestionSetLayout.MustCheckListener checkListener) {
        super(context, visible);
        mTitle_txt.setText(title);
        this.checkListener = checkListener;
        customSwitchView.setOpened(isOpen);
    }

    /**
     * This form passes no visibility flag and leaves the switch in the state the layout gives it.
     */
    public MustAnswerSetItem(Context context, QuestionSetLayout.MustCheckListener checkListener) {
        super(context);
        mTitle_txt.setText(context.getString(R.string.question_must));
        this.checkListener = checkListener;
    }

    /**
     * Sets the switch directly; whether this reaches checkListener depends on CustomSwitchView.
     */
    public void setOpened(boolean isOpened) {
        customSwitchView.setOpened(isOpened);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_switch, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        customSwitchView = contentView.findViewById(R.id.switchView);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);

        // The handler applies each flip itself with toggleSwitch before telling checkListener, so
        // the shown state and the reported value match. A null checkListener just means the flip
        // is not reported.
        customSwitchView.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);

                if (checkListener != null) {
                    checkListener.onMustCheck(true);
                }
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                view.toggleSwitch(false);

                if (checkListener != null) {
                    checkListener.onMustCheck(false);
                }
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.MustAnswer;
    }
}
