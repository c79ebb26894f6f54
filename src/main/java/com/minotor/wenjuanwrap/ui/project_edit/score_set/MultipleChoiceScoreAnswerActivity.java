/*
 * Edits scoring for a multiple-choice question. It adds an answer item, a total-score input and a
 * per-option score item below the base screen, then hands their text, visibility, validation and
 * saving to one of three inner strategies chosen by the calculation type's English name. All
 * strategies share the option list and the total score held in fields. The answer item and the
 * per-option item both open MultipleScoreSetActivity, and its OK result replaces the option list.
 * hasChangeType records whether the type changed since the last accepted result, and it decides
 * whether options without a score read as not set.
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
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceScoreAnswerActivity extends BaseScoreAnswerActivity {
    /**
     * True after the user switches calculation type, and false again once MultipleScoreSetActivity
     * returns OK. While true, the per-option item reports not set when no option has a score, and
     * the select strategy refuses to save.
     */
    private boolean hasChangeType;
    private UserCenterItem mAnswer_item;
    private UserCenterItem mScore_item;
    private UserCenterItem mMultipleScore_item;
    /**
     * Working option list, taken from the question and replaced by the list returned from
     * MultipleScoreSetActivity. It is written back to the question only when a strategy saves.
     */
    private List<ProjectResponseData.Option_list> multipleScoreOptions;
    /**
     * Total shown in the score box; a value of zero is shown as an empty box.
     */
    private float mTotalScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));

        multipleScoreOptions = question.getOption_list();
        mTotalScore = question.getCustom_attr_data().getTotal_score();

        mAnswer_item = new UserCenterItem(this);
        mAnswer_item.setTitle(getString(R.string.answer_set_choose));
        mAnswer_item.setShowLine(true);
        addOption(mAnswer_item);

        mScore_item = new UserCenterItem(this);
        mScore_item.setTitle(getString(R.string.answer_set_score));
        mScore_item.setDesc(getString(R.string.score));
        mScore_item.setEditHint(getString(R.string.answer_set_score_hint));
        mScore_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mScore_item.setShowLine(true);
        mScore_item.setShowArrow(false);
        InputUtil.addScoreLimit(mScore_item.getmEdit(), false);
        addOption(mScore_item);

        mMultipleScore_item = new UserCenterItem(this);
        mMultipleScore_item.setTitle(getString(R.string.answer_set_multiple));
        mMultipleScore_item.setShowLine(true);
        addOption(mMultipleScore_item);

        // The strategy refreshUI methods below set text and visibility on all three items, so
        // every item must exist before this call.
        refreshUI();

        // Both listeners open the same setting screen. Under each strategy in this file only one
        // of the two items is visible.
        mMultipleScore_item.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            goToSetActivity();
        });

        mAnswer_item.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            goToSetActivity();
        });
    }

    private void goToSetActivity() {
        Intent intent = new Intent(this, MultipleScoreSetActivity.class);
        // The list is copied into an ArrayList because the extra must be Serializable, which the
        // List type does not guarantee. The setting screen also receives the type name and the
        // change flag.
        ArrayList<ProjectResponseData.Option_list> temp = new ArrayList<>();
        temp.addAll(multipleScoreOptions);
        intent.putExtra("wj_data", temp);
        intent.putExtra("wj_data_sub", currentCalType.getEnName());
        intent.putExtra("hasChangeType", hasChangeType);
        // Request code 1001 is the one onActivityResult checks for.
        startActivityForResult(intent, 1001);
    }

    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType calculateType) {
        // An unrecognised type name gives null. select_all and select_correct both use a typed
        // total and differ mainly in the score item's title. select uses only the scores set on
        // each option.
        if ("select_all".equals(calculateType.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectAllStrategy());
        }

        if ("select_correct".equals(calculateType.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectCorrectStrategy());
        }

        if ("select".equals(calculateType.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectStrategy());
        }

        if ("manual_score".equals(calculateType.getEnName())) {
            return new CommonAnswerStrategyContext(new ManualStrategy());
        }
        return null;
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createMultipleChoiceTypes();
    }

    @Override
    String getCalType(ProjectResponseData.Question_list question) {
        return question.getCustom_attr_data().getCalculation();
    }

    @Override
    protected void onTypeChange(ScoreCalculateType type) {
        // The flag is set before the base handling runs, so anything that runs from there already
        // sees the type as changed.
        hasChangeType = true;
        super.onTypeChange(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 每一项单独计分返回
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // An OK return counts as a fresh setup, so the change flag is cleared before the UI
            // refresh.
            hasChangeType = false;
            multipleScoreOptions = (List<ProjectResponseData.Option_list>) data.getSerializableExtra("wj_data");

            String scoreStr = mScore_item.getmEdit().getText().toString();
            try {
                // The typed total is re-read. If the box is empty or not a number, Float.valueOf
                // throws and mTotalScore keeps its previous value. For select_correct the total is
                // raised to at least the sum of the option scores: a typed 5 with options scoring
                // 3 and 5 becomes 8.
                mTotalScore = Float.valueOf(scoreStr);
                if (currentCalType.getEnName().equals("select_correct")) {
                    float totalScore = QuestionStructUtil.getTotalScore(multipleScoreOptions);
                    if (totalScore > mTotalScore) {
                        mTotalScore = totalScore;
                    }
                }
            } catch (NumberFormatException e) {
                //no-op
            }
            refreshUI();
            showSaveSuccess();
        }
    }

    /**
     * Per-option scoring. The question's total is the sum of the option scores, and only the
     * per-option item is shown.
     */
    class SelectStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            // The options are written back first, so the sum is taken over the list the question
            // now holds. With option scores 2 and 3 the stored total is 5.
            question.setOption_list(multipleScoreOptions);
            float total = QuestionStructUtil.getTotalScore(question.getOption_list());
            question.getCustom_attr_data().setTotal_score(total);
        }

        @Override
        public boolean checkCanSave() {
            // Having no scored options blocks saving only after a type change. Without a change,
            // the existing settings are accepted as they are.
            if (hasChangeType) {
                List<ProjectResponseData.Option_list> temp = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if (temp.size() == 0) {
                    show(getString(R.string.score_answer_empty), true);
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Switching to this type clears every option's score and correct flag and zeroes the
            // total. A null list is skipped.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list item : multipleScoreOptions) {
                    item.getCustom_attr().setScore(0);
                    item.getCustom_attr().setIs_correct(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            List<ProjectResponseData.Option_list> temp = QuestionStructUtil.findCorrectOptions(multipleScoreOptions);
            if (temp.size() > 0) {
                mAnswer_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
            }

            // Zero clears the box so its hint shows instead of a 0.
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String scoreStr = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(scoreStr);
            }

            // Without a type change the per-option item always reads as set, even if no option has
            // a score.
            if (hasChangeType) {
                List<ProjectResponseData.Option_list> temp2 = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if (temp2.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                } else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
            } else {
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            }

            // Only the per-option item stays visible; the answer and total inputs are hidden for
            // this type.
            mAnswer_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.GONE);
            mScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mScore_item, View.GONE);
            mMultipleScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.VISIBLE);
        }


    }

    /**
     * One typed total for the whole question, with the answer and total-score items shown and the
     * per-option item hidden.
     */
    class SelectAllStrategy implements IAnswerStrategy {
        @Override
        public void saveSettingsExcludeBase() {
            // An empty or unparsable box saves a total of 0.
            String scoreStr = mScore_item.getmEdit().getText().toString();
            try {
                mTotalScore = Float.valueOf(scoreStr);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }

            question.setOption_list(multipleScoreOptions);
            question.getCustom_attr_data().setTotal_score(mTotalScore);
        }

        @Override
        public boolean checkCanSave() {
            // The checks run in this order: non-empty text, at least one correct option, a
            // parseable number, then, for select_correct, a total no smaller than the option-score
            // sum. The parse also stores the value in mTotalScore.
            String scoreStr = mScore_item.getmEdit().getText().toString();
            if (TextUtils.isEmpty(scoreStr)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }

            List<ProjectResponseData.Option_list> correctItems = QuestionStructUtil.findCorrectOptions(multipleScoreOptions);
            if (correctItems.size() == 0) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }

            try {
                mTotalScore = Float.valueOf(scoreStr);
            } catch (NumberFormatException e) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            // This test is skipped unless the current type's name is select_correct. Options
            // summing to 8 with a typed 5 fail with score_err1.
            if (currentCalType.getEnName().equals("select_correct")
                    && QuestionStructUtil.getTotalScore(multipleScoreOptions) > mTotalScore) {
                show(getString(R.string.score_err1), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Same reset as the other strategies: scores, correct flags and the total all return
            // to empty.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list item : multipleScoreOptions) {
                    item.getCustom_attr().setScore(0);
                    item.getCustom_attr().setIs_correct(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            List<ProjectResponseData.Option_list> temp = QuestionStructUtil.findCorrectOptions(multipleScoreOptions);
            if (temp.size() > 0) {
                mAnswer_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
            }

            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String scoreStr = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(scoreStr);
            }

            if (hasChangeType) {
                List<ProjectResponseData.Option_list> temp2 = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if (temp2.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                } else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
            } else {
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            }

            mAnswer_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.VISIBLE);
            mScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScore_item, View.VISIBLE);
            mMultipleScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.GONE);
            // Only the title differs from the select_correct strategy, which uses
            // answer_set_score_all.
            mScore_item.setTitle(getString(R.string.answer_set_score));
        }
    }

    /**
     * Used for select_correct, with the same save and reset flow as the select_all strategy.
     */
    class SelectCorrectStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            String scoreStr = mScore_item.getmEdit().getText().toString();
            try {
                mTotalScore = Float.valueOf(scoreStr);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }

            question.setOption_list(multipleScoreOptions);
            question.getCustom_attr_data().setTotal_score(mTotalScore);
        }

        @Override
        public boolean checkCanSave() {
            String scoreStr = mScore_item.getmEdit().getText().toString();
            if (TextUtils.isEmpty(scoreStr)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }

            List<ProjectResponseData.Option_list> correctItems = QuestionStructUtil.findCorrectOptions(multipleScoreOptions);
            if (correctItems.size() == 0) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }

            try {
                mTotalScore = Float.valueOf(scoreStr);
            } catch (NumberFormatException e) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            // Under this strategy the type is normally select_correct, so a typed total below the
            // option-score sum is rejected: a sum of 8 with a typed 5 fails. onActivityResult
            // applies the same limit by raising the total instead.
            if (currentCalType.getEnName().equals("select_correct")
                    && QuestionStructUtil.getTotalScore(multipleScoreOptions) > mTotalScore) {
                show(getString(R.string.score_err1), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list item : multipleScoreOptions) {
                    item.getCustom_attr().setScore(0);
                    item.getCustom_attr().setIs_correct(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            List<ProjectResponseData.Option_list> temp = QuestionStructUtil.findCorrectOptions(multipleScoreOptions);
            if (temp.size() > 0) {
                mAnswer_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
            }

            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String scoreStr = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(scoreStr);
            }

            if (hasChangeType) {
                List<ProjectResponseData.Option_list> temp2 = QuestionStructUtil.findHasScoreOptions(multipleScoreOptions);
                if (temp2.size() == 0) {
                    mMultipleScore_item.setDesc(getString(R.string.not_set));
                } else {
                    mMultipleScore_item.setDesc(getString(R.string.already_set));
                }
            } else {
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            }

            mAnswer_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.VISIBLE);
            mScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScore_item, View.VISIBLE);
            mMultipleScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.GONE);
            // This title distinguishes the select_correct layout from the otherwise identical
            // select_all one.
            mScore_item.setTitle(getString(R.string.answer_set_score_all));
        }
    }

}
