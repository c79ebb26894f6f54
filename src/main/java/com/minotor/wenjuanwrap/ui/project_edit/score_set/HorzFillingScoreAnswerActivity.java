/*
 * Screen for setting how a horizontal fill-in question is scored, offering five calculation types
 * and handing per-type work to one of four inner strategy classes chosen by switchStrategy. The
 * stored calculation and answer_match pair is folded into one combined type name by getCalType and
 * split back by saveCalType. All strategies share the option list, mTotalScore and the three rows
 * built in onCreate. Correct answers are edited on HorzFillingAnswerSetActivity, started with
 * request code 1001. When it returns OK, onActivityResult swaps in the returned options, saves,
 * refreshes and confirms.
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

import java.util.List;

/**
 * Fields such as question, currentCalType and mType_item, and helpers such as addOption, refreshUI
 * and saveSettingsExcludeBase, are inherited from BaseScoreAnswerActivity.
 */
public class HorzFillingScoreAnswerActivity extends BaseScoreAnswerActivity {
    private UserCenterItem mAnswer_item;
    private UserCenterItem mScore_item;
    private UserCenterItem mMultipleScore_item;
    /**
     * Working copy of the options. It is replaced by the list returned from the answer screen and
     * only reaches the question when a strategy's saveSettingsExcludeBase calls setOption_list.
     */
    private List<ProjectResponseData.Option_list> multipleScoreOptions;
    /**
     * Set in onTypeChange and cleared after a successful return from the answer screen. It is sent
     * to that screen as the "wj_data_sub" extra.
     */
    protected boolean hasChangeType;
    /**
     * Seeded from the question's stored total score. The select_all strategies overwrite it from
     * the score field on save, and every strategy resets it to 0 on a type change.
     */
    private float mTotalScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        // Both values must be read before refreshUI below, because the strategies' refreshUI reads
        // them.
        multipleScoreOptions = question.getOption_list();
        mTotalScore = question.getCustom_attr_data().getTotal_score();
        // The three rows are added in this order, so they appear as answer, score, then per-blank
        // score. Which rows are visible is decided later by the active strategy's refreshUI.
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
        // Applies the shared score input limit to the score field's EditText.
        InputUtil.addScoreLimit(mScore_item.getmEdit(), false);
        addOption(mScore_item);

        mMultipleScore_item = new UserCenterItem(this);
        mMultipleScore_item.setTitle(getString(R.string.answer_set_title));
        mMultipleScore_item.setShowLine(true);
        addOption(mMultipleScore_item);

        refreshUI();

        // The answer row and the per-blank score row open the same answer screen. The select_all
        // strategies show only the first, and the select_correct strategies show only the second.
        mAnswer_item.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            goToSetActivity();
        });
        mMultipleScore_item.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            goToSetActivity();
        });
    }

    /**
     * Passes the whole question plus two flags. "wj_data" is false for the select_all types and
     * true for the select_correct types, and it is not put at all for manual_score.
     */
    protected void goToSetActivity() {
        Intent intent = new Intent(this, HorzFillingAnswerSetActivity.class);
        intent.putExtra("question", question);
        if (currentCalType.getEnName().equals("select_all-complete_same") || currentCalType.getEnName().equals("select_all-contain")) {
            intent.putExtra("wj_data", false);
        } else if (currentCalType.getEnName().equals("select_correct-complete_same") || currentCalType.getEnName().equals("select_correct-contain")) {
            intent.putExtra("wj_data", true);
        }
        intent.putExtra("wj_data_sub", hasChangeType);
        // The result comes back through onActivityResult, which only acts on this same 1001 code.
        startActivityForResult(intent, 1001);
    }

    /**
     * Maps the combined type name to a context that wraps the matching strategy. For example,
     * "select_correct-contain" gives CorrectAndContainStrategy. Any name not listed returns null.
     */
    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType currentCalType) {
        if ("select_all-complete_same".equals(currentCalType.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectAllAndCompleteStrategy());
        } else if ("select_all-contain".equals(currentCalType.getEnName())) {
            return new CommonAnswerStrategyContext(new SelectAllAndContainStrategy());
        } else if ("select_correct-complete_same".equals(currentCalType.getEnName())) {
            return new CommonAnswerStrategyContext(new CorrectAndCompleteStrategy());
        } else if ("select_correct-contain".equals(currentCalType.getEnName())) {
            return new CommonAnswerStrategyContext(new CorrectAndContainStrategy());
        } else if ("manual_score".equals(currentCalType.getEnName())) {
            return new CommonAnswerStrategyContext(new ManualStrategy());
        } else {
            return null;
        }
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createHorizontalFillingTypes();
    }

    /**
     * Builds the combined name from the stored pair. An empty calculation counts as select_all.
     * Any answer_match other than "contain" falls back to complete_same. For example, calculation
     * "" with answer_match null gives "select_all-complete_same", and calculation "select_correct"
     * with answer_match "x" gives "select_correct-complete_same".
     */
    @Override
    String getCalType(ProjectResponseData.Question_list question) {
        if (TextUtils.isEmpty(question.getCustom_attr_data().getCalculation()) || "select_all".equals(question.getCustom_attr_data().getCalculation())) {
            if ("complete_same".equals(question.getCustom_attr_data().getAnswer_match())) {
                return "select_all-complete_same";
            } else if ("contain".equals(question.getCustom_attr_data().getAnswer_match())) {
                return "select_all-contain";
            } else {
                return "select_all-complete_same";
            }
        } else if ("select_correct".equals(question.getCustom_attr_data().getCalculation())) {
            if ("complete_same".equals(question.getCustom_attr_data().getAnswer_match())) {
                return "select_correct-complete_same";
            } else if ("contain".equals(question.getCustom_attr_data().getAnswer_match())) {
                return "select_correct-contain";
            } else {
                return "select_correct-complete_same";
            }
        } else if ("manual_score".equals(question.getCustom_attr_data().getCalculation())) {
            return "manual_score";
        } else {
            // Any calculation other than empty, select_all, select_correct or manual_score yields
            // null.
            return null;
        }
    }

    /**
     * Inverse of getCalType, splitting the combined name back into calculation and answer_match.
     * For manual_score no branch matches, so both stored fields keep their current values.
     */
    @Override
    protected void saveCalType() {
        if (currentCalType.getEnName().equals("select_all-complete_same")) {
            question.getCustom_attr_data().setCalculation("select_all");
            question.getCustom_attr_data().setAnswer_match("complete_same");
        } else if (currentCalType.getEnName().equals("select_all-contain")) {
            question.getCustom_attr_data().setCalculation("select_all");
            question.getCustom_attr_data().setAnswer_match("contain");
        } else if (currentCalType.getEnName().equals("select_correct-complete_same")) {
            question.getCustom_attr_data().setCalculation("select_correct");
            question.getCustom_attr_data().setAnswer_match("complete_same");
        } else if (currentCalType.getEnName().equals("select_correct-contain")) {
            question.getCustom_attr_data().setCalculation("select_correct");
            question.getCustom_attr_data().setAnswer_match("contain");
        }
    }

    @Override
    protected void onTypeChange(ScoreCalculateType type) {
        // The flag is raised before delegating, so it is already true once the inherited
        // type-change handling runs.
        hasChangeType = true;
        super.onTypeChange(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning OK from the answer screen saves at once, with no separate save tap needed.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The answers now match the current type, so the next visit to the answer screen is
            // not flagged as a type change.
            hasChangeType = false;
            multipleScoreOptions = (List<ProjectResponseData.Option_list>) data.getSerializableExtra("wj_data");
            // Saving runs before refreshUI. For the select_all strategies this re-parses the score
            // field into mTotalScore, so the field keeps showing the typed score after the
            // refresh.
            saveSettingsExcludeBase();
            refreshUI();
            showSaveSuccess();
        }
    }

    /**
     * Scoring with one whole-question score typed into the score row. Only the answer row and the
     * score row are shown.
     */
    class SelectAllAndCompleteStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            String score = mScore_item.getmEdit().getText().toString();
            try {
                // Any text Float.valueOf cannot parse, such as ".", gives 0. For example, "5"
                // becomes 5.0 and is stored as the question's total score.
                mTotalScore = Float.valueOf(score);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }
            question.setOption_list(multipleScoreOptions);
            question.getCustom_attr_data().setTotal_score(mTotalScore);
        }

        @Override
        public boolean checkCanSave() {
            // Both an entered score and answers set for the blanks are required. Either gap shows
            // the same score_answer_empty message.
            if (TextUtils.isEmpty(mScore_item.getmEdit().getText().toString())) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            } else if (!QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Clears each option's score and correct answer, so answers from the previous type
            // never carry over. A null list is skipped, but the total is still reset.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list options : multipleScoreOptions) {
                    options.getCustom_attr().setScore(0);
                    options.getCustom_attr().setCorrect_answer(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            if (QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
                mMultipleScore_item.setDesc(getString(R.string.not_set));
            }
            // A zero total leaves the field empty, so its hint shows instead of "0".
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String score = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(score);
                // Puts the cursor after the restored text so typing continues at the end.
                mScore_item.getmEdit().setSelection(score.length());
            }
            mAnswer_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.VISIBLE);
            mScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScore_item, View.VISIBLE);
            mMultipleScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.GONE);
            // Restores the score row title each time this strategy refreshes.
            mScore_item.setTitle(getString(R.string.answer_set_score));
        }
    }

    /**
     * Behaves the same as SelectAllAndCompleteStrategy: score from the field, answers required,
     * same rows shown. Only the type name differs, and that name is what saveCalType and
     * switchStrategy act on.
     */
    class SelectAllAndContainStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            String score = mScore_item.getmEdit().getText().toString();
            try {
                // Unparseable text is stored as a total of 0, as in the sibling strategy.
                mTotalScore = Float.valueOf(score);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }
            question.setOption_list(multipleScoreOptions);
            question.getCustom_attr_data().setTotal_score(mTotalScore);
        }

        @Override
        public boolean checkCanSave() {
            if (TextUtils.isEmpty(mScore_item.getmEdit().getText().toString())) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            } else if (!QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Clears per-option scores and answers when switching away from this type.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list options : multipleScoreOptions) {
                    options.getCustom_attr().setScore(0);
                    options.getCustom_attr().setCorrect_answer(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            if (QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
                mMultipleScore_item.setDesc(getString(R.string.not_set));
            }
            // A zero total shows as an empty field.
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String score = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(score);
                mScore_item.getmEdit().setSelection(score.length());
            }
            mAnswer_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.VISIBLE);
            mScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mScore_item, View.VISIBLE);
            mMultipleScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.GONE);
            mScore_item.setTitle(getString(R.string.answer_set_score));
        }
    }

    /**
     * Scoring where each blank carries its own score. The question total is the sum computed from
     * the options, and only the per-blank score row is visible.
     */
    class CorrectAndCompleteStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            // The list must be set first, because getTotalScore reads it back through
            // question.getOption_list(). mTotalScore is not updated here.
            question.setOption_list(multipleScoreOptions);
            float totalScore = QuestionStructUtil.getTotalScore(question.getOption_list());
            question.getCustom_attr_data().setTotal_score(totalScore);
        }

        @Override
        public boolean checkCanSave() {
            // There is no typed score here, so only answers set for the blanks are checked.
            if (!QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // Resets per-option scores and answers so the new type starts from empty answers.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list options : multipleScoreOptions) {
                    options.getCustom_attr().setScore(0);
                    options.getCustom_attr().setCorrect_answer(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            if (QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
                mMultipleScore_item.setDesc(getString(R.string.not_set));
            }
            // The score field is still filled even though this strategy hides the row below.
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String score = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(score);
                mScore_item.getmEdit().setSelection(score.length());
            }
            // Hides the answer and score rows and shows only the per-blank score row, which is the
            // reverse of the select_all strategies.
            mAnswer_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.GONE);
            mScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mScore_item, View.GONE);
            mMultipleScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.VISIBLE);
        }
    }

    /**
     * Same as CorrectAndCompleteStrategy apart from the combined type name used by saveCalType and
     * switchStrategy.
     */
    class CorrectAndContainStrategy implements IAnswerStrategy {

        @Override
        public void saveSettingsExcludeBase() {
            // As in the sibling strategy, the options are stored before the total is summed from
            // them.
            question.setOption_list(multipleScoreOptions);
            float totalScore = QuestionStructUtil.getTotalScore(question.getOption_list());
            question.getCustom_attr_data().setTotal_score(totalScore);
        }

        @Override
        public boolean checkCanSave() {
            // Saving needs only the blank answers to be set.
            if (!QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
            // The per-option reset is identical to the other strategies.
            if (multipleScoreOptions != null) {
                for (ProjectResponseData.Option_list options : multipleScoreOptions) {
                    options.getCustom_attr().setScore(0);
                    options.getCustom_attr().setCorrect_answer(null);
                }
            }
            mTotalScore = 0;
        }

        @Override
        public void refreshUI() {
            if (QuestionStructUtil.hasHorzFillingSetAnswer(multipleScoreOptions)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
                mMultipleScore_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
                mMultipleScore_item.setDesc(getString(R.string.not_set));
            }
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String score = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(score);
                mScore_item.getmEdit().setSelection(score.length());
            }
            // Only the per-blank score row stays visible.
            mAnswer_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAnswer_item, View.GONE);
            mScore_item.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mScore_item, View.GONE);
            mMultipleScore_item.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMultipleScore_item, View.VISIBLE);
        }
    }
}
