/*
 * Shows and edits a project's report filter conditions in a bottom-sheet dialog, one condition per
 * question. onCreate takes the question list from MyProjectEditDepository, and getFilterInfo loads
 * the saved conditions. handleSuccess links each condition to its question and saves a JSON
 * snapshot for change detection. Row actions arrive as FilterActivityMessageEvent over EventBus:
 * SELECT opens the question picker, DELETE confirms and removes a row, and ADD stores a condition
 * returned from the picker. Saving sends the conditions keyed by question id and posts a chart
 * refresh. Closing asks for confirmation when the list differs from the snapshot.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.FilterActivityMessageEvent;
import com.minotor.wenjuanwrap.models.ReportMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.my_project.adapter.ReportFilterAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ReportFilterActivity extends BaseActivity implements View.OnClickListener {
    private String pid;
    private ReportFilterAdapter reportFilterAdapter;
    private ListView mList;
    private LinearLayout empty_layout;
    private TextView saveTxt,empty_add_txt;
    private View footer;


    /**
     * Stays null until loading ends or an empty row is added. Entries with a null question list
     * are placeholder rows that still need a question.
     */
    private ArrayList<ReportFilterResponseData.ConditionData> conditionData;//筛选数据
    private ArrayList<ProjectResponseData.Question_list> questions;//问题列表
    /**
     * Compared with the current list in onTitleBarRightBtnClick; set only by handleSuccess.
     */
    private String originDataJson;//初始数据json

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so checkEvent receives events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        // The dialog is 88% of the display height and anchored to the bottom.
        setDialogStyle(-1,(int)(CommonUtils.getDisplayHeight()*0.88f),Gravity.BOTTOM,false);
        addContentLayout(R.layout.activity_report_filter);
        setWhiteTheme();
        setTitle(getString(R.string.report_filter_title3));
        showRightBtn(R.drawable.close_dark,"",(int)CommonUtils.dip2px(24),(int)CommonUtils.dip2px(24),(int)CommonUtils.dip2px(-10));
        pid = getIntent().getStringExtra("projectionId");
        //问题信息
        questions = MyProjectEditDepository.getQuestions();
        MyProjectEditDepository.clearQuestions();
        reportFilterAdapter = new ReportFilterAdapter();
        bindViews();
        getFilterInfo(pid);
    }

    private void bindViews(){
        mList = (ListView) findViewById(R.id.list);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        empty_add_txt = (TextView) findViewById(R.id.empty_add_txt);
        footer = LayoutInflater.from(this).inflate(R.layout.report_footer_item,null);
        mList.setAdapter(reportFilterAdapter);
        // The footer holds the add button and is not a selectable list item.
        mList.addFooterView(footer,null,false);
        footer.findViewById(R.id.add_txt).setOnClickListener(this);
        saveTxt = (TextView) findViewById(R.id.save_txt);
        saveTxt.setOnClickListener(this);
        empty_add_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_txt:
            case R.id.empty_add_txt:
                if(conditionData!=null){
                    // The limit of 10 counts placeholder rows too.
                    if(conditionData.size()>=10){
                        show(getString(R.string.filter_set_max_limit),true);
                        return;
                    }
                }
                //增加一个新的空筛选
                createNewEmptyFilter();
                refreshUI();
                break;
            case R.id.save_txt:
                // The map is keyed by question id, so rows with a null question list are left out.
                // Because refreshUI disables save while any placeholder exists, this mostly
                // applies to an empty list, which saves "{}".
                Map<String, ReportFilterResponseData.ConditionData> dataMap = new HashMap<>();
                if(conditionData!=null) {
                    for (ReportFilterResponseData.ConditionData data : conditionData) {
                        //处理下是空的原始数据，就不传递了
                        if(data.getQuestion_list()!=null) {
                            dataMap.put(data.getQuestion_id(), data);
                        }
                    }
                }
                String dataJson = new Gson().toJson(dataMap);
                setFilterInfo(pid,dataJson);
                MobclickAgent.onEvent(this,"report_filter_save");
                break;
        }

    }

    private void getFilterInfo(String pid){
        // Three paths lead into handleSuccess: data already present, data parsed from origin_json,
        // or neither, which produces one empty row. A parse failure or a network error adds an
        // empty row directly and leaves originDataJson null, so closing then always asks for
        // confirmation.
        Api.getReportFilter(pid).execute(new Response<ReportFilterResponseData>(ReportFilterResponseData.class) {
            @Override
            public void onSucceed(ReportFilterResponseData data) {
                if(data.getData()!=null){
                    //数据解析
                    handleSuccess(data);
                }else if(!TextUtils.isEmpty(data.getOrigin_json())){
                    ReportFilterResponseData sourceData = null;
                    try {
                        sourceData = ProjectDataActivity.parseFilterData(data.getOrigin_json());
                        handleSuccess(sourceData);
                    } catch (JSONException e) {
                        createNewEmptyFilter();
                        refreshUI();
                        e.printStackTrace();
                    }
                }else{
                    handleSuccess(data);
                }
            }

            @Override
            public void onError(AppError ex) {
                super.onError(ex);
                //数据初始化
                createNewEmptyFilter();
                refreshUI();

            }
        });
    }

    private void handleSuccess(ReportFilterResponseData data){
        // Rebuilt on each load, replacing any rows added earlier.
        conditionData = new ArrayList<>();
        if(data.getData()!=null && data.getData().size()>0){
            for(Map<String,ReportFilterResponseData.ConditionData> map:data.getData()){
                for(Map.Entry<String,ReportFilterResponseData.ConditionData> cond:map.entrySet()){
                    String questionId = cond.getKey();
                    ReportFilterResponseData.ConditionData condData = cond.getValue();
                    condData.setQuestion_id(questionId);
                    //在问题列表里查找id对应的问题信息
                    for(ProjectResponseData.Question_list question:questions){
                        if(questionId.equals(question.get_id().get$oid())){
                            condData.setQuestion_list(question);
                            break;
                        }
                    }
                    conditionData.add(condData);
                }

            }

            reportFilterAdapter.setData(conditionData);


        }
        else{
            createNewEmptyFilter();

        }
        // The snapshot is taken after any empty row is added, so closing without changes compares
        // equal and finishes directly.
        originDataJson = new Gson().toJson(conditionData);
        refreshUI();
    }

    private void setFilterInfo(String pid,String dataJson){
        showProgress();
        Api.setReportFilter(pid,dataJson).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                // The screen finishes first, then the refresh event tells listeners to reload the
                // chart.
                finish();
                EventBus.getDefault().post(new ReportMessageEvent(ReportMessageEvent.Operation.REFRESH_CHART));
            }

            @Override
            public void onError(AppError ex) {
                super.onError(ex);
                hideProgress();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(FilterActivityMessageEvent event){
        final int position = event.getPosition();
        switch (event.getType()){
            case SELECT:
                goToSelect(position);
                break;
            case DELETE:
                IosAlertDialog iosAlertDialog = new IosAlertDialog(ReportFilterActivity.this).builder();
                iosAlertDialog.setTitle(getString(R.string.filter_condition_delete))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bounds are checked again on confirm because the list may
                                // have changed while the dialog was open.
                                if(conditionData!=null && position>=0 && position<conditionData.size()){
                                    conditionData.remove(position);
                                    reportFilterAdapter.setData(conditionData);
                                    refreshUI();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();


                break;
            case ADD:
                //处理回调，有无相同的，有就替换，无就新增
                ReportFilterResponseData.ConditionData data = event.getData();
                if(data==null){
                    return;
                }
                // An ADD that arrives before loading has finished is ignored.
                if(conditionData==null){
                    break;
                }
                LogUtil.e("add",new Gson().toJson(data));
                int existIndex = -1;
                for(int i=0;i<conditionData.size();i++){
                    ReportFilterResponseData.ConditionData existData = conditionData.get(i);
                    // Placeholders are skipped, since their question id may be unset.
                    if(existData.getQuestion_list()==null){
                        continue;
                    }
                    if(existData.getQuestion_id().equals(data.getQuestion_id())){
                        existIndex = i;
                        break;
                    }
                }
                // For example, with rows [Q1, placeholder], an ADD for Q1 at position 1 replaces
                // index 0 and keeps the placeholder. An ADD for Q2 fills index 1.
                if(existIndex==-1){
                    //直接放在当前位置那一项
                    conditionData.set(position,data);
                }else{
                    //替换原来的那一项
                    conditionData.set(existIndex,data);
                }
                reportFilterAdapter.setData(conditionData);
                refreshUI();
                break;
        }


    }
    private void goToSelect(int position){
        Intent intent = new Intent(ReportFilterActivity.this,ReportFilterSelectQuestionActivity.class);
        intent.putExtra("projectionId",pid);
        // The questions go through the shared store, while the conditions and the row position go
        // as intent extras.
        MyProjectEditDepository.setQuestions(questions);
        intent.putExtra("filters",conditionData);
        intent.putExtra("position",position);
        startActivity(intent);
        overridePendingTransition(R.anim.actionsheet_dialog_int_right,R.anim.no_anim);
    }

    /**
     * Adds a placeholder row with null ops and a null question list, creating the list first if
     * needed, and pushes the list to the adapter.
     */
    private void createNewEmptyFilter(){
        if(conditionData==null){
            conditionData = new ArrayList<>();
        }
        ReportFilterResponseData.ConditionData condData1 = new ReportFilterResponseData.ConditionData();
        condData1.setOps(null);
        condData1.setQuestion_list(null);
        conditionData.add(condData1);
        reportFilterAdapter.setData(conditionData);
    }

    private void refreshUI(){
        // Save is enabled for an empty list and disabled while any placeholder row remains.
        if(conditionData==null||conditionData.size()==0){
            empty_layout.setVisibility(View.VISIBLE);
            saveTxt.setEnabled(true);
        }else{
            empty_layout.setVisibility(View.GONE);
            boolean anyInValid = false;
            for (ReportFilterResponseData.ConditionData d:conditionData){
                if(d.getQuestion_list()==null){
                    anyInValid = true;
                    break;
                }
            }
            saveTxt.setEnabled(!anyInValid);
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // A null list becomes "", which never equals a snapshot made from a list.
        String newDataString = conditionData!=null?new Gson().toJson(conditionData):"";
        if(newDataString.equals(originDataJson)) {
            finish();
            return;
        }
        IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder();
        iosAlertDialog.setTitle(getString(R.string.password_cancel))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iosAlertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every finish path, including save and close, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim,R.anim.actionsheet_dialog_out);
    }
}
