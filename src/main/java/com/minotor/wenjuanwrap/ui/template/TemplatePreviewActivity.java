/*
 * Shows a template's preview page in a web view and lets the user copy it into their own projects,
 * share it, collect or uncollect it, or open an AI editing page for it. onCreate reads the intent
 * extras and calls goTemplatePreview. That call fetches the template info, which replaces the
 * project id, scene type and title and loads the preview URL, then fetches the extra info that
 * sets the collect star. getLibFullInfo fills pType and pFuncId at the same time. Copying either
 * finishes at once or polls queryCopyProject through mHandler and mTimeRunnable once a second, at
 * most 60 times. These share cancelTimeRun, destroyed, queryTimeCount, oldProjectId and
 * tempCopyResponseData, and copySucceed then opens the editor or returns home.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.WVInterface;
import com.minotor.wenjuanwrap.models.MyCollectionMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.LibFullInfoData;
import com.minotor.wenjuanwrap.network.data.LibInfoData;
import com.minotor.wenjuanwrap.network.data.ModelExtraInfoResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.QueryCopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.sql.UserSetting;
import com.minotor.wenjuanwrap.sql.UserSettingDao;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.ArticleShareDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.sharpview.SharpTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Network callbacks overwrite the fields below as responses arrive, so click handlers and onResume
 * read whatever values are current at that moment.
 */
public class TemplatePreviewActivity extends BaseShareableActivity {
    private TextView mTitle_txt;
    private ImageView mBack_img;
    private ProgressWebView mWebview;
    private TextView useTextView;
    private LinearLayout mDrop_linear;
    private SharpTextView tip_view;
    /**
     * Starts as the "scene_type" extra and is replaced by the project's ptype_enname once template
     * info loads; it drives the page title, the AI URL and the 360/video branches after copying.
     */
    private String sceneTypeString;
    /**
     * onCreate overwrites this default with the P_TITLE extra, which is null when the extra is
     * absent; template info and getProjectDetail may replace it later.
     */
    private String title = "";
    /**
     * Stays "" unless getProjectDetail succeeds with status code 1; it is passed to the editor as
     * "begin_desc".
     */
    private String begin_desc = "";
    /**
     * Project id returned by the copy call and used as the key for each polling query.
     */
    private String oldProjectId;
    /**
     * Kept from the first copy response because copySucceed reads the new project id and the
     * tracking payload from it, even when the copy finished during polling.
     */
    private CopyProjectResponseData.Data tempCopyResponseData;
    private SelectPhotoManager selectPhotoManager;
    private String folderId;
    private LinearLayout share_layout;
    /**
     * Starts as the "projectionId" extra and is replaced by the project id from the template info.
     */
    private String projectId;
    /**
     * Comes from the "wj_data" extra; it keys the template info, extra info, collect and copy
     * requests.
     */
    private String lib_id;
    private LinearLayout collect_layout;
    private String sceneName;
    private ImageView collect_star;
    /**
     * Null until getModelInfoExtra succeeds; collect and share clicks do nothing while it is null.
     */
    private ModelExtraInfoResponseData modelExtraInfoResponseData;
    public static final String P_TITLE = "p_title";
    /**
     * pType and pFuncId are filled only by getLibFullInfo, so a modify click before that response
     * passes nulls into the AI URL.
     */
    private String pType;
    private String pFuncId;
    /**
     * One listener serves every clickable view wired in bindViews and dispatches on the view id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.useTextView:
                    // Logs an analytics event with the current project id, title and scene name
                    // before the copy starts.
                    Map<String, String> templatePreviewUseMap = new HashMap<>();
                    templatePreviewUseMap.put("p_id", projectId);
                    templatePreviewUseMap.put(P_TITLE, title);
                    templatePreviewUseMap.put("p_type", sceneName);
                    MobclickAgent.onEvent(TemplatePreviewActivity.this, "template_copy", templatePreviewUseMap);

                    copyProject(projectId);
                    break;
                case R.id.share_layout:
                    shareModel();
                    break;
                case R.id.modifyLayout: {
                    Intent intent = new Intent();
                    intent.setClass(TemplatePreviewActivity.this, AIWebActivity.class);
                    // Built from the current field values, so it reflects template info only after
                    // those requests have returned.
                    String url = Api.getTemplateAIUrl(sceneTypeString, pType, pFuncId,
                            lib_id, projectId, folderId);
                    intent.putExtra("url_tag", url);
                    intent.putExtra("add_param", "client=android&from=android&build_version=118");
                    intent.putExtra("theme", "white");
                    intent.putExtra("scene_type", sceneTypeString);
                    intent.putExtra("p_type", pType);
                    intent.putExtra("p_func_id", pFuncId);
                    intent.putExtra("folderId", folderId);
                    startActivity(intent);
                    break;
                }
                case R.id.collect_layout:
                    // Toggles the collect state: an already collected template sends 0 to
                    // uncollect, otherwise 1.
                    if (modelExtraInfoResponseData != null) {
                        if (modelExtraInfoResponseData.getData().isCollected()) {
                            collectModel(0);
                        } else {
                            collectModel(1);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set by copySucceed and onDestroy so the next run of mTimeRunnable stops polling; copyProject
     * resets it when a new poll chain starts.
     */
    private boolean cancelTimeRun = false;
    /**
     * Set in onDestroy so a copy response arriving after the activity is gone does not start
     * polling.
     */
    private boolean destroyed = false;
    /**
     * Bound to the main looper, so the polling runnable and the UI calls it triggers run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of polling queries sent for the current copy. With the one-second delay, 60 queries
     * give roughly a minute plus request time.
     */
    private int queryTimeCount = 0;
    /**
     * A single run either ends polling or sends one query. The chain continues only because
     * queryCopyProject's callbacks post this runnable again.
     */
    private final Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (cancelTimeRun || queryTimeCount >= 60) {
                // cancelled or polled too many times
                hideProgress();
            } else {
                // Counting happens before the query, so after the 60th query the next run hides
                // progress instead of sending a 61st.
                queryTimeCount += 1;
                queryCopyProject();
            }
        }
    };


    /**
     * Reads all extras before inflating the layout. bindViews must run before any view field is
     * used, and the template loading starts before the title is resolved, independently of it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneName = getIntent().getStringExtra("scene_name");
        sceneTypeString = getIntent().getStringExtra("scene_type");
        projectId = getIntent().getStringExtra("projectionId");
        // Created before bindViews because the web view interface set up there calls into it for
        // photo options and the camera.
        selectPhotoManager = new SelectPhotoManager(this);
        folderId = getIntent().getStringExtra("folderId");
        title = getIntent().getStringExtra(P_TITLE);
        lib_id = getIntent().getStringExtra("wj_data");
        setContentView(R.layout.activity_template_preview);
        setStatusBar(getResources().getColor(R.color.white));
        bindViews();
        mDrop_linear.setVisibility(View.GONE);
        // The tip is shown when no setting exists for the current user or its share_model_tag is
        // 0; dispatchTouchEvent stores 1 after the first touch, so it is hidden on later visits.
        UserSetting userSetting = UserSettingDao.getInstance().getCurrentSetting(Caches.getString(CacheKey.USER_ID));
        boolean isShowTag = true;
        if (userSetting != null) {
            if (userSetting.getShare_model_tag() != 0) {
                isShowTag = false;
            } else {
                isShowTag = true;
            }
        }
        if (isShowTag) {
            tip_view.setVisibility(View.VISIBLE);
        } else {
            tip_view.setVisibility(View.GONE);
        }
        // Asynchronous. It does nothing when the lib id is empty, and then the preview stays
        // blank.
        goTemplatePreview(lib_id);
        // Title resolution: start from the "scene_name" extra, let the first scene whose English
        // name matches scene_type replace it, and if the result is still null use SceneType's
        // text. For example, with no scene_name and an unknown scene_type, the title becomes the
        // SCENE_TYPE_WJ text.
        String pageTitle = sceneName;
        if (TempConstants.sceneDataList != null) {
            for (SceneData sceneData : TempConstants.sceneDataList) {
                if (sceneData.getNameEn().equals(sceneTypeString)) {
                    pageTitle = sceneData.getName();
                    break;
                }
            }
        }
        if (pageTitle == null) {
            SceneType sceneType = SceneType.getByServerCode(sceneTypeString);
            if (sceneType == null) {
                pageTitle = getString(SceneType.SCENE_TYPE_WJ.getTextResId());
            } else {
                pageTitle = getString(sceneType.getTextResId());
            }
        }
        mTitle_txt.setText(pageTitle);
        // Lets the photo manager pass picked files and camera results back into the page.
        selectPhotoManager.setProgressWebView(mWebview);
    }

    /**
     * Shows progress and starts two independent requests for the same id. Template info, on
     * success, chains into getModelInfoExtra, whose callbacks hide the progress. Full info runs
     * alongside and has no progress handling of its own.
     */
    private void goTemplatePreview(String libId) {
        if (TextUtils.isEmpty(libId)) {
            return;
        }
        showProgress();
        Api.getLibInfo(libId).execute(new Response<LibInfoData>(LibInfoData.class) {
            @Override
            public void onSucceed(LibInfoData data) {
                if (data != null && data.getData() != null) {
                    // A missing project leaves the intent-supplied id, scene type and title in
                    // place.
                    LibInfoData.ProjectData project = data.getData().getProject();
                    if (project != null) {
                        sceneTypeString = project.getPtype_enname();
                        projectId = project.getId();
                        title = project.getTitle();
                    }
                    if (!TextUtils.isEmpty(data.getData().getPreview())) {
                        String url = data.getData().getPreview();

                        if (!TextUtils.isEmpty(url)) {
                            // Adds the notip=1 parameter to the preview address before loading it.
                            url += "&notip=1";
                        }
                        showProgress();
                        mWebview.loadUrl(url);
                    }
                }
                // Runs even when the response carried no data, so the collect state and the hiding
                // of progress still happen. It uses the field lib_id, which is the value onCreate
                // passed in.
                getModelInfoExtra(lib_id, null);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });

        // Not chained to the first request, so pType and pFuncId may arrive before or after the
        // preview.
        getLibFullInfo(libId);
    }

    private void getLibFullInfo(String libId) {
        Api.getLibFullInfo(libId).execute(new Response<LibFullInfoData>(LibFullInfoData.class) {
            @Override
            public void onSucceed(LibFullInfoData data) {
                if (data != null && data.getData() != null) {
                    pFuncId = data.getData().getpFuncId();
                    pType = data.getData().getPType();
                }
            }
        });
    }

    private void bindViews() {
        mTitle_txt = (TextView) findViewById(R.id.title_txt);
        mBack_img = (ImageView) findViewById(R.id.back_img);
        mWebview = (ProgressWebView) findViewById(R.id.webview);
        useTextView = (TextView) findViewById(R.id.useTextView);
        mDrop_linear = (LinearLayout) findViewById(R.id.drop_linear);
        tip_view = (SharpTextView) findViewById(R.id.tip_view);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
        collect_star = (ImageView) findViewById(R.id.collect_star);
        // The modify view is not kept in a field; only its click is wired.
        findViewById(R.id.modifyLayout).setOnClickListener(onClickListener);
        mBack_img.setOnClickListener(onClickListener);
        useTextView.setOnClickListener(onClickListener);
        share_layout.setOnClickListener(onClickListener);
        collect_layout.setOnClickListener(onClickListener);
        // Only the photo-option, camera and hideErrorPage callbacks act; the rest are empty or
        // return false.
        mWebview.setWvInterface(new WVInterface() {
            @Override
            public void changeStatusBarColor(int color) {
            }

            @Override
            public void onShowOptions(String[] items, boolean hasRotate) {
                // Ignores the offered items and rotate flag and always asks for the option list
                // with false.
                selectPhotoManager.onShowOptions(false);
            }

            @Override
            public void onShowCamera() {
                selectPhotoManager.checkAndOpenCamera();
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void showErrorPage(String msg) {
            }

            @Override
            public void hideErrorPage() {
                // The web view calling hideErrorPage is one of the places that ends the progress
                // indicator.
                hideProgress();
            }
        });
    }

    /**
     * The parameter shadows the projectId field. An empty id returns before progress is shown;
     * otherwise the copy request carries the user id, an empty third argument, the folder and the
     * lib id.
     */
    private void copyProject(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        showProgress();
        Api.copyProject(Caches.getString(CacheKey.USER_ID),
                projectId, "",folderId, lib_id)
                .execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
                    @Override
                    public void onSucceed(CopyProjectResponseData data) {
                        if (data != null && data.getData() != null) {
                            String copyStatus = data.getData().getCopyStatus();
                            // Stored before branching because both copySucceed and the polling
                            // queries read these values later.
                            tempCopyResponseData = data.getData();
                            oldProjectId = data.getData().getOldProjectId();
                            // An empty status means the copy finished at once. Only
                            // "copy_progress" starts polling; any other status hides the progress.
                            if (TextUtils.isEmpty(copyStatus)) {
                                copySucceed();
                            } else {
                                // Resetting the counter and cancel flag gives each new copy a full
                                // 60 polls, even if an earlier chain was cancelled.
                                if (copyStatus.equals("copy_progress") && !destroyed) {
                                    cancelTimeRun = false;
                                    queryTimeCount = 0;
                                    // The first status query runs one second later.
                                    mHandler.postDelayed(mTimeRunnable, 1000);
                                } else {
                                    hideProgress();
                                }
                            }
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        // Every error hides progress and refreshes the project list before the
                        // error-specific handling.
                        hideProgress();
                        AppManager.refreshMyProjectList();
                        if (error == AppError.PROJECT_COUNT_LIMITED ||
                                error == AppError.QUESTION_COUNT_MAX ||
                                error == AppError.TP_TOO_MANY_OPTION) {
                            IosAlertDialog dialog;
                            String content = "";
                            // The stored package status chooses the "ultimate" or the "normal"
                            // wording of each limit message.
                            Boolean packageStatus = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                            switch (error) {
                                case PROJECT_COUNT_LIMITED:
                                    if (packageStatus) {

                                        content = getResources().getString(R.string.limit_project_ultimate);

                                    } else {
                                        content = getResources().getString(R.string.limit_project_normal);
                                    }
                                    break;
                                case QUESTION_COUNT_MAX:
                                    if (packageStatus) {

                                        content = getResources().getString(R.string.limit_question_ultimate);

                                    } else {
                                        content = getResources().getString(R.string.limit_question_normal);
                                    }
                                    break;
                                case TP_TOO_MANY_OPTION:
                                    if (packageStatus) {

                                        content = getResources().getString(R.string.limit_option_ultimate);

                                    } else {
                                        content = getResources().getString(R.string.limit_option_normal);
                                    }
                                    break;
                            }
                            // The message is used as the dialog title; the OK button only
                            // dismisses the dialog.
                            dialog = new IosAlertDialog(TemplatePreviewActivity.this).builder()
                                    .setTitle(content);
                            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                            // Returning here keeps super.onError from also handling these three
                            // limit errors.
                            return;
                        } else if (error == AppError.TEMPLATE_COPY_360) {
                            // TEMPLATE_COPY_360 sets the matching home flag only for 360 or video
                            // scenes, but returns to the home list for any scene.
                            if (SceneType.SCENE_TYPE_360.getServerCode().equals(sceneTypeString)) {//360
                                TempConstants.template360 = true;
                            } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(sceneTypeString)) {//视频
                                TempConstants.templateVideo = true;
                            }
                            AppManager.goHomeActivityList();
                            return;
                        }
                        super.onError(error);
                    }
                });

    }

    /**
     * Interprets the status the same way copyProject does: empty means done and "copy_progress"
     * means poll again. A missing body or an error is also retried after one second, while any
     * other status hides progress and ends the chain.
     */
    private void queryCopyProject() {
        Api.queryCopyProject(oldProjectId).execute(new Response<QueryCopyProjectResponseData>(QueryCopyProjectResponseData.class) {
            @Override
            public void onSucceed(QueryCopyProjectResponseData data) {
                if (data != null && data.getData() != null) {
                    String copyStatus = data.getData().getCopyStatus();
                    if (TextUtils.isEmpty(copyStatus)) {
                        copySucceed();
                    } else {
                        if (copyStatus.equals("copy_progress")) {
                            mHandler.postDelayed(mTimeRunnable, 1000);
                        } else {
                            hideProgress();
                        }
                    }
                } else {
                    mHandler.postDelayed(mTimeRunnable, 1000);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // Failed queries are retried too, so network errors also count toward the 60-query
                // limit.
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        });
    }

    /**
     * Setting cancelTimeRun first means a run still queued on mHandler only hides progress instead
     * of querying again.
     */
    private void copySucceed() {
        cancelTimeRun = true;
        hideProgress();

        if (tempCopyResponseData != null) {
            // The tracking event is sent only when the copy response included a creation payload.
            if (tempCopyResponseData.getProject_create_payload() != null) {
                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put("project_id", tempCopyResponseData.getProject_create_payload().getProject_id());
                properties.put("project_origin", tempCopyResponseData.getProject_create_payload().getProject_origin());
                properties.put("project_scene", tempCopyResponseData.getProject_create_payload().getProject_scene());
                MTrack.getInstance().track("project_create", properties);
            }
            String sceneTemp = null;
            // Maps the payload's scene, compared as the string form of each scene's numeric type,
            // to that scene's English name. For example, a project_scene of "3" matches a scene
            // whose type is 3. If nothing matches, sceneTypeString is used.
            if (TempConstants.sceneDataList != null && tempCopyResponseData.getProject_create_payload() != null) {
                for (SceneData sceneData : TempConstants.sceneDataList) {
                    if (String.valueOf(sceneData.getSceneType()).equals(tempCopyResponseData.getProject_create_payload().getProject_scene())) {
                        sceneTemp = sceneData.getNameEn();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(sceneTemp)) {
                sceneTemp = sceneTypeString;
            }

            // This branch tests sceneTypeString, not the looked-up sceneTemp. 360 and video copies
            // set a flag and go to the home list without opening the editor or finishing this
            // screen.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(sceneTypeString)) {//360
                TempConstants.template360 = true;
                AppManager.goHomeActivityList();
            } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(sceneTypeString)) {//视频
                TempConstants.templateVideo = true;
                AppManager.goHomeActivityList();
            } else {
                // The project list is refreshed before the editor opens so it includes the new
                // copy.
                AppManager.refreshMyProjectList();
                Intent intent = new Intent(TemplatePreviewActivity.this, EditProjectWebActivity.class);
                intent.putExtra("theme", "white");
                intent.putExtra("projectionId", tempCopyResponseData.getProject_id());
                intent.putExtra("project_title", title);
                intent.putExtra("begin_desc", begin_desc);
                intent.putExtra("scene_type", sceneTemp);
                // The editor URL is the base URL plus "/m/edit/" and the new project id.
                intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + tempCopyResponseData.getProject_id());
                startActivity(intent);
                // Finishing here means going back from the editor skips this preview.
                finish();
            }
        }

    }

    /**
     * The flags are set before super.onDestroy. After that, a queued poll run only hides progress,
     * and a late copy response cannot start polling.
     */
    @Override
    protected void onDestroy() {
        cancelTimeRun = true;
        destroyed = true;
        super.onDestroy();
    }

    /**
     * The first ACTION_DOWN anywhere while the tip is visible hides it and stores share_model_tag
     * as 1 for the current user. The event is still passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (tip_view.getVisibility() == View.VISIBLE) {
                tip_view.setVisibility(View.GONE);
                UserSettingDao.getInstance().updateValue(Caches.getString(CacheKey.USER_ID), "share_model_tag", 1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Status -1 or -2 shows the deleted-project message, refreshes the list and returns home after
     * 1300 ms. Otherwise, status code 1 replaces title and begin_desc with their HTML-stripped
     * text.
     */
    private void getProjectDetail(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        Api.editProject(Caches.getString(CacheKey.USER_ID), projectId).execute(new Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData data) {
                if (data.getData().getStatus() == -1
                        || data.getData().getStatus() == -2) {
                    hideProgress();
                    show(getString(R.string.edit_err_delete), true);
                    AppManager.refreshMyProjectList();
                    // new Handler() with no argument binds to the looper of the thread running
                    // this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.goHomeActivityList(TemplatePreviewActivity.this);
                        }
                    }, 1300);
                } else {
                    if (data.getStatusCode() == 1) {
                        title = CommonUtils.delHTMLTag(data.getData().getTitle());// 避免标题隐藏不了HTML标签
                        begin_desc = CommonUtils.delHTMLTag(data.getData().getBegin_desc());
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Hides progress on success or error and sets the star icon from the collected flag. The
     * optional message is shown only after the refreshed state arrives, so collectModel's toast
     * appears together with the updated star.
     */
    private void getModelInfoExtra(String libId, final String msg) {
        if (TextUtils.isEmpty(libId)) {
            return;
        }
        Api.getModelExtra(libId).execute(new Response<ModelExtraInfoResponseData>(ModelExtraInfoResponseData.class) {
            @Override
            public void onSucceed(ModelExtraInfoResponseData data) {
                hideProgress();
                modelExtraInfoResponseData = data;
                if (modelExtraInfoResponseData != null) {
                    if (modelExtraInfoResponseData.getData().isCollected()) {
                        collect_star.setImageResource(R.drawable.collect_enable);
                    } else {
                        collect_star.setImageResource(R.drawable.preview_collect);
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    show(msg, true);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * collect is 1 to collect and 0 to cancel. On success it picks the matching message, reloads
     * the extra info to refresh the star and toast, and posts MyCollectionMessageEvent for other
     * EventBus subscribers.
     */
    private void collectModel(final int collect) {
        showProgress();
        Api.collectModel(lib_id, collect).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                String msg = "";
                if (collect == 0) {
                    msg = getString(R.string.cancel_model_success);
                } else {
                    msg = getString(R.string.collect_model_success);
                }
                getModelInfoExtra(lib_id, msg);
                EventBus.getDefault().post(new MyCollectionMessageEvent());
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * Each share target id maps to a SHARE_MEDIA value, and the link option maps to WEIXIN_CIRCLE.
     * An unmatched id leaves the type null. The share is sent only once the extra info has loaded,
     * with its share URL completed by addUrlDomainAuto.
     */
    private void shareModel() {
        final ArticleShareDialog shareDialog = new ArticleShareDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        shareDialog.setOnShareClickListener(new ArticleShareDialog.onShareClickListener() {
            @Override
            public void onClick(int id) {
                String desc = getString(R.string.model_share_desc);
                String name = "";
                SHARE_MEDIA type = null;
                switch (id) {
                    case R.id.qq_txt:
                        name = getString(R.string.QQ);
                        type = SHARE_MEDIA.QQ;
                        break;
                    case R.id.wb_txt:
                        name = getString(R.string.weibo);
                        type = SHARE_MEDIA.SINA;
                        break;
                    case R.id.wx_txt:
                        name = getString(R.string.weixin);
                        type = SHARE_MEDIA.WEIXIN;
                        break;
                    case R.id.link_txt:
                        name = getString(R.string.link);
                        type = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                }
                if (modelExtraInfoResponseData != null) {
                    shareUrlCommon(type, title,
                            desc, CommonUtils.addUrlDomainAuto(modelExtraInfoResponseData.getData().getShare_url()),
                            null);
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Logs template_view on every resume with the current values. Resumes after the template info
     * arrives therefore report the server's project id and title rather than the intent's.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> templatePreviewMap = new HashMap<>();
        templatePreviewMap.put("p_id", projectId);
        templatePreviewMap.put(P_TITLE, title);
        templatePreviewMap.put("p_type", sceneName);
        MobclickAgent.onEvent(TemplatePreviewActivity.this, "template_view", templatePreviewMap);

    }

    /**
     * Forwards every activity result, with the photo manager's file URI, to the web view so the
     * page gets the picked file or camera image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebview.handleSelectFileResult(requestCode, resultCode, intent, selectPhotoManager.getFileUri());
    }
}
