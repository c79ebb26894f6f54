/*
 * Edits how a short-answer question is scored under four calculation types, each handled by an
 * IAnswerStrategy that switchStrategy picks by the type's English name. The total score, the
 * per-keyword score and the correct-answer text live in fields loaded from the question in
 * onCreate. Child screens update them through onActivityResult, and the active strategy writes
 * them back to the question in saveSettingsExcludeBase. getCalType turns the stored answer_match
 * and calculation attributes into a type name, and saveCalType turns the selected type back into
 * those attributes. The answer row opens ContentSetActivity; under select_correct the score row
 * instead opens ShortAnswerScoreSetActivity for the keyword and total scores.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 问卷编辑-设置分数-简答题
 */
public class ShortAnswerScoreAnswerActivity extends BaseScoreAnswerActivity {

  private UserCenterItem mAnswer_item;
  private UserCenterItem mScore_item;

  /**
   * Total score for the question; a value of 0 is displayed as an empty field by the strategies'
   * refreshUI.
   */
  private float mTotalScore;
  /**
   * Score per matched keyword; only SelectCorrectStrategy reads it when saving, to raise the
   * total.
   */
  private float mKeywordScore;

  // 正确答案
  private String correctAnswer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mType_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));

    mTotalScore = question.getCustom_attr_data().getTotal_score();
    mKeywordScore = question.getCustom_attr_data().getKeywords_score();

    // 获取之前选定的答案
    if (hasOptions()) {
      // The correct answer is stored on the first option's custom attributes; any further options
      // are not read or written here.
      correctAnswer = question.getOption_list().get(0).getCustom_attr().getCorrect_answer();
    }

    mAnswer_item = new UserCenterItem(this);
    mAnswer_item.setTitle(getString(R.string.answer_set_keyword));
    mAnswer_item.setShowLine(true);
    addOption(mAnswer_item);
    mScore_item = new UserCenterItem(this);
    mScore_item.setTitle(getString(R.string.answer_set_score));
    mScore_item.setDesc(getString(R.string.score));
    mScore_item.setEditHint(getString(R.string.answer_set_score_hint));
    mScore_item.setShowLine(true);
    InputUtil.addScoreLimit(mScore_item.getmEdit(), false);
    addOption(mScore_item);

    refreshUI();

    // Passes the current answer to the editor and picks its title and hint from the active type.
    // For manual_score neither extra is put, so the editor gets no title or hint.
    mAnswer_item.setOnClickListener((v) -> {
      VdsAgent.lambdaOnClick(v);
      Intent intent = new Intent(ShortAnswerScoreAnswerActivity.this, ContentSetActivity.class);
      intent.putExtra("wj_data", correctAnswer);

      // select_correct and select_all share the keyword title and hint, because both treat the
      // answer as a semicolon-separated keyword list.
      if ("select_correct".equals(currentCalType.getEnName())) {
        intent.putExtra("title", getString(R.string.answer_set_filling_title_keyword));
        intent.putExtra("hint", getString(R.string.answer_set_filling_hint_keyword));
      } else if ("select_all".equals(currentCalType.getEnName())) {
        intent.putExtra("title", getString(R.string.answer_set_filling_title_keyword));
        intent.putExtra("hint", getString(R.string.answer_set_filling_hint_keyword));
      } else if ("complete_same".equals(currentCalType.getEnName())) {
        intent.putExtra("title", getString(R.string.answer_set_filling_title));
        intent.putExtra("hint", getString(R.string.answer_short_answer_hint));
      }

      startActivityForResult(intent, REQUEST_ANSWER);
    });
  }


  @Override
  CommonAnswerStrategyContext switchStrategy(ScoreCalculateType type) {
    // Any name other than the four listed returns null.
    if ("complete_same".equals(type.getEnName())) {
      return new CommonAnswerStrategyContext(new MatchStrategy());
    } else if ("manual_score".equals(type.getEnName())) {
      return new CommonAnswerStrategyContext(new ManualStrategy());
    } else if ("select_all".equals(type.getEnName())) {
      return new CommonAnswerStrategyContext(new SelectAllStrategy());
    } else if ("select_correct".equals(type.getEnName())) {
      return new CommonAnswerStrategyContext(new SelectCorrectStrategy());
    }

    return null;
  }

  @Override
  List<ScoreCalculateType> createCalculateType() {
    return AnswerScoreFactory.createShortTypes();
  }

  @Override
  String getCalType(ProjectResponseData.Question_list data) {
    // answer_match is checked before calculation. For example, answer_match "complete_same" with
    // calculation "select_all" yields complete_same, while answer_match "contain" with any
    // calculation other than "select_all" falls through to select_correct.
    String type = "select_correct";
    if ("complete_same".equals(data.getCustom_attr_data().getAnswer_match())) {
      type = "complete_same";
    } else if ("manual_score".equals(data.getCustom_attr_data().getAnswer_match())) {
      type = "manual_score";
    } else if ("select_all".equals(data.getCustom_attr_data().getCalculation())) {
      type = "select_all";
    }

    return type;
  }

  @Override
  protected void saveCalType() {
    // This is the inverse of getCalType. Both keyword types store answer_match "contain" plus a
    // calculation, and the other two clear calculation. For example, select_all saves as
    // "contain"/"select_all", and getCalType reads that back as select_all.
    if ("complete_same".equals(currentCalType.getEnName())) {
      question.getCustom_attr_data().setAnswer_match("complete_same");
      question.getCustom_attr_data().setCalculation(null);
    } else if ("manual_score".equals(currentCalType.getEnName())) {
      question.getCustom_attr_data().setAnswer_match("manual_score");
      question.getCustom_attr_data().setCalculation(null);
    } else {
      question.getCustom_attr_data().setAnswer_match("contain");
      if ("select_all".equals(currentCalType.getEnName())) {
        question.getCustom_attr_data().setCalculation("select_all");
      } else {
        question.getCustom_attr_data().setCalculation("select_correct");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // REQUEST_ANSWER is the answer editor started from the answer row. REQUEST_SCORE is ShortAnswerScoreSetActivity,
    // which returns the per-keyword score in "wj_data" and the total in "wj_data_sub".
    if (requestCode == REQUEST_ANSWER) {
      if (resultCode == RESULT_OK) {
        // 将中文分号转化为英文
        correctAnswer = data.getStringExtra("wj_data");
        // The ASCII separator matters because SelectCorrectStrategy counts keywords by splitting
        // on ";". For example, "a；b" becomes "a;b", which counts as two keywords.
        correctAnswer = correctAnswer.replaceAll("；", ";");

        refreshUI();
        showSaveSuccess();
      }
    } else if (requestCode == REQUEST_SCORE) {
      if (resultCode == RESULT_OK) {
        // The current values are passed as defaults, so a result missing either extra leaves that
        // score unchanged.
        mKeywordScore = data.getFloatExtra("wj_data", mKeywordScore);
        mTotalScore = data.getFloatExtra("wj_data_sub", mTotalScore);
        refreshUI();
        showSaveSuccess();
      }
    }
  }


  class MatchStrategy implements IAnswerStrategy {

    @Override
    public void saveSettingsExcludeBase() {
      // An empty or non-numeric entry makes Float.valueOf throw, and the total then becomes 0.
      String score = mScore_item.getmEdit().getText().toString();
      try {
        mTotalScore = Float.valueOf(score);
      } catch (NumberFormatException e) {
        mTotalScore = 0;
      }

      question.getCustom_attr_data().setTotal_score(mTotalScore);

      // 保存答案
      if (hasOptions()) {
        question.getOption_list().get(0).getCustom_attr().setCorrect_answer(correctAnswer);
      }
    }

    @Override
    public boolean checkCanSave() {
      // The score check runs first, but both the score check and the answer check show the same
      // empty-answer message.
      boolean canSave = !TextUtils.isEmpty(mScore_item.getmEdit().getText().toString());
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      canSave = !TextUtils.isEmpty(correctAnswer);
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      return true;
    }

    @Override
    public void onTypeChange(ScoreCalculateType type) {

    }

    @Override
    public void refreshUI() {
      // A zero total clears the field so its hint shows instead of "0".
      if (mTotalScore == 0F) {
        mScore_item.setEdit("");
      } else {
        String temp = QuestionStructUtil.convertScore(mTotalScore);
        mScore_item.setEdit(temp);
      }

      mScore_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
      EditText scoreEdit = mScore_item.getmEdit();
      scoreEdit.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(scoreEdit, View.VISIBLE);
      mScore_item.getmDesc_txt().setText(getString(R.string.score));
      // These lines restore the editable score row, undoing the hidden edit, the arrow and the
      // click handler that SelectCorrectStrategy.refreshUI installs when the type is switched.
      mScore_item.setOnClickListener(null);
      mScore_item.setShowArrow(false);

      if (!TextUtils.isEmpty(correctAnswer)) {
        mAnswer_item.setDesc(getString(R.string.already_set));
      } else {
        mAnswer_item.setDesc(getString(R.string.not_set));
      }

      // Called after the description text is reset so the row's content width is recomputed for
      // the new text.
      mScore_item.resetContentWidth();
    }
  }

  class SelectAllStrategy implements IAnswerStrategy {

    @Override
    public void saveSettingsExcludeBase() {
      String score = mScore_item.getmEdit().getText().toString();
      try {
        mTotalScore = Float.valueOf(score);
      } catch (NumberFormatException e) {
        mTotalScore = 0;
      }

      question.getCustom_attr_data().setTotal_score(mTotalScore);

      // 保存答案
      if (hasOptions()) {
        question.getOption_list().get(0).getCustom_attr().setCorrect_answer(correctAnswer);
      }
    }

    @Override
    public boolean checkCanSave() {
      boolean canSave = !TextUtils.isEmpty(mScore_item.getmEdit().getText().toString());
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      canSave = !TextUtils.isEmpty(correctAnswer);
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      return true;
    }

    @Override
    public void onTypeChange(ScoreCalculateType type) {

    }

    @Override
    public void refreshUI() {
      if (mTotalScore == 0F) {
        mScore_item.setEdit("");
      } else {
        String temp = QuestionStructUtil.convertScore(mTotalScore);
        mScore_item.setEdit(temp);
      }

      mScore_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextDark61));
      EditText scoreEdit = mScore_item.getmEdit();
      scoreEdit.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(scoreEdit, View.VISIBLE);
      mScore_item.getmDesc_txt().setText(getString(R.string.score));
      mScore_item.setOnClickListener(null);
      mScore_item.setShowArrow(false);
      mScore_item.resetContentWidth();

      if (!TextUtils.isEmpty(correctAnswer)) {
        mAnswer_item.setDesc(getString(R.string.already_set));
      } else {
        mAnswer_item.setDesc(getString(R.string.not_set));
      }
    }
  }

  class SelectCorrectStrategy implements IAnswerStrategy {

    @Override
    public void saveSettingsExcludeBase() {
      // The edit is hidden under this type, but it still holds the text refreshUI wrote from
      // mTotalScore. This therefore reads back the total returned by the score screen.
      String score = mScore_item.getmEdit().getText().toString();
      try {
        mTotalScore = Float.valueOf(score);
      } catch (NumberFormatException e) {
        mTotalScore = 0;
      }

      // The total is raised to at least keyword count times keyword score. For example, answer
      // "a;b;c" with keyword score 2 and total 5 gives max 6, so the saved total is 6. An empty
      // answer counts as one keyword, and split drops trailing empty pieces, so "a;b;" counts as
      // two.
      float max = TextUtils.isEmpty(correctAnswer) ? 1 : correctAnswer.split(";").length;
      max = max * mKeywordScore;
      if (mTotalScore < max) {
        mTotalScore = max;
      }

      question.getCustom_attr_data().setTotal_score(mTotalScore);
      question.getCustom_attr_data().setKeywords_score(mKeywordScore);

      // 保存答案
      if (hasOptions()) {
        question.getOption_list().get(0).getCustom_attr().setCorrect_answer(correctAnswer);
      }
    }

    @Override
    public boolean checkCanSave() {
      // The hidden edit is empty when mTotalScore is 0, so a zero total blocks saving here.
      boolean canSave = !TextUtils.isEmpty(mScore_item.getmEdit().getText().toString());
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      canSave = !TextUtils.isEmpty(correctAnswer);
      if (!canSave) {
        show(getString(R.string.score_answer_empty), true);
        return false;
      }

      return true;
    }

    @Override
    public void onTypeChange(ScoreCalculateType type) {

    }

    @Override
    public void refreshUI() {
      if (mTotalScore == 0F) {
        mScore_item.setEdit("");
      } else {
        String temp = QuestionStructUtil.convertScore(mTotalScore);
        mScore_item.setEdit(temp);
      }

      mScore_item.getmDesc_txt().setTextColor(getResources().getColor(R.color.colorTextGrey));
      EditText scoreEdit = mScore_item.getmEdit();
      scoreEdit.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(scoreEdit, View.GONE);
      mScore_item.setShowArrow(true);
      // Sends the current keyword and total scores; the reply is handled under REQUEST_SCORE in
      // onActivityResult.
      mScore_item.setOnClickListener((view) -> {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent(ShortAnswerScoreAnswerActivity.this, ShortAnswerScoreSetActivity.class);
        intent.putExtra("wj_data", mKeywordScore);
        intent.putExtra("wj_data_sub", mTotalScore);

        startActivityForResult(intent, REQUEST_SCORE);
      });

      // 关键词分数和总分都未设置
      if (mKeywordScore == 0 && mTotalScore == 0) {
        mScore_item.getmDesc_txt().setText(getString(R.string.not_set));
      } else {
        mScore_item.getmDesc_txt().setText(getString(R.string.already_set));
      }

      if (!TextUtils.isEmpty(correctAnswer)) {
        mAnswer_item.setDesc(getString(R.string.already_set));
      } else {
        mAnswer_item.setDesc(getString(R.string.not_set));
      }
    }
  }

}
