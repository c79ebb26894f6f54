/*
 * Lets the user enter a per-option score or answer for a multiple-choice question and returns the
 * edited options to the caller. onCreate reads the options from the launching intent, seeds each
 * option's editable app_score from its stored score, and passes the same list to
 * MultipleAnswerAdapter. The save button checks that at least one option has a non-empty app_score
 * before returning the whole list as the "wj_data" result.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.MultipleAnswerAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选题答案设置
 */

public class MultipleScoreSetActivity extends BaseActivity {

    private ListView mList;

    private MultipleAnswerAdapter multipleAnswerAdapter;
    private List<ProjectResponseData.Option_list> option_lists;
    /**
     * Intent extra key the caller sets to true when the question type has just changed; it decides
     * how a zero score is seeded.
     */
    public static final String HAS_CHANGE_TYPE_TAG = "hasChangeType" ;
    private boolean hasChangeType;
    private String set_type;
    private boolean isScore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "wj_data" extra must hold the option list; the loop below dereferences it and each
        // option's custom_attr with no null checks.
        option_lists = (List<ProjectResponseData.Option_list>) getIntent().getSerializableExtra("wj_data");
        set_type = getIntent().getStringExtra("wj_data_sub");
        hasChangeType = getIntent().getBooleanExtra(HAS_CHANGE_TYPE_TAG,false);
        // isScore is true only when "wj_data_third" is exactly "score_single"; a missing extra
        // gives false.
        isScore = "score_single".equals(getIntent().getStringExtra("wj_data_third"));
        for (ProjectResponseData.Option_list option_list:option_lists){
            // After a type change a zero score becomes null so the field starts blank; otherwise
            // the score is copied as text. Example: score 5 gives "5" either way, while score 0
            // gives null with hasChangeType and "0" without.
            if (hasChangeType){
                String str = (option_list.getCustom_attr().getScore()==0)?null:option_list.getCustom_attr().getScore()+"";
                option_list.getCustom_attr().setApp_score(str);
            }else{
                option_list.getCustom_attr().setApp_score(option_list.getCustom_attr().getScore()+"");
            }
        }
        addContentLayout(R.layout.activity_multiiple_score_set);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        mList = (ListView) findViewById(R.id.list);
        multipleAnswerAdapter = new MultipleAnswerAdapter(set_type,hasChangeType,isScore);
        mList.setAdapter(multipleAnswerAdapter);
        // Only the "select" set type gets the per-option score title and, when "wj_data_sub2" is
        // true or absent, a grey tip footer; any other type uses the filling-answer title.
        if ("select".equals(set_type)){
            setTitle(getString(R.string.each_score_set_title));
            boolean isLast = getIntent().getBooleanExtra("wj_data_sub2",true);
            if (isLast){
                TextView footerView = new TextView(this);
                footerView.setText(getString(R.string.each_score_set_tip));
                footerView.setTextColor(getResources().getColor(R.color.colorTextGrey));
                footerView.setTextSize(12);
                footerView.setPadding((int)CommonUtils.dip2px(18),(int)CommonUtils.dip2px(12),
                        (int)CommonUtils.dip2px(18),(int)CommonUtils.dip2px(12));
                mList.addFooterView(footerView);
            }
        }else{
            setTitle(getString(R.string.answer_set_filling_title));
        }
        multipleAnswerAdapter.setData(option_lists);
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        // Stays true only while every option's app_score is null or empty; the first non-empty
        // value clears it and ends the scan.
        boolean isNotEmpty1 = true;
        for (ProjectResponseData.Option_list option_list:option_lists){
            LogUtil.e("score",option_list.getCustom_attr().getApp_score());
            if (!TextUtils.isEmpty(option_list.getCustom_attr().getApp_score())){
                isNotEmpty1 = false;
                break;
            }
        }
        // With no value entered on any option, a tip is shown and the screen stays open without
        // setting a result.
        if (isNotEmpty1){
            show(getString(R.string.score_answer_empty2),true);
            return;
        }
        Intent intent = new Intent();
        // Copies into an ArrayList, which is Serializable, so the list can travel in the result
        // intent under the same "wj_data" key it arrived with.
        ArrayList<ProjectResponseData.Option_list> arrayList = new ArrayList<>();
        arrayList.addAll(option_lists);
        intent.putExtra("wj_data",arrayList);
        setResult(RESULT_OK,intent);
        finish();
    }



}
