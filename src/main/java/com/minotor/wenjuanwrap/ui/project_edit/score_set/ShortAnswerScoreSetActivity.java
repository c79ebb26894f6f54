/*
 * Edits a short-answer question's per-keyword score and total score on one screen and returns both
 * to the caller. The fields are prefilled from the float extras "wj_data" (per keyword) and
 * "wj_data_sub" (total), each defaulting to 0 and formatted with convertScore. On save, both
 * fields are parsed and a total below the per-keyword score is rejected. Otherwise both values are
 * returned under the same keys with RESULT_OK.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

/**
 * 简答题关键词分数设置界面
 */
public class ShortAnswerScoreSetActivity extends BaseActivity {

  private UserCenterItem mEach_answer;
  private UserCenterItem mAll_answer;
  private EditText eachEdit;
  private EditText allEdit;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContentLayout(R.layout.activity_short_answer_score_set);
    setWhiteTheme();

    showBackBtn(getString(R.string.cancel));
    showRightBtn(getString(R.string.save));
    setTitle(getString(R.string.score2));

    // Must run before the input limits are added, since eachEdit and allEdit stay null until
    // bindViews assigns them.
    bindViews();

    InputUtil.addScoreLimit(eachEdit, false);
    InputUtil.addScoreLimit(allEdit, false);

    float each = getIntent().getFloatExtra("wj_data", 0F);
    float all = getIntent().getFloatExtra("wj_data_sub", 0F);
    eachEdit.setText(QuestionStructUtil.convertScore(each));
    allEdit.setText(QuestionStructUtil.convertScore(all));
  }

  private void bindViews() {
    mEach_answer = (UserCenterItem) findViewById(R.id.each_answer);
    mAll_answer = (UserCenterItem) findViewById(R.id.all_answer);

    eachEdit = mEach_answer.getmEdit();
    allEdit = mAll_answer.getmEdit();
  }

  @Override
  protected void onTitleBarRightBtnClick(View v) {
    super.onTitleBarRightBtnClick(v);

    // If either field is empty or does not parse, the handler shows a message and returns without
    // saving.
    try {
      float each = Float.parseFloat(eachEdit.getText().toString());
      float all = Float.parseFloat(allEdit.getText().toString());
      // For example, per keyword 3 with total 2 is rejected, while equal values are accepted.
      if (all < each) {
        show(getString(R.string.score_err1), true);
        return;
      }

      Intent data = new Intent();
      // The result uses the same keys as the input, and the caller reads them back with
      // getFloatExtra.
      data.putExtra("wj_data", each);
      data.putExtra("wj_data_sub", all);
      setResult(RESULT_OK, data);
      finish();

    } catch (NumberFormatException exception) {
      show(getString(R.string.score_answer_empty3), true);
    }

  }
}
