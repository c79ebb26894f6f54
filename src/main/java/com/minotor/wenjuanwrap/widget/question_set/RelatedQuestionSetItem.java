/*
 * Question-settings row for question references that shows whether the question has any related
 * questions and, when tapped, opens RelatedQuestionSetActivity. Before opening the editor, the
 * project's attributes are checked, and any of three randomising or disrupting options blocks it
 * with an alert. The full question list is handed over through MyProjectEditDepository rather than
 * the intent, while the question and its position travel as extras.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.BaseQuestionEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.related_set.RelatedQuestionSetActivity;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RelatedQuestionSetItem extends BaseQuestionSetItem {

    private ProjectResponseData.Question_list question;
    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;
    /**
     * Every question in the project, passed to the editor through the depository on each tap.
     */
    private ArrayList<ProjectResponseData.Question_list> allList;
    /**
     * Index of this question within allList, forwarded alongside it.
     */
    private int position;

    /**
     * Project-level attributes; when null, none of the blocking checks run.
     */
    private ProjectResponseData.Custom_attr2 projectAttr;


    public RelatedQuestionSetItem(Context context, ProjectResponseData.Question_list question,
                                  ArrayList<ProjectResponseData.Question_list> qList, int position, ProjectResponseData.Custom_attr2 projectAttr) {
        super(context);
        this.question = question;
        this.allList = qList;
        this.position = position;
        this.projectAttr = projectAttr;
        mTitle_txt.setText(context.getString(R.string.related_question));
        refreshUI();
    }

    @Override
    public void refreshUI() {
        List relatedList = question.getRelated_question_list();
        // Null and empty both count as not set.
        if (relatedList == null || relatedList.size() == 0) {
            mContent_txt.setText(context.getString(R.string.not_set));
        } else {
            mContent_txt.setText(context.getString(R.string.already_set));
        }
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

            // The checks run in order, and the first match shows its alert and returns, so both
            // the editor and the analytics event are skipped.
            if (projectAttr != null) {
                // Random question order and random question groups share one message, and each
                // blocks only for the exact value "on".
                if (!TextUtils.isEmpty(projectAttr.getRandom_switch()) && projectAttr.getRandom_switch().equals("on")) {
                    new IosAlertDialog(context).builder().setTitle(context.getString(R.string.ref_open_random_err))
                            .setPositiveButton(context.getString(R.string.i_know), v1 -> {
                                VdsAgent.lambdaOnClick(v1);
                            }).show();
                    return;
                }

                if (!TextUtils.isEmpty(projectAttr.getRandom_question_group()) && projectAttr.getRandom_question_group().equals("on")) {
                    new IosAlertDialog(context).builder().setTitle(context.getString(R.string.ref_open_random_err))
                            .setPositiveButton(context.getString(R.string.i_know), v1 -> {
                                VdsAgent.lambdaOnClick(v1);
                            }).show();
                    return;
                }

                // The disrupt setting blocks only when the flag equals 1.
                if (projectAttr.getNew_disrupt_setting_flag() == 1) {
                    new IosAlertDialog(context).builder().setTitle(context.getString(R.string.ref_open_disrupt_err))
                            .setPositiveButton(context.getString(R.string.i_know), v1 -> {
                                VdsAgent.lambdaOnClick(v1);
                            }).show();
                    return;
                }

            }
            if (context instanceof Activity) {
                Intent intent = new Intent(context,
                        RelatedQuestionSetActivity.class);
                // The list is placed in MyProjectEditDepository before launch instead of being put
                // into the intent.
                MyProjectEditDepository.setQuestions(allList);
                intent.putExtra("position", position);
                intent.putExtra("question", question);
                ((Activity) context).startActivityForResult(intent, BaseQuestionEditActivity.SET_RELATED_CODE);
            }
            // Sent on every tap that passes the checks, even when the context is not an Activity
            // and nothing opens.
            MobclickAgent.onEvent(context, "edit_question_reference_click");

        });
    }


    @Override
    public QSetType getQSetType() {
        // Identifies this row as the related-question setting.
        return QSetType.Related;
    }
}
