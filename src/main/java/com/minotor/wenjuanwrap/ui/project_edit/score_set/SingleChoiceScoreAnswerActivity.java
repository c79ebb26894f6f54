/*
 * Edits the scoring of a single-choice question, with one screen that switches among three scoring
 * modes. In one mode the user picks a single correct option and types its score. In another,
 * per-option scores are edited on MultipleScoreSetActivity and passed back through request 1001. A
 * third mode uses ManualStrategy. switchStrategy maps the calculation type's English name to a
 * strategy object. Each strategy's refreshUI shows its own rows and hides the others.
 * hasChangeType and the two option fields are state shared between the activity and its
 * strategies.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScoreCalculateType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.strategy.IAnswerStrategy;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceScoreAnswerActivity extends BaseScoreAnswerActivity {

    /**
     * True after any type change and false again once the multiple-score screen returns OK. It
     * decides whether the select mode must check for scored options.
     */
    private boolean hasChangeType;
    UserCenterItem mAnswer_item;
    private UserCenterItem mMultipleScore_item;
    private UserCenterItem mScore_item;
    /**
     * Options whose per-option scores the select mode edits and saves into the question. It starts
     * as the question's option list and is replaced by the list returned from
     * MultipleScoreSetActivity.
     */
    private List<ProjectResponseData.Option_list> multipleScoreOptions;
    /**
     * The option picked as the only correct answer, or null when none is picked. The only-one save
     * compares options to it by reference, so it must be an element of the question's option list.
     */
    ProjectResponseData.Option_list targetOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mAnswer_item = new UserCenterItem(this);
        mAnswer_item.setTitle(getString(R.string.answer_set_choose));
        // A negative index means no single correct option was found, and targetOption stays null.
        int idx = QuestionStructUtil.findOnlyCorrectIndex(question.getOption_list());
        if(idx >= 0) {
            targetOption = question.getOption_list().get(idx);
        }
        multipleScoreOptions = question.getOption_list();
        mAnswer_item.setShowLine(true);
        addOption(mAnswer_item);

        //分值
        mScore_item = new UserCenterItem(this);
        mScore_item.setTitle(getString(R.string.answer_set_score));
        mScore_item.setDesc(getString(R.string.score));
        mScore_item.setEditHint(getString(R.string.answer_set_score_hint));
        mScore_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        InputUtil.addScoreLimit(mScore_item.getmEdit(),false);
        mScore_item.setShowLine(true);
        mScore_item.setShowArrow(false);
        addOption(mScore_item);

        mMultipleScore_item = new UserCenterItem(this);
        mMultipleScore_item.setTitle(getString(R.string.answer_set_multiple));
        mMultipleScore_item.setShowLine(true);
        addOption(mMultipleScore_item);
        // Runs only after all three rows exist, because the strategies' refreshUI writes to each
        // of them.
        refreshUI();
        mAnswer_item.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(hasOptions()) {
                CommonPickerDialog<ProjectResponseData.Option_list> dialog = new CommonPickerDialog<>(this);
                dialog.builder();
                dialog.initWheel(question.getOption_list());
                dialog.setOnSelectListener(new CommonPickerDialog.onSelectListener<ProjectResponseData.Option_list>() {
                    @Override
                    public void onSelect(ProjectResponseData.Option_list selectedOption) {
                        // Only the answer row's text changes here; the score field keeps whatever
                        // was typed.
                        targetOption = selectedOption;
                        if(targetOption != null) {
                            //更改显示
                            mAnswer_item.setDesc(CommonUtils.delHTMLTag(targetOption.getTitle()));
                        }
                    }
                });

                //默认选中之前的选项，如果有的话
                int optionIndex = QuestionStructUtil.findOptionIndex(question.getOption_list(), targetOption);
                // A negative index means there is no earlier pick, or it is not in the list, so
                // the wheel keeps its default position.
                if(optionIndex >= 0) {
                    dialog.setCurrent(optionIndex);
                }
                dialog.show();
            }else {
                show(getString(R.string.option_null),true);
            }
        });

        mMultipleScore_item.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            //获取现有的数据, 跳转到多选答案修改界面
            Intent intent = new Intent(this, MultipleScoreSetActivity.class);
            // The options are copied into an ArrayList so they can travel as a Serializable extra.
            ArrayList<ProjectResponseData.Option_list> data = new ArrayList<>();
            data.addAll(multipleScoreOptions);
            intent.putExtra("wj_data", data);
            intent.putExtra("wj_data_sub",currentCalType.getEnName());
            intent.putExtra("hasChangeType",hasChangeType);
            // The request code 1001 must match the check in onActivityResult, or the edited scores
            // are never read back.
            startActivityForResult(intent, 1001);
        });
    }

    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType type) {
        // Any English name other than these three gives null.
        if(type.getEnName().equals("only_one")){
            return new CommonAnswerStrategyContext(new OnlyStrategy());
        }else if(type.getEnName().equals("select")){
            return new CommonAnswerStrategyContext(new SelectStrategy());
        }else if(type.getEnName().equals("manual_score")){
            return new CommonAnswerStrategyContext(new ManualStrategy());
        }
        return null;
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createSingleChoiceTypes();
    }

    @Override
    String getCalType(ProjectResponseData.Question_list question){
        return question.getCustom_attr_data().getCalculation();
    }

    @Override
    protected void onTypeChange(ScoreCalculateType type) {
         super.onTypeChange(type);
        // Set after the base handling, so later refreshes and checks see the changed type.
        hasChangeType = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves multipleScoreOptions and hasChangeType as they were.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            hasChangeType = false;
            // The returned list replaces the old one, and refreshUI then shows "already set".
            multipleScoreOptions = (List<ProjectResponseData.Option_list>) data.getSerializableExtra("wj_data");
           refreshUI();
            showSaveSuccess();
        }
    }

    /**
     * Per-option scoring: options come from multipleScoreOptions and the total is the largest
     * option score.
     */
    class SelectStrategy implements IAnswerStrategy {
        @Override
        public void saveSettingsExcludeBase() {
            question.setOption_list(multipleScoreOptions);
            //重新计算总分
            float firstScore = QuestionStructUtil.getMaxScore(question.getOption_list());
            question.getCustom_attr_data().setTotal_score(firstScore);
        }

        @Override
        public boolean checkCanSave() {
            // With no type change since the last OK result, the existing scores are accepted as
            // they are.
            if(!hasChangeType) {
                return true;
            }
            List<ProjectResponseData.Option_list> list = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
            if(list.size() == 0) {
                show(getString(R.string.score_answer_empty),true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Clears every score and correct flag so the new mode starts from nothing. A null list
            // is skipped.
            if(multipleScoreOptions!=null){
                for (ProjectResponseData.Option_list option:multipleScoreOptions) {
                    option.getCustom_attr().setScore(0);
                    option.getCustom_attr().setIs_correct(null);
                }
            }

        }

        @Override
        public void refreshUI() {
            //如果有选择项
            if(targetOption != null) {
                mAnswer_item.setDesc(CommonUtils.delHTMLTag(targetOption.getTitle()));
                String maxScore = QuestionStructUtil.convertScore(targetOption.getCustom_attr().getScore());
                mScore_item.setEdit(maxScore);
            }else {
                mAnswer_item.setDesc(getString(R.string.answer_set_choose_hint));
                mScore_item.setEdit("");
            }

            //切换过计算类型且没有设置分值的选项时，显示未设置
            if(hasChangeType) {
                List<ProjectResponseData.Option_list> list = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if(list.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                }else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
            }else {
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            }
            // Only the multiple-score row stays visible in this mode.
            mAnswer_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.GONE);
            mScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mScore_item, View.GONE);
            mMultipleScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.VISIBLE);
        }
    }

    /**
     * Single correct answer: one option gets the typed score and all others are reset.
     */
    class OnlyStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            String score_text = mScore_item.getmEdit().getText().toString();
            // If the text is not a number, the score falls back to 0.
            float score = 0;
            try {
                score = Float.valueOf(score_text);
            } catch (NumberFormatException e) {

            }
            for (ProjectResponseData.Option_list option : question.getOption_list()) {
                // For example, with options A, B, C, target B and text "5", B is marked "1" with
                // score 5, A and C get null and 0, and the total is 5.
                if (option == targetOption) {
                    option.getCustom_attr().setIs_correct("1");
                    option.getCustom_attr().setScore(score);
                } else {
                    option.getCustom_attr().setIs_correct(null);
                    option.getCustom_attr().setScore(0);
                }
            }
            //设置题目的分数
            question.getCustom_attr_data().setTotal_score(score);
        }

        @Override
        public boolean checkCanSave() {
            // Both an empty score and a missing answer show the same message and block the save.
            String score_text = mScore_item.getmEdit().getText().toString();
            if(TextUtils.isEmpty(score_text)) {
                show(getString(R.string.score_answer_empty),true);
                return false;
            }

            if(SingleChoiceScoreAnswerActivity.this.targetOption == null) {
                show(getString(R.string.score_answer_empty),true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Switching type drops the chosen answer, so checkCanSave fails until a new one is
            // picked.
            targetOption = null;
        }

        @Override
        public void refreshUI() {
            //如果有选择项
            if(targetOption != null) {
                mAnswer_item.setDesc(CommonUtils.delHTMLTag(targetOption.getTitle()));
                String maxScore = QuestionStructUtil.convertScore(targetOption.getCustom_attr().getScore());
                mScore_item.setEdit(maxScore);
            }else {
                mAnswer_item.setDesc(getString(R.string.answer_set_choose_hint));
                mScore_item.setEdit("");
            }

            //切换过计算类型且没有设置分值的选项时，显示未设置
            if(hasChangeType) {
                List<ProjectResponseData.Option_list> list = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if(list.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                }else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
            }else {
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            }

            // Shows the answer and score rows and hides the multiple-score row, the opposite of
            // the select mode.
            mAnswer_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.VISIBLE);
            mScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScore_item, View.VISIBLE);
            mMultipleScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.GONE);
        }
    }
}
