/*
 * Shows a read-only preview of parsed import content and, on the create button, sends it to the
 * server either as a new project or as questions added to an existing one. onCreate picks a
 * PreviewStrategy from the "import_mode" extra, draws an optional title plus one view per question
 * from the ImportProjectBean, and wires the button to serialize that bean with Gson into an
 * ImportPostData. The strategy's helper posts it and reports back through its callback: success
 * either finishes this screen or opens the web editor, and failures go through handleFail.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.QueryImportProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportPostData;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.ExampleViewCreator;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.IImportHttpHelper;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.ImportProjectHelper;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.QuestionImportProjectHelper;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class ImportPreviewActivity extends BaseActivity {
    private LinearLayout content_linear;
    private TextView create_txt;
    /**
     * Chosen once in onCreate and then used for the button text, the title decision and the HTTP
     * helper.
     */
    private PreviewStrategy previewStrategy;
    /**
     * Only one of folderId and pid is read from the intent, depending on the mode; the other stays
     * null and is still copied into the post data.
     */
    private String folderId;
    private String pid;
    private ImportProjectBean importProjectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"import_project_preview_view");
        addContentLayout(R.layout.activity_text_import_preview);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.example_preview_project));
        bindViews();
        // A missing extra defaults to 201; only 202 selects question import, and every other value
        // creates a new project.
        int import_mode = getIntent().getIntExtra("import_mode",201);
        if (import_mode == 202){
            previewStrategy = new QuestionsStrategy();
            pid = getIntent().getStringExtra("projectionId");
        }else{
            previewStrategy = new ProjectPreviewStrategy();
            folderId = getIntent().getStringExtra("folderId");
        }
        create_txt.setText(previewStrategy.getCreateTxt());
        ExampleViewCreator viewCreator = new ExampleViewCreator(this);
        // The "wj_data" extra must carry the bean, since both the title and the question loop read
        // it directly.
        importProjectBean = (ImportProjectBean) getIntent().getSerializableExtra("wj_data");
        if (previewStrategy.showTitle()){
            TextView titleTxt = new TextView(this);
            LinearLayout.LayoutParams titleLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.setMargins(0,(int)CommonUtils.dip2px(10),0,0);
            titleTxt.setLayoutParams(titleLayoutParams);
            titleTxt.setTextSize(22);
            titleTxt.setTextColor(getResources().getColor(R.color.colorTextDark));
            titleTxt.setText(importProjectBean.getTitle());
            content_linear.addView(titleTxt);
        }
        // Each question gets its own view with an 18dp top gap; an empty question list leaves only
        // the optional title.
        for (ImportProjectBean.Question question:importProjectBean.getQuestion_list()){
            View view = viewCreator.createSimpleView(question);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,(int)CommonUtils.dip2px(18),0,0);
            view.setLayoutParams(layoutParams);
            content_linear.addView(view);
        }
        // Each tap serializes the current bean and posts again; the strategy reuses one helper, so
        // repeated taps report through the same callback.
        create_txt.setOnClickListener(view ->{
            Gson gson = new Gson();
            String json = gson.toJson(importProjectBean);
            ImportPostData importPostData = new ImportPostData();
            importPostData.setJson(json);
            importPostData.setFolderId(folderId);
            importPostData.setPid(pid);
            previewStrategy.getIImportHttpHelper().postStructHttp(importPostData);
            MobclickAgent.onEvent(this,"import_project_preview_create_click");
        });
    }

    /**
     * Adds the previewed questions to the project identified by pid: no title is shown, and
     * success refreshes that project's detail and closes with RESULT_OK.
     */
    private class QuestionsStrategy implements PreviewStrategy{
        IImportHttpHelper iImportHttpHelper;

        @Override
        public String getCreateTxt() {
            return getString(R.string.import_question);
        }

        @Override
        public IImportHttpHelper getIImportHttpHelper() {
            // Created on first use and cached, so the callback is registered once per strategy
            // instance.
            if (iImportHttpHelper == null){
                iImportHttpHelper = new QuestionImportProjectHelper(ImportPreviewActivity.this);
                iImportHttpHelper.setCallBack(new IImportHttpHelper.CallBack() {
                    @Override
                    public void onSuccess(QueryImportProjectResponseData.Data data) {
                        show(getString(R.string.import_success),true,800);
                        // The close waits 800 ms, matching the 800 passed to show, before
                        // refreshing, setting the result and finishing.
                        create_txt.postDelayed(() -> {
                            AppManager.refreshProjectDetail(true);
                            setResult(RESULT_OK);
                            finish();
                        },800);
                    }

                    @Override
                    public void onFail(AppError appError) {
                        handleFail(getString(R.string.import_fail),appError);
                    }
                });
            }
            return iImportHttpHelper;
        }

        @Override
        public boolean showTitle() {
            return false;
        }
    }

    /**
     * Creates a new project from the bean in folderId: the title is shown, and success opens the
     * new project in the web editor.
     */
    private class ProjectPreviewStrategy implements PreviewStrategy{
        IImportHttpHelper iImportHttpHelper;

        @Override
        public String getCreateTxt() {
            return getString(R.string.example_create_project);
        }

        @Override
        public IImportHttpHelper getIImportHttpHelper() {
            if (iImportHttpHelper == null){
                iImportHttpHelper = new ImportProjectHelper(ImportPreviewActivity.this);
                iImportHttpHelper.setCallBack(new IImportHttpHelper.CallBack() {
                    @Override
                    public void onSuccess(QueryImportProjectResponseData.Data data) {
                        show(getString(R.string.create_success), true, 800);
                        // The project list refresh is requested immediately, ahead of the delayed
                        // navigation; this activity is not finished here.
                        AppManager.refreshMyProjectList();
                        create_txt.postDelayed(() -> {
                            String scene_type = data.getScene_type();
                            // Projects that QuestionStructUtil.isTest judges to be tests, from the
                            // numeric ptype turned into a string, open with the exam scene code
                            // instead of the server's scene_type.
                            if (QuestionStructUtil.isTest(data.getPtype()+"")){
                                scene_type = SceneType.SCENE_TYPE_EXAM.getServerCode();
                            }
                            Intent intent = new Intent(ImportPreviewActivity.this,
                                    EditProjectWebActivity.class);
                            intent.putExtra("theme", "white");
                            intent.putExtra("projectionId", data.getProject_id());
                            intent.putExtra("project_title", importProjectBean.getTitle());
                            intent.putExtra("scene_type", scene_type);
                            // The editor URL is the API base plus "/m/edit/" plus the new id; for
                            // an id of "p1" it ends in "/m/edit/p1".
                            intent.putExtra("url_tag", Api.BASE_URL+"/m/edit/"+data.getProject_id());
                            startActivity(intent);
                        }, 800);
                    }

                    @Override
                    public void onFail(AppError appError) {
                        handleFail(getString(R.string.example_import_create_fail),appError);
                    }
                });
            }
            return iImportHttpHelper;
        }

        @Override
        public boolean showTitle() {
            return true;
        }
    }

    /**
     * Separates the two import modes, so after setup onCreate and the click handler need no
     * further mode checks.
     */
    public interface PreviewStrategy{
        String getCreateTxt();
        IImportHttpHelper getIImportHttpHelper();
        boolean showTitle();
    }

    /**
     * Must run after addContentLayout, because both views come from that layout; onCreate calls it
     * before anything touches content_linear or create_txt.
     */
    private void bindViews() {
        content_linear = findViewById(R.id.content_linear);
        create_txt = findViewById(R.id.create_txt);
    }

    /**
     * Three quota errors get a dialog whose text depends on the cached package status: true picks
     * the ultimate-tier wording, false or absent the normal wording. Every other error goes to
     * Response.handleResponseError.
     */
    public void handleFail(String errorTip, AppError appError){
        if (appError == AppError.PROJECT_COUNT_LIMITED ||
                appError == AppError.QUESTION_COUNT_MAX ||
                appError == AppError.TP_TOO_MANY_OPTION){
            String tip = "";
            // Read at failure time, so any status written to the cache since onCreate is reflected
            // in the message.
            Boolean status = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
            switch (appError){
                case PROJECT_COUNT_LIMITED:
                    tip = status ? getResources().getString(R.string.limit_project_ultimate)
                            :getResources().getString(R.string.limit_project_normal);
                    break;
                case QUESTION_COUNT_MAX:
                    tip = status ? getResources().getString(R.string.limit_question_ultimate)
                            :getResources().getString(R.string.limit_question_normal);
                    break;
                case TP_TOO_MANY_OPTION:
                    tip = status ? getResources().getString(R.string.limit_option_ultimate)
                            :getResources().getString(R.string.limit_option_normal);
                    break;
            }
            // The dialog has a single OK button that only dismisses it, leaving the user on the
            // preview.
            IosAlertDialog dialog = new IosAlertDialog(this).builder()
                    .setTitle(tip);
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            Response.handleResponseError(appError);
        }
    }

}
