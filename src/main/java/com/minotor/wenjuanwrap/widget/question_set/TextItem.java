/*
 * Builds a settings row showing a title and one of two controls: an on/off switch, or a tappable
 * detail label when a detail text is given. Switch changes are applied to the view and then passed
 * to a MustCheckListener. Taps on the detail label go to the View.OnClickListener handed to the
 * constructor. Views are bound in initContentView, which must have run before the constructor body
 * uses them. The row reports itself as the must-answer setting.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

public class TextItem extends BaseQuestionSetItem {

    private CustomSwitchView customSwitchView;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;
    private TextView mDetail_txt;
    private QuestionSetLayout.MustCheckListener checkListener;
    private View.OnClickListener onClickListener;

    public TextItem(Context context, String title, String detail, boolean state, boolean checked, QuestionSetLayout.MustCheckListener checkListener, View.OnClickListener onClickListener) {
        super(context, state);
        mTitle_txt.setText(title);
        mDetail_txt.setText(detail);
        this.checkListener = checkListener;
        this.onClickListener = onClickListener;
        customSwitchView.setOpened(checked);
        // A non-empty detail hides the switch, so such a row cannot be toggled and only the label
        // responds to taps. With a null or empty detail, the switch stays as laid out.
        if (!TextUtils.isEmpty(detail)) {
            customSwitchView.setVisibility(View.GONE);
            mDetail_txt.setVisibility(View.VISIBLE);
        }
    }

    public void setOpened(boolean opened) {
        customSwitchView.setOpened(opened);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_text, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        customSwitchView = (CustomSwitchView) contentView.findViewById(R.id.switchView);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mDetail_txt = (TextView) contentView.findViewById(R.id.detail_txt);

        // The click is routed through the field rather than set directly. That way the listener
        // stored after super() is the one used when the label is tapped.
        mDetail_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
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
