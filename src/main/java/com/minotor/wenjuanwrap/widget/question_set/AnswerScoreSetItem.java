/*
 * Question-settings row that shows whether an answer score is set and, when tapped, opens the
 * score editor matching the question's type and display type. refreshUI derives the row's label
 * from the question's answer_score attribute. The click handler reads that same label to block
 * editing when the item is referenced by a ranking and no score is set yet. Editors are launched
 * with startActivityForResult, so the hosting activity handles the reply under
 * SCORE_MULTIPLE_CODE.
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
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.BaseQuestionEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.FillingScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.HorzFillingScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.MultipleChoiceScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.MultipleFillingScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.MultipleScoreSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.ScaleScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.ShortAnswerScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.SingleChoiceScoreAnswerActivity;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.UploadScoreAnswerActivity;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AnswerScoreSetItem extends BaseQuestionSetItem {
    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;
    private ProjectResponseData.Question_list question;


    /**
     * mTitle_txt is assigned only in initContentView, so the views must exist once super returns.
     * question is stored only after that, which is why the click handler reads it at click time
     * instead of capturing it.
     */
    public AnswerScoreSetItem(Context context, boolean isReferredByRank, ProjectResponseData.Question_list question) {
        super(context, isReferredByRank);
        this.question = question;
        mTitle_txt.setText(context.getString(R.string.answer_set_title));
        refreshUI();
    }

    /**
     * Same as the other constructor, but with a caller-supplied title in place of the default
     * string.
     */
    public AnswerScoreSetItem(Context context, String title, boolean isReferredByRank, ProjectResponseData.Question_list question) {
        super(context, isReferredByRank);
        this.question = question;
        mTitle_txt.setText(title);
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Only the exact value "off" counts as not set; null, empty or any other value shows
        // already_set.
        String score = question.getCustom_attr_data().getAnswer_score();
        if (!TextUtils.isEmpty(score) && score.equals("off")) {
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
            // The check compares the displayed label with not_set, so it relies on refreshUI
            // having run after the last change to the score.
            if(isReferredByRank && context.getString(R.string.not_set).equals(mContent_txt.getText().toString())){
                new IosAlertDialog(context).builder().setTitle(context.getString(R.string.test_score_rank_answer_err))
                        .setPositiveButton(context.getString(R.string.i_know), v1 -> {
                            VdsAgent.lambdaOnClick(v1);
                        }).show();
            }else {
                // With a non-Activity context the tap does nothing, since a result cannot be
                // requested.
                if (context instanceof Activity) {
                    Intent intent = new Intent();
                    String disp_type = question.getCustom_attr_data()
                            .getDisp_type();
                    if (question.getQuestion_type() == QuestionType.TYPE_SINGLE_CHOICE) {// 单选
                        // A scored single choice goes to MultipleScoreSetActivity with a copy of
                        // the options instead of the question. It returns early, so the analytics
                        // event below is not sent on this path.
                        if ("score_single".equals(disp_type)) {
                            Intent in = new Intent(context, MultipleScoreSetActivity.class);
                            // Copying into an ArrayList lets the options go through putExtra as a
                            // Serializable.
                            ArrayList optionList = new ArrayList<>();
                            optionList.addAll(question.getOption_list());
                            in.putExtra("wj_data", optionList);
                            in.putExtra("wj_data_sub2", false);
                            in.putExtra("wj_data_third", disp_type);
                            in.putExtra("wj_data_sub", "select");
                            ((Activity) context).startActivityForResult(in, BaseQuestionEditActivity.SCORE_MULTIPLE_CODE);
                            return;

                        } else {
                            intent.setClass(context,
                                    SingleChoiceScoreAnswerActivity.class);
                        }
                    } else if (question.getQuestion_type() == QuestionType.TYPE_MULTI_CHOICE) {// 多选
                        intent.setClass(context,
                                MultipleChoiceScoreAnswerActivity.class);
                    } else if (question.getQuestion_type() == QuestionType.TYPE_FILLING) {// 填空
                        if ("short_answer".equals(disp_type)) {
                            intent.setClass(context,
                                    ShortAnswerScoreAnswerActivity.class);
                        } else {
                            intent.setClass(context,
                                    FillingScoreAnswerActivity.class);
                        }
                    } else if (question.getQuestion_type() == QuestionType.TYPE_SCORE) {// 量表
                        // A score question with any display type other than scale leaves the
                        // intent without a component, so the check below ends the tap.
                        if ("scale".equals(disp_type)) {
                            intent.setClass(context,
                                    ScaleScoreAnswerActivity.class);
                        }
                    } else if (question.getQuestion_type() == QuestionType.TYPE_UPLOAD_DATE) {// 更多问题类型
                        // For this type, an empty display type opens the multiple-filling editor.
                        // horz_blank and any unrecognised value open the horizontal-filling
                        // editor, and upload_file or image_upload open the upload editor.
                        if (TextUtils.isEmpty(disp_type)) {
                            intent.setClass(context, MultipleFillingScoreAnswerActivity.class);
                        } else {
                            if ("horz_blank".equals(disp_type)) {//横向填空
                                intent.setClass(context, HorzFillingScoreAnswerActivity.class);
                            } else if ("upload_file".equals(disp_type) || "image_upload".equals(disp_type)) {
                                intent.setClass(context, UploadScoreAnswerActivity.class);
                            } else{
                                intent.setClass(context, HorzFillingScoreAnswerActivity.class);
                            }
                        }
                    }
                    // Also reached by a question type outside the five checked, which leaves
                    // setClass uncalled.
                    if (intent.getComponent() == null) {
                        return;
                    }
                    // Both score editor paths use request code SCORE_MULTIPLE_CODE, so the host's result
                    // handling must cover either one.
                    intent.putExtra("question", question);
                    ((Activity) context).startActivityForResult(intent, BaseQuestionEditActivity.SCORE_MULTIPLE_CODE);
                    // Sent only when an editor was started through this generic path.
                    MobclickAgent.onEvent(context, "question_edit_score_set");
                }
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        // Identifies this row as the answer-score setting.
        return QSetType.AnswerScore;
    }

    @Override
    public String getTipShownKey() {
        return "show_Score_tip";
    }
}
