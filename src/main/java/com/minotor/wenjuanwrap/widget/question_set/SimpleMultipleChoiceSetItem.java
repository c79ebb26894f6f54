/*
 * Builds a settings row with a title and an on/off switch for the multiple-choice option, and
 * reports every switch change to a MustCheckListener. The views are bound in initContentView and
 * filled in by the constructors afterwards. When the switch is toggled, the callback first sets
 * the new state on the view and then notifies the listener, if one was given.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

public class SimpleMultipleChoiceSetItem extends BaseQuestionSetItem {

    private CustomSwitchView customSwitchView;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;

    private QuestionSetLayout.MustCheckListener checkListener;

    /**
     * mTitle_txt and customSwitchView are used right after super(), so initContentView must
     * already have bound them by then. checkListener is stored after super(), and this still works
     * because the callbacks read the field when a toggle fires, not when they are created.
     */
    public SimpleMultipleChoiceSetItem(Context context, boolean state, boolean checked, QuestionSetLayout.MustCheckListener checkListener) {
        super(context, state);
        mTitle_txt.setText(context.getString(R.string.question_multi));
        this.checkListener = checkListener;
        customSwitchView.setOpened(checked);

    }

    /**
     * Leaves the switch in the position the inflated layout gives it.
     */
    public SimpleMultipleChoiceSetItem(Context context, QuestionSetLayout.MustCheckListener checkListener) {
        super(context);
        mTitle_txt.setText(context.getString(R.string.question_multi));
        this.checkListener = checkListener;
    }

    public void setOpened(boolean opened) {
        customSwitchView.setOpened(opened);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_switch, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        customSwitchView = (CustomSwitchView) contentView.findViewById(R.id.switchView);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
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
        return QSetType.SimpleMultipleChoice;
    }

}
