/*
 * A settings row with a single switch for the show-result setting of a question. Each change of
 * the switch is passed on to a MustCheckListener as true or false.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

public class ShowResultSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private CustomSwitchView customSwitchView;
    private TextView mTitle_txt;
    private QuestionSetLayout.MustCheckListener checkListener;

    public ShowResultSetItem(Context context, boolean showTip, boolean opened,QuestionSetLayout.MustCheckListener checkListener) {
        super(context, showTip);
        mTitle_txt.setText(context.getString(R.string.question_show_result));

        this.checkListener = checkListener;
        // Applies the starting position. The handlers look up checkListener only when they fire,
        // so they see the listener assigned after super() returns.
        customSwitchView.setOpened(opened);
    }

    @Override
    protected void initContentView() {
        // Uses the same switch row layout as the other switch items; the constructor sets the
        // title text afterwards.
        contentView = layoutInflater.inflate(R.layout.item_questionset_switch, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        customSwitchView = contentView.findViewById(R.id.switchView);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        customSwitchView.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView switchView) {
                // The switch is moved by this handler before the listener is told. Without a
                // listener, only the switch itself changes.
                switchView.toggleSwitch(true);
                if (null != checkListener) {
                    checkListener.onMustCheck(true);
                }
            }

            @Override
            public void toggleToOff(CustomSwitchView switchView) {
                switchView.toggleSwitch(false);
                if (null != checkListener) {
                    checkListener.onMustCheck(false);
                }
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.ShowResult;
    }
}
