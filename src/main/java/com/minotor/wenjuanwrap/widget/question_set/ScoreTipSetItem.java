/*
 * Question-settings row for score tips that opens ScoreTipActivity with the current left, middle
 * and right tip texts. The host supplies the texts through setScoreTip, which only stores them, so
 * the row's own content label stays empty.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.BaseQuestionEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.ScoreTipActivity;
import com.umeng.analytics.MobclickAgent;

public class ScoreTipSetItem extends BaseQuestionSetItem {
    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;

    /**
     * Null until setScoreTip is called; null values are passed to the editor unchanged as extras.
     */
    private String leftTip, middleTip, rightTip;

    public ScoreTipSetItem(Context context, boolean isReferredByRank) {
        super(context,isReferredByRank);
        mTitle_txt.setText(context.getString(R.string.score_tip));
        // The content label is cleared here and never updated by this class.
        mContent_txt.setText("");
    }

    /**
     * Stores the texts for the next tap without updating any view.
     */
    public void setScoreTip(String left, String middle, String right) {
        leftTip = left;
        middleTip = middle;
        rightTip = right;
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(
                R.layout.item_questionset_jump, null);
        mSetting_linear = contentView.findViewById(R.id.setting_linear);
        mContent_txt = contentView.findViewById(R.id.content_txt);
        mTitle_txt = contentView.findViewById(R.id.title_txt);

        mSetting_linear.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // With a non-Activity context the tap does nothing, and no analytics event is sent.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ScoreTipActivity.class);
                intent.putExtra("left", leftTip);
                intent.putExtra("middle", middleTip);
                intent.putExtra("right", rightTip);
                // This row does not read the result; the hosting activity receives it under TIP_CODE
                // and can pass new tips back through setScoreTip.
                activity.startActivityForResult(intent, BaseQuestionEditActivity.TIP_CODE);
                MobclickAgent.onEvent(context, "edit_question_score_desc");
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        // Identifies this row as the score-tip setting.
        return QSetType.ScoreTip;
    }
}
