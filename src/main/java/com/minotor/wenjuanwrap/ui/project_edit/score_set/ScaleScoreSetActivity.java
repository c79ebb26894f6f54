/*
 * Lets the user assign a score to each answer value of a scale question and returns the resulting
 * score map to the caller. onCreate reads the question from the "wj_data" extra and builds the
 * inclusive list of integers from its minimum to its maximum answer number. It hands that list,
 * together with the question's score map (or a new empty map), to the ScaleAnswerAdapter. The
 * "wj_data_sub" extra only picks the title and whether a tip footer is shown. Saving returns the
 * same map object the adapter was given.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ScaleAnswerAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 量表题设置分数界面
 */
public class ScaleScoreSetActivity extends BaseActivity {

  private ListView mList;
  private List<Integer> option_lists;
  private ScaleAnswerAdapter multipleAnswerAdapter;
  private ProjectResponseData.Question_list question_list;
  private HashMap<String, ProjectResponseData.ScaleScore> scaleScoreMap;
  private String set_type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The "wj_data" extra and its custom attribute data are dereferenced without a null check, so
    // the caller must supply both.
    question_list = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("wj_data");
    int min_answer_num = QuestionStructUtil.convertStringToInt(question_list.getCustom_attr_data().getMin_answer_num());
    int max_answer_num = QuestionStructUtil.convertStringToInt(question_list.getCustom_attr_data().getMax_answer_num());

    option_lists = new ArrayList<>();
    // The bounds are inclusive: min 1 and max 5 give [1, 2, 3, 4, 5]. If min is greater than max,
    // the list stays empty.
    for (int i = min_answer_num; i <= max_answer_num; i++) {
      option_lists.add(i);
    }
    // Falling back to a new map keeps the adapter and the size check on save away from null. In
    // that case the new map is not attached to the question, and it reaches the caller only
    // through the result intent.
    scaleScoreMap = question_list.getCustom_attr_data().getOptions() == null ? new HashMap<String, ProjectResponseData.ScaleScore>() :
        question_list.getCustom_attr_data().getOptions();

    set_type = getIntent().getStringExtra("wj_data_sub");

    addContentLayout(R.layout.activity_multiiple_score_set);
    setWhiteTheme();

    showBackBtn(getString(R.string.cancel));
    showRightBtn(getString(R.string.save));

    mList = (ListView) findViewById(R.id.list);
    multipleAnswerAdapter = new ScaleAnswerAdapter();
    mList.setAdapter(multipleAnswerAdapter);

    // Only the exact value "select" gets the per-answer title and the grey tip footer; any other
    // value, including a missing extra, gets the filling title.
    if ("select".equals(set_type)) {
      setTitle(getString(R.string.each_score_set_title));

      TextView footView = new TextView(this);
      footView.setText(getString(R.string.each_score_set_tip));
      footView.setTextColor(getResources().getColor(R.color.colorTextGrey));
      footView.setTextSize(12f);
      footView.setPadding((int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(12),
          (int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(12));
      mList.addFooterView(footView);
    } else {
      setTitle(getString(R.string.answer_set_filling_title));
    }

    multipleAnswerAdapter.setData(option_lists, scaleScoreMap);
  }


  @Override
  protected void onTitleBarRightBtnClick(View v) {
    super.onTitleBarRightBtnClick(v);

    // A map with no entries blocks saving with a message, and the activity stays open.
    boolean isEmpty = scaleScoreMap.size() == 0;
    if (isEmpty) {
      show(getString(R.string.score_answer_empty2), true);
      return;
    }

    Intent data = new Intent();
    // HashMap is Serializable, so it travels in the intent under the same "wj_data" key used for
    // the input question.
    data.putExtra("wj_data", scaleScoreMap);
    setResult(RESULT_OK, data);
    finish();
  }

}
