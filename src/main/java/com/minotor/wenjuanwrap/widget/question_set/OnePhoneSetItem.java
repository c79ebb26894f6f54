/*
 * Settings row with a switch for unique phone-number validation, reusing the switch layout of
 * MustAnswerSetItem. Each flip is applied with toggleSwitch and then reported through
 * QuestionSetLayout.MustCheckListener.onMustCheck. The owner can tell these reports apart from a
 * must-answer row only by which listener instance it passed in.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

/**
 * 唯一验证：手机号
 */
public class OnePhoneSetItem extends BaseQuestionSetItem {

    private CustomSwitchView customSwitchView;
    private QuestionSetLayout.MustCheckListener checkListener;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;

    /**
     * The title comes from question_unique, isOpen gives the initial switch position, and visible
     * goes to the base constructor.
     */
    public OnePhoneSetItem(Context context, boolean visible, boolean isOpen, QuestionSetLayout.MustCheckListener checkListener) {
        super(context, visible);
        mTitle_txt.setText(context.getString(R.string.question_unique));
        this.checkListener = checkListener;
        customSwitchView.setOpened(isOpen);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_switch, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        customSwitchView = contentView.findViewById(R.id.switchView);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);

        // Handled the same way as the must-answer switch: toggleSwitch sets the state, and a null
        // listener just skips the report.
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
        return QSetType.OnePhone;
    }
}
