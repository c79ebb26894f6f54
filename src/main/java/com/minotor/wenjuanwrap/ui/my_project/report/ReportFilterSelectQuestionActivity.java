/*
 * Shows a project's questions as a bottom sheet so the user can pick one to filter a report by,
 * then opens the editor screen for that question's type. Questions come from
 * MyProjectEditDepository, while the existing conditions and the index of the one being edited
 * arrive as intent extras. Questions that already carry a condition are flagged for the adapter,
 * except the question of the condition being edited. When an editor returns RESULT_OK this screen
 * closes at once without an exit animation.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.my_project.adapter.ReportSelectQuestionAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;

public class ReportFilterSelectQuestionActivity extends BaseActivity implements View.OnClickListener,
        ReportSelectQuestionAdapter.OnQuestionSelectListener {

    private ListView mList;

    private ArrayList<ProjectResponseData.Question_list> questions;

    private ReportSelectQuestionAdapter reportSelectQuestionAdapter;

    /**
     * Conditions already set on the report, read from the FILTER_LIST_TAG extra and null when it
     * is absent; selectedCondition is the one at position, or stays null when position is out of
     * range.
     */
    private ArrayList<ReportFilterResponseData.ConditionData> conditionData;
    private ReportFilterResponseData.ConditionData selectedCondition;

    public static final String FILTER_LIST_TAG = "filters";

    private String pid;

    /**
     * Set only after an editor returns RESULT_OK; finish() reads it to pick the exit animation.
     */
    private boolean forceClose = false;

    /**
     * Index into conditionData of the condition being edited; -1 when the extra is missing, which
     * leaves selectedCondition null.
     */
    private int position;

    private static final int REQUEST_CODE_EDIT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown as a full-width sheet anchored to the bottom, 88% of the display height tall.
        setDialogStyle(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (CommonUtils.getDisplayHeight() * 0.88f),
                Gravity.BOTTOM, false);
        // The list is read before clearQuestions, since the repository is emptied right after.
        questions = MyProjectEditDepository.getQuestions();
        MyProjectEditDepository.clearQuestions();

        position = getIntent().getIntExtra("position", -1);

        addContentLayout(R.layout.activity_report_question_select);
        setWhiteTheme();
        setTitle(getString(R.string.report_filter_title4));
        showBackBtn();


        pid = getIntent().getStringExtra("projectionId");
        conditionData = (ArrayList<ReportFilterResponseData.ConditionData>)
                getIntent().getSerializableExtra(FILTER_LIST_TAG);

        if (conditionData != null) {
            if (position >= 0 && position < conditionData.size()) {
                selectedCondition = conditionData.get(position);
            }
            // Mark questions that already have a filter, except the one being edited
            for (ProjectResponseData.Question_list q : questions) {
                for (ReportFilterResponseData.ConditionData con : conditionData) {
                    if (!TextUtils.isEmpty(con.getQuestion_id())
                            && con.getQuestion_id().equals(q.get_id().get$oid())) {
                        // Example: conditions on questions A and B with position 1 flag A true,
                        // while B, the question under edit, has its flag cleared. Questions with
                        // no condition are not touched and keep whatever flag they had; only the
                        // first matching condition is looked at.
                        if (selectedCondition == null
                                || TextUtils.isEmpty(selectedCondition.getQuestion_id())
                                || !selectedCondition.getQuestion_id().equals(q.get_id().get$oid())) {
                            q.setApp_hasFilterCondition(true);
                        } else {
                            q.setApp_hasFilterCondition(false);
                        }
                        break;
                    }
                }
            }
        }
        reportSelectQuestionAdapter = new ReportSelectQuestionAdapter();
        reportSelectQuestionAdapter.setOnQuestionSelectListener(this);

        bindViews();

        reportSelectQuestionAdapter.setData(questions);
    }

    private void bindViews() {
        mList = (ListView) findViewById(R.id.list);
        mList.setAdapter(reportSelectQuestionAdapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Packs the question, the edit position and the question's existing condition, or null if it
     * has none, into the intent, then opens the editor for the question's supported type; single
     * and multiple choice share ChoiceFilterActivity, and score and NPS share ScoreFilterActivity.
     */
    @Override
    public void onSelect(ProjectResponseData.Question_list question) {
        Intent intent = new Intent();
        intent.putExtra("question", question);
        intent.putExtra("position", position);
        ReportFilterResponseData.ConditionData temp = null;
        if (conditionData != null) {
            for (ReportFilterResponseData.ConditionData con : conditionData) {
                if (question.get_id().get$oid().equals(con.getQuestion_id())) {
                    temp = con;
                    break;
                }
            }
        }
        intent.putExtra("filter", temp);

        int type = ReportSelectQuestionAdapter.getSupportType(question);
        // A type with no case here starts nothing, though the transition override after the switch
        // still runs.
        switch (type) {
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_CHOICE_SINGLE:
                intent.setClass(this, ChoiceFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_CHOICE_MULTI:
                intent.setClass(this, ChoiceFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_FILLING:
                intent.setClass(this, FillingFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_SCORE:
                intent.setClass(this, ScoreFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_NPS:
                intent.setClass(this, ScoreFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_ORDER:
                intent.setClass(this, OrderFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            case ReportSelectQuestionAdapter.FILTER_SUPPORT_TYPE_UPLOAD:
                intent.setClass(this, UploadFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
        }
        // Called right after starting the editor, so the editor slides in from the right while
        // this screen stays still.
        overridePendingTransition(R.anim.actionsheet_dialog_int_right, R.anim.no_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the list open so another question can be picked.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK){
            forceClose = true;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (forceClose){
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        } else {
            overridePendingTransition(R.anim.no_anim, R.anim.actionsheet_dialog_out_right);
        }
    }
}
