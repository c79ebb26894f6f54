/*
 * Edits the scoring of a fill-in-the-blank question: a total score and a correct answer text,
 * under a match type taken from AnswerScoreFactory.createFillingTypes(). onCreate reads the stored
 * total from the question's custom attributes and the answer from its first option, then builds an
 * answer row and a score row and calls refreshUI. Tapping the answer row opens ContentSetActivity.
 * The text it returns replaces correctAnswer, and the rows are redrawn. switchStrategy maps the
 * type's English name to a strategy, and the two strategies defined here read and write the shared
 * fields mTotalScore and correctAnswer and the two rows.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScoreCalculateType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.strategy.IAnswerStrategy;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.List;

public class FillingScoreAnswerActivity extends BaseScoreAnswerActivity {


    private UserCenterItem mAnswer_item;//答案设置
    private UserCenterItem mScore_item;
    /**
     * Cached total score. A value of 0 counts as unset: refreshUI shows it as an empty field so
     * the hint appears, and saving overwrites it with the parsed input.
     */
    private float mTotalScore;//总分值
    /**
     * Answer text held between onCreate, onActivityResult and the save. It stays null when the
     * question has no options, and checkCanSave treats that as not set.
     */
    private String correctAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
        // (2.来源于自定义属性）总分值
        mTotalScore = question.getCustom_attr_data().getTotal_score();
        //（3.来源于选项的自定义属性）正确答案
        if (hasOptions()) {
            // Only the first option carries the correct answer, and saveSettingsExcludeBase writes
            // it back to that same option.
            correctAnswer = question.getOption_list().get(0).getCustom_attr().getCorrect_answer();
        }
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
        // Called after both rows are built and the stored values are loaded, so the first redraw
        // shows them.
        refreshUI();
        mAnswer_item.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            Intent intent = new Intent(FillingScoreAnswerActivity.this, ContentSetActivity.class);
            // The current answer goes out under wj_data, and the edited text comes back under the
            // same key in onActivityResult.
            intent.putExtra("wj_data", correctAnswer);
            intent.putExtra("title", getString(R.string.answer_set_filling_title));
            intent.putExtra("hint", getString(R.string.answer_set_filling_hint));
            // The request code REQUEST_ANSWER must match the check in onActivityResult, or the result is
            // ignored.
            startActivityForResult(intent, REQUEST_ANSWER);
        });
    }

    @Override
    CommonAnswerStrategyContext switchStrategy(ScoreCalculateType item) {
        // Any other English name yields null, so the caller gets no strategy for it.
        if (item.getEnName().equals("complete_same")) {
            return new CommonAnswerStrategyContext(new MatchStrategy());
        } else if (item.getEnName().equals("contain")) {
            return new CommonAnswerStrategyContext(new ContainStrategy());
        } else if (item.getEnName().equals("manual_score")) {
            return new CommonAnswerStrategyContext(new ManualStrategy());
        }
        return null;
    }

    @Override
    List<ScoreCalculateType> createCalculateType() {
        return AnswerScoreFactory.createFillingTypes();
    }

    @Override
    String getCalType(ProjectResponseData.Question_list question) {
        return question.getCustom_attr_data().getAnswer_match();
    }

    @Override
    protected void saveCalType() {
        // Stores the chosen type's English name in answer_match, which getCalType reads back on
        // the next load.
        question.getCustom_attr_data().setAnswer_match(currentCalType.getEnName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves correctAnswer unchanged.
        if (requestCode == REQUEST_ANSWER && resultCode == RESULT_OK) {
            String result = data.getStringExtra("wj_data");
            correctAnswer = result;
            //全角分号替换为英文分号
            correctAnswer = correctAnswer.replaceAll("；", ";");
            // The new answer is only held in the field until saveSettingsExcludeBase writes it to
            // the first option.
            refreshUI();
            showSaveSuccess();
        }
    }

    /**
     * Strategy for the complete_same type. It redraws, validates and saves the score and answer
     * the same way ContainStrategy does.
     */
    class MatchStrategy implements IAnswerStrategy {

        @Override
        public void refreshUI() {
            // A stored 0 is shown as an empty field, and checkCanSave rejects that until a score
            // is typed.
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String temp = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(temp);
            }
            if (!TextUtils.isEmpty(correctAnswer)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
            }
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
        }

        @Override
        public boolean checkCanSave() {
            // A missing score and a missing answer both show the same message and block saving.
            if (TextUtils.isEmpty(mScore_item.getmEdit().getText().toString())) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            if (TextUtils.isEmpty(correctAnswer)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void saveSettingsExcludeBase() {
            String score = mScore_item.getmEdit().getText().toString();
            // Text that does not parse as a float, such as a lone ".", saves as 0 instead of
            // throwing.
            try {
                mTotalScore = Float.valueOf(score);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }
            question.getCustom_attr_data().setTotal_score(mTotalScore);
            // Without options the answer is not stored anywhere and only the score is saved.
            if (hasOptions()) {
                question.getOption_list().get(0).getCustom_attr().setCorrect_answer(correctAnswer);
            }

        }
    }

    /**
     * Strategy for the contain type. It redraws, validates and saves the same fields in the same
     * way as MatchStrategy.
     */
    class ContainStrategy implements IAnswerStrategy {

        @Override
        public void refreshUI() {
            if (mTotalScore == 0) {
                mScore_item.setEdit("");
            } else {
                String temp = QuestionStructUtil.convertScore(mTotalScore);
                mScore_item.setEdit(temp);
            }
            if (!TextUtils.isEmpty(correctAnswer)) {
                mAnswer_item.setDesc(getString(R.string.already_set));
            } else {
                mAnswer_item.setDesc(getString(R.string.not_set));
            }
        }

        @Override
        public void onTypeChange(ScoreCalculateType type) {
        }

        @Override
        public boolean checkCanSave() {
            if (TextUtils.isEmpty(mScore_item.getmEdit().getText().toString())) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            if (TextUtils.isEmpty(correctAnswer)) {
                show(getString(R.string.score_answer_empty), true);
                return false;
            }
            return true;
        }

        @Override
        public void saveSettingsExcludeBase() {
            String score = mScore_item.getmEdit().getText().toString();
            try {
                // Same parsing rule as MatchStrategy: unparsable text becomes 0.
                mTotalScore = Float.valueOf(score);
            } catch (NumberFormatException e) {
                mTotalScore = 0;
            }
            question.getCustom_attr_data().setTotal_score(mTotalScore);
            if (hasOptions()) {
                question.getOption_list().get(0).getCustom_attr().setCorrect_answer(correctAnswer);
            }

        }

    }

}
