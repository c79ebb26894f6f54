/*
 * Shows a project's survey report pages in a WebView: a statistics chart page and an answer-detail
 * page. On create it requests the report links and the project's question structure, and the link
 * response picks the page to load from currentIndex. MyWebViewClient watches navigation: it
 * updates currentIndex and the title, and appends client query parameters to report URLs. The page
 * calls back through the JavascriptInterface methods, which run on the UI thread and start network
 * requests or open other screens. ReportMessageEvent posts reload links, filters, share settings
 * or the rank setting; the fields urls, questions, shareSetting, assessRankResponseData and
 * hasCorrectRate carry results from one request to later handlers.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.models.ReportMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.AssessRankResponseData;
import com.minotor.wenjuanwrap.network.data.CorrectRateListResponseData;
import com.minotor.wenjuanwrap.network.data.DownloadReportResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.ReportFilterResponseData;
import com.minotor.wenjuanwrap.network.data.ReportLinkResponseData;
import com.minotor.wenjuanwrap.network.data.ReportShareResponseData;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.ui.my_project.CustomerWebActivity;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.my_project.adapter.ReportSelectQuestionAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.ReportShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report screen builds on CommonWebActivity, using its webView, progress helpers, share
 * helpers and postMessage bridge.
 */
public class ProjectDataActivity extends CommonWebActivity {

    /**
     * Query suffixes appended to server report URLs; each is added only when the URL does not
     * already contain it, so a URL is never extended twice.
     */
    private static final String HIDE_NAVI_PARAM_STATS = "&v_f=android&page_version=v1";
    private static final String HIDE_NAVI_PARAM_DETAIL = "&client=android&page_version=v1";
    private static final String HIDE_NAVI_PARAM_SUBPAGE = "&hide_header=1";
    /**
     * For sharing, OLD_CLIENT_PARAM is removed from the report URL and SHARE_INFO appended, e.g.
     * "…?id=7&client=Android" becomes "…?id=7&v_type=result_share".
     */
    private static final String SHARE_INFO="&v_type=result_share";
    private static final String OLD_CLIENT_PARAM = "&client=Android";

    public static final int INDEX_CHART = 0;//统计报表
    public static final int INDEX_DETAIL = 1;//答卷详情

    public static final String INDEX = "index";//跳转到指定页面index
    /**
     * Picks which of urls to load once getReportLink succeeds, and is rewritten by onPageStarted
     * as the user moves between chart and detail pages.
     */
    private int currentIndex;
    /**
     * Index 0 is the statistics report URL and index 1 the response-detail URL; null until the
     * first successful getReportLink, and replaced on each later success.
     */
    private String[] urls = null;
    private ProjectV3 data;

    private PtrFrameLayout mPtrFrameLayout;

    /**
     * When true, onPause fades dimView in and onResume fades it out, then clears the flag.
     */
    private boolean showDim = false;
    private View dimView;
    /**
     * Request to open the page's delete dialog; it is consumed in onPageFinished only when the
     * finished URL is the detail page.
     */
    private boolean showDeleteDialog = false;
    /**
     * True after showDeleteDialog ran; it blocks pull-to-refresh and is reset at the start of
     * every page load.
     */
    private boolean isDeleteDialogShowing = false;
    /**
     * Last touch point seen on ACTION_MOVE; each move compares itself with the previous move, not
     * with the down position.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Set only by getCorrectRateData from the total page count; correctRateClick reads it to
     * choose between opening the rate screen and a toast.
     */
    private boolean hasCorrectRate;

    private ReportShareDialog reportShareDialog;
    private ReportShareResponseData.Data shareSetting;
    private ArrayList<ProjectResponseData.Question_list> questions;
    private AssessRankResponseData assessRankResponseData;

    /**
     * Written by handleSuccess; 0 when the filter response is empty, otherwise the number of
     * filter entries whose question was found and has a supported type.
     */
    private int validFilterNum;//报表有效过滤条数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras must be read before the requests below, which use data's id; a missing
        // "project" extra would fail at setTitle.
        currentIndex = getIntent().getIntExtra(INDEX, 0);
        data = (ProjectV3) getIntent().getSerializableExtra("project");

        setWhiteTheme();
        bindViews();
        setTitle(data.getTitle());
        // getReportLink shows the progress indicator and both requests' callbacks hide it, so
        // whichever finishes first removes it.
        getReportLink();
        getProjectDetail();
    }

    /**
     * Views must be bound before getReportLink, whose success handler loads into webView.
     */
    private void bindViews() {
        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);
        dimView = findViewById(R.id.dim_view);

        webView.setWebViewClient(new MyWebViewClient());
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the WebView is scrolled to the top and the page's
                // delete dialog is not open, so a pull inside the dialog does not reload the page.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header)
                        && !isDeleteDialogShowing;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reloading the page ends in onPageFinished, which completes the refresh
                // animation.
                webView.reload();
            }
        });
    }

    /**
     * Fetches the chart and detail URLs for the current user and project, stores them in urls and
     * loads the page chosen by currentIndex.
     */
    private void getReportLink() {
        String userId = Caches.getString(CacheKey.USER_ID);
        ServerRequest request = Api.getReportLink(userId, data.getId());
        showProgress();

        request.execute(new Response<ReportLinkResponseData>(ReportLinkResponseData.class) {
            @Override
            public void onSucceed(ReportLinkResponseData data) {
                hideProgress();
                // Any other status code leaves urls unchanged and loads nothing.
                if (data.getStatusCode() == 1) {//1是成功
                    urls = new String[]{data.getData().getReport_url(), data.getData().getRspd_detail_url()};
                    // Example: with currentIndex 1 the page loads urls[1] +
                    // "&client=android&page_version=v1"; an index other than 0 or 1 loads nothing.
                    switch (currentIndex) {
                        case INDEX_CHART:
                            webView.loadUrl(urls[0] + HIDE_NAVI_PARAM_STATS);
                            break;
                        case INDEX_DETAIL:
                            webView.loadUrl(urls[1] + HIDE_NAVI_PARAM_DETAIL);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                super.onError(error);
                // A project that does not belong to the user closes the screen after the base
                // error handling.
                if (error == AppError.PROJECT_OWNER_NOT_MATCHED) {
                    finish();
                }
            }


        });
    }

    /**
     * Requests the first page of correct-rate data in question order only to learn whether any
     * exists; total_page 0 means none, and the result is cached in hasCorrectRate.
     */
    private void getCorrectRateData() {
        showProgress();
        CorrectRateActivity.OrderType currentOrder = CorrectRateActivity.OrderType.BY_ORDER;
        ServerRequest request = Api.getCorrectRate(data.getId(), currentOrder.nameEn, 1);
        request.execute(new Response<CorrectRateListResponseData>(CorrectRateListResponseData.class) {
            @Override
            public void onSucceed(CorrectRateListResponseData data) {
                hideProgress();
                if (data != null && data.getStatusCode() == 1) {
                    int number = data.getData().getTotal_page();
                    hasCorrectRate = number != 0;
                    if (hasCorrectRate) {
                        Intent intent = new Intent(ProjectDataActivity.this, CorrectRateActivity.class);
                        // The outer project is reached through ProjectDataActivity.this.data
                        // because the callback parameter named data shadows the field.
                        intent.putExtra("projectionId", ProjectDataActivity.this.data.getId());
                        intent.putExtra("wj_data", ProjectDataActivity.this.data.getTitle());
                        startActivity(intent);
                    } else {
                        show(getString(R.string.rate_correct_empty), true);
                    }
                }
            }

            @Override

            public void onError(AppError error) {
                hideProgress();
                super.onError(error);
            }
        });
    }

    /**
     * Calls the page's own toggleDelShow script, then marks the dialog as open so pull-to-refresh
     * stays off until the next page load.
     */
    private void showDeleteDialog() {
        webView.loadUrl("javascript:toggleDelShow()");
        isDeleteDialogShowing = true;
        AppManager.refreshMyProjectList();

        MobclickAgent.onEvent(this,"report_delete_answer");

    }


    /**
     * 报表下载
     *
     * @param report_name
     * @param rspd_condition
     * @param report_format
     */
    public void downloadReport(String report_name, String rspd_condition, String report_format) {
        // The progress toast is dismissed on both success and error, so it cannot remain on screen
        // after the request ends.
        final WJToast wjToast = new WJToast(this);
        wjToast.showWithProgress();
        ServerRequest request = Api.downloadReport(report_name, rspd_condition, report_format);
        request.execute(new Response<DownloadReportResponseData>(DownloadReportResponseData.class) {
            @Override
            public void onSucceed(DownloadReportResponseData data) {
                String urlPart = data.getReportUrl();
                String reportHost = urlPart.startsWith("http") ? urlPart : Api.getBaseUrl() + urlPart;
                //使用外部浏览器打开
                CommonUtils.openBrowser(ProjectDataActivity.this, reportHost);
                wjToast.dismiss();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                wjToast.dismiss();
            }
        });
    }

    /**
     * Loads the report share settings into shareSetting; on error an empty Data object is stored
     * instead, so shareReport still opens its dialog with default settings.
     */
    private void getReportShareInfo(String pid) {
        ServerRequest request = Api.getReportShareInfo(pid);
        request.execute(new Response<ReportShareResponseData>(ReportShareResponseData.class) {
            @Override
            public void onSucceed(ReportShareResponseData data) {
                shareSetting = data.getData();
            }

            @Override
            public void onError(AppError error) {
                shareSetting = new ReportShareResponseData.Data();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // On the top-level answer list or chart page the screen closes; on any other page the
        // parent's title-bar back handling runs.
        String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl) &&
                (currentUrl.contains("report/weixin_survey_list/") || currentUrl.contains("/report/weixin/"))) {
            finish();
        } else {
            // Calling super here, rather than this class's onTitleBarLeftBtnClick, avoids a loop,
            // since that override calls onBackPressed.
            super.onTitleBarLeftBtnClick(null);
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // The title-bar back button follows the same rules as the hardware back key.
        onBackPressed();
    }

    /**
     * Queues the file at reportHost with the system DownloadManager, over Wi-Fi or mobile data,
     * including roaming, into the app's external Downloads directory with a completion
     * notification.
     */
    private void downloadByManager(String reportHost) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(reportHost));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle("报表下载");
        request.allowScanningByMediaScanner();
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "");
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    /**
     * Returns without showing anything until share settings are loaded, or replaced by defaults
     * after an error; a new dialog is built on each call and refreshed with the latest settings.
     */
    private void shareReport() {
        if (shareSetting == null) {
            return;
        }

        reportShareDialog = new ReportShareDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        reportShareDialog.setPid(data.getId());
        reportShareDialog.refreshReportSetting(shareSetting);//每次分享时刷新报表分享设置

        reportShareDialog.setOnShareClickListener(new ReportShareDialog.onShareClickListener() {
            @Override
            public void onClick(int id) {
                // urls[0] is read on each click, so this relies on getReportLink having succeeded
                // before the share dialog opens.
                String shareUrl = urls[0].replace(OLD_CLIENT_PARAM, "") + SHARE_INFO;//报表地址
                String wjType="";
                // This map shadows the project field, so inside the listener data is the analytics
                // payload.
                HashMap<String,String> data=new HashMap<>();
                switch (id) {
                    case R.id.wx_txt:
                        SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                        shareCommon(shareMedia, shareUrl);
                        wjType="微信";
                        break;

                    case R.id.qq_txt:
                        shareMedia = SHARE_MEDIA.QQ;
                        shareCommon(shareMedia, shareUrl);
                        wjType="QQ";
                        break;

                    case R.id.wb_txt:
                        shareMedia = SHARE_MEDIA.SINA;
                        shareCommon(shareMedia, shareUrl);
                        wjType="微博";

                        break;

                    case R.id.link_txt:
                        copyLink(shareUrl);
                        wjType="链接";
                        break;
                    default:
                        break;
                }
                // wj_type stays an empty string for any id not handled above.
                data.put("wj_type",wjType);
          /*
            report_share:{wj_type:链接|微信|微博|QQ}
           */
                MobclickAgent.onEvent(ProjectDataActivity.this,"report_share",data);
            }
        });
        reportShareDialog.show();
    }

    /**
     * Loads the project structure and flattens all question pages into questions, cleaning titles
     * for display; handleSuccess and the test-query screen depend on this list.
     */
    private void getProjectDetail() {
        String userId = Caches.getString(CacheKey.USER_ID);
        ServerRequest request = Api.editProject(userId, data.getId());

        request.execute(new Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData data) {
                hideProgress();
                // The list is created before the null check, so after any successful callback
                // questions is non-null even if the payload is null.
                questions = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.getData().getQuestionpage_list().size(); i++) {
                        ProjectResponseData.Questionpage_list list = data.getData().getQuestionpage_list().get(i);
                        for (int j = 0; j < list.getQuestion_list().size(); j++) {
                            ProjectResponseData.Question_list listBean = list.getQuestion_list().get(j);
                            // HTML tags are stripped while images are kept as a text placeholder,
                            // for both question and option titles.
                            listBean.setTitle(CommonUtils.delHTMLTagKeepImg(listBean.getTitle(), "[图片]"));
                            // Question ids come from the page's id list by position, so
                            // question_list and question_id_list must be aligned index by index.
                            listBean.setQuestion_id(list.getQuestion_id_list().get(j));
                            for (ProjectResponseData.Option_list option : listBean.getOption_list()) {
                                if (option != null) {
                                    String optionTitle = CommonUtils.delHTMLTagKeepImg(option.getTitle(), "[图片]");
                                    // An option whose cleaned title is blank gets a placeholder
                                    // title instead, so it does not appear as an empty row.
                                    if (TextUtils.isEmpty(optionTitle.trim())) {
                                        option.setTitle("[空]");
                                    } else {
                                        option.setTitle(optionTitle);
                                    }
                                }

                            }
                        }
                        questions.addAll(list.getQuestion_list());
                    }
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
     * Loads the report filters; typed data is used directly, otherwise the raw origin_json is
     * parsed by parseFilterData. A parse failure is only printed, leaving validFilterNum
     * unchanged.
     */
    private void getFilterInfo(String pid) {
        showProgress();
        ServerRequest request = Api.getReportFilter(pid);
        request.execute(new Response<ReportFilterResponseData>(ReportFilterResponseData.class) {
            @Override
            public void onSucceed(ReportFilterResponseData data) {
                hideProgress();
                if (data.getData() != null) {
                    handleSuccess(data);
                } else if (!TextUtils.isEmpty(data.getOrigin_json())) {
                    try {
                        ReportFilterResponseData reviseData = parseFilterData(data.getOrigin_json());
                        handleSuccess(reviseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                super.onError(error);
            }
        });
    }

    /**
     * Stores the rank response, then opens the rank list screen when ranking is already set up or
     * the rank setting screen when it is not.
     */
    private void getAssessRank(String projectId) {
        ServerRequest request = Api.getAssessRank(projectId);
        request.execute(new Response<AssessRankResponseData>(AssessRankResponseData.class) {
            @Override
            public void onSucceed(AssessRankResponseData data) {
                assessRankResponseData = data;

                MobclickAgent.onEvent(ProjectDataActivity.this,"report_test_order_click");

                boolean isSet = false;
                if (assessRankResponseData != null) {
                    // getData() is read without a null check, so a response with no data object
                    // fails here.
                    isSet = assessRankResponseData.getData().getIs_set();
                }
                Intent intent = new Intent();
                if (isSet) {
                    intent.setClass(ProjectDataActivity.this, TestScoreOrderListActivity.class);
                    intent.putExtra("projectionId", ProjectDataActivity.this.data.getId());
                } else {
                    intent.setClass(ProjectDataActivity.this, TestScoreOrderSetActivity.class);
                    intent.putExtra("projectionId", ProjectDataActivity.this.data.getId());
                }
                startActivity(intent);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Turns raw filter JSON of the form {"data":[{questionId:{…}}, …]} into a list of single-entry
     * maps; e.g. [{"q1":{…},"q2":{…}}] yields two maps, one for q1 and one for q2.
     */
    public static ReportFilterResponseData parseFilterData(String filterData) throws JSONException {
//data下面的json对象实际完全可以看做Map所对应的value,用gson解析出一对一关系的map即可

        ReportFilterResponseData entity = new ReportFilterResponseData();
        List<Map<String, ReportFilterResponseData.ConditionData>> dataList = new ArrayList<>();
        entity.setData(dataList);

        JSONObject jsonObject = new JSONObject(filterData);
        JSONArray array = jsonObject.optJSONArray("data");

        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject selectItem = array.optJSONObject(i);
            Iterator iterator = selectItem.keys();
            while (iterator.hasNext()) {
                String questionId = (String) iterator.next();
                // getString returns the nested object's JSON text, which Gson then maps onto
                // ConditionData.
                String objString = selectItem.getString(questionId);
                // An entry Gson cannot convert is dropped silently while the remaining entries are
                // kept.
                try {
                    ReportFilterResponseData.ConditionData data = gson.fromJson(objString, ReportFilterResponseData.ConditionData.class);
                    Map<String, ReportFilterResponseData.ConditionData> conditionDataMap = new HashMap<>();
                    conditionDataMap.put(questionId, data);
                    dataList.add(conditionDataMap);
                } catch (Exception e) {

                }
            }
        }
        return entity;
    }

    /**
     * Links each filter condition to its question and counts usable filters; questions must
     * already be filled by getProjectDetail for any match to occur.
     */
    private void handleSuccess(ReportFilterResponseData data) {
        //1.ConditionData 初始化筛选条目信息
        if (data.getData() != null && data.getData().size() > 0) {
            int count = 0;
            List<Map<String, ReportFilterResponseData.ConditionData>> conditionDataList = data.getData();
            for (Map<String, ReportFilterResponseData.ConditionData> item : conditionDataList) {
                for (Map.Entry<String, ReportFilterResponseData.ConditionData> entry : item.entrySet()) {
                    String questionId = entry.getKey();//得到当前设置筛选条件对应的id
                    ReportFilterResponseData.ConditionData conditionData = entry.getValue();
                    // The map key is the only place the question id lives, so it is copied into
                    // the condition for later use.
                    conditionData.setQuestion_id(questionId);//补充数据筛选对应的问题的id
                    for (ProjectResponseData.Question_list question : questions) {//遍历所有问题
                        // Matching compares the key with the question's object id; the first match
                        // wins and ends the inner search.
                        if (questionId.equals(question.get_id().get$oid())) {//找到当前筛选项对应的问题
                            conditionData.setQuestion_list(question);
                            //只有支持展示的UI才做统计
                            if (ReportSelectQuestionAdapter.getSupportType(question) != -1) {
                                count++;
                            }
                            break;
                        }
                    }
                }
            }
            validFilterNum = count;
        } else {
            validFilterNum = 0;
        }
    }

    /**
     * Weibo gets a plain text post built from the string resource, with every "x" replaced by the
     * project title and the share URL appended; other platforms get a link card titled with the
     * project name.
     */
    private void shareCommon(SHARE_MEDIA shareTo, String shareUrl) {
        LogUtil.e("shareUrl", shareUrl);
        if (shareTo == SHARE_MEDIA.SINA) {
            String content = getString(R.string.report_share_wb);
            content = content.replace("x", data.getTitle());
            content = content + shareUrl;
            shareTextImageCommon(shareTo, content, null);
        } else {
            shareUrlCommon(shareTo, data.getTitle(), "统计报表", shareUrl, null);
        }
    }


    /**
     * Delivered on the main thread, so these handlers may touch views and start requests directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkEvent(ReportMessageEvent event) {
        switch (event.getOperation()) {
            case REFRESH_CHART:
                // A chart refresh reloads the links, which reloads the page, and recounts the
                // filters.
                getReportLink();//统计报表刷新
                getFilterInfo(data.getId());
                break;
            case REFRESH_SHARE:
                getReportShareInfo(data.getId());
                break;
            case REFRESH_RANK:
                getAssessRank(data.getId());
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the screen's title, currentIndex and tracking in step with the page the WebView shows,
     * and appends the client parameters each report page expects.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Any new page closes the delete dialog state, so pull-to-refresh works again.
            isDeleteDialogShowing = false;

            if (url.contains("report/weixin_survey_list/") || url.contains("/mobile/report/answer/")) {//答卷详情
                MTrack.getInstance().resume("data_details","数据详情");
                MobclickAgent.onEvent(ProjectDataActivity.this,"report_detail");

                // Navigation inside the WebView updates currentIndex, so a later
                // ReportMessageEvent reload returns to the page the user was on.
                currentIndex = INDEX_DETAIL;
                setTitle(data.getTitle());

            } else if (url.contains("/report/weixin/") || url.contains("/mobile/report/statistical/")) {//统计报表

                MTrack.getInstance().resume("data_reports","统计报表");
                MobclickAgent.onEvent(ProjectDataActivity.this,"report_chart");

                currentIndex = INDEX_CHART;
                setTitle(data.getTitle());
            } else if (url.contains("/report/weixin_detail/")) {//答卷个人详情

                // Individual answer pages and blank-answer pages get fixed titles instead of the
                // project title.
                setTitle("答卷详情");

            } else if (url.contains("/report/blank_data/")) {//空白答卷，填写答案

                setTitle("答案");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("shouldOverrideUrlLoading", url);
            if (url.contains("report/weixin_survey_list/") || url.contains("/mobile/report/answer/")) {//答卷详情

                // Example: ".../mobile/report/answer/1?x=1" becomes
                // ".../mobile/report/answer/1?x=1&v_f=android&page_version=v1".
                if (!url.contains(HIDE_NAVI_PARAM_STATS)) {
                    url += HIDE_NAVI_PARAM_STATS;
                    webView.loadUrl(url);
                    return true;
                }

            } else if (url.contains("/report/weixin/") || url.contains("/mobile/report/statistical/")) {//统计报表

                if (!url.contains(HIDE_NAVI_PARAM_DETAIL)) {
                    url += HIDE_NAVI_PARAM_DETAIL;
                    webView.loadUrl(url);
                    return true;
                }
            } else if (url.contains("/report/weixin_detail/")) {//答卷个人详情

                if (!url.contains(HIDE_NAVI_PARAM_SUBPAGE)) {
                    url += HIDE_NAVI_PARAM_SUBPAGE;
                    webView.loadUrl(url);
                    return true;
                }
            } else if (url.contains("/report/blank_data/")) {//空白答卷，填写答案

                if (!url.contains(HIDE_NAVI_PARAM_SUBPAGE)) {
                    url += HIDE_NAVI_PARAM_SUBPAGE;
                    webView.loadUrl(url);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.e("onPageFinished", url);
            super.onPageFinished(view, url);
            // Ends the pull-to-refresh animation started in onRefreshBegin, and is harmless when
            // no refresh is running.
            mPtrFrameLayout.refreshComplete();
            //WebView加载完成后，检测是否有删除答卷弹窗，需要直接显示弹窗
            if (urls != null && urls.length > 1 && url.startsWith(urls[1])) {
                if (showDeleteDialog) {
                    showDeleteDialog();
                    showDeleteDialog = false;
                }
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int deltaX = Math.abs(moveX - mDownX);
                int deltaY = Math.abs(moveY - mDownY);
                // Example: a move of 30 px across and 10 px down is horizontal, so parents must
                // not intercept and refresh is off; 5 across and 20 down turns refresh back on.
                if (deltaX > deltaY) {
                    webView.requestDisallowInterceptTouchEvent(true);
                    mPtrFrameLayout.setEnabled(false);
                } else {
                    webView.requestDisallowInterceptTouchEvent(false);
                    mPtrFrameLayout.setEnabled(true);
                }
                mDownX = moveX;
                mDownY = moveY;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Refresh is re-enabled when the gesture ends or is cancelled, so a horizontal
                // drag never leaves it off.
                mPtrFrameLayout.setEnabled(true);
                break;
            case MotionEvent.ACTION_UP:
                mPtrFrameLayout.setEnabled(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a 200 ms fade of dimView between the given alpha values; the caller must start it.
     */
    private ValueAnimator alphaAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                dimView.setAlpha(alpha);
                // The view is hidden only at exactly zero alpha, which a fade that ends at 0
                // reaches on its last frame.
                if (alpha == 0) {
                    dimView.setVisibility(View.GONE);
                } else {
                    dimView.setVisibility(View.VISIBLE);
                }

            }
        });

        return animator;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showDim) {
            // Fades the dim overlay in while another screen covers this one.
            ValueAnimator animator = alphaAnimator(0, 1.0f);
            animator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showDim) {
            ValueAnimator animator = alphaAnimator(1.0f, 0f);
            animator.start();
            // The flag is cleared after the fade-out, so later resumes do not animate again.
            showDim = false;
        }
    }

    /**
     * Called from page script, so the work is moved to the UI thread; it acts only when the page
     * passes the string "undefined".
     */
    @JavascriptInterface
    public void testRankClick(String param) {
        runOnUiThread(() -> {
            if ("undefined".equals(param)) {

                MobclickAgent.onEvent(this,"report_test_order_click");

                // Uses the cached rank response; if getAssessRank has not run yet, isSet stays
                // false and the setting screen opens.
                boolean isSet = false;
                if (assessRankResponseData != null) {
                    isSet = assessRankResponseData.getData().getIs_set();
                }
                Intent intent = new Intent();
                if (isSet) {
                    intent.setClass(this, TestScoreOrderListActivity.class);
                    intent.putExtra("projectionId", this.data.getId());
                } else {
                    intent.setClass(this, TestScoreOrderSetActivity.class);
                    intent.putExtra("projectionId", this.data.getId());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Page-script entry for the correct-rate button; it relies on hasCorrectRate, which stays
     * false until getCorrectRateData has succeeded.
     */
    @JavascriptInterface
    public void correctRateClick(String param) {
        runOnUiThread(() -> {
            if ("undefined".equals(param)) {
                if (hasCorrectRate) {
                    Intent intent = new Intent(ProjectDataActivity.this, CorrectRateActivity.class);
                    intent.putExtra("projectionId", ProjectDataActivity.this.data.getId());
                    intent.putExtra("wj_data", data.getTitle());
                    startActivity(intent);
                } else {
                    show(getString(R.string.rate_correct_empty), true);
                }
            }
        });
    }

    @JavascriptInterface
    public void isPullRefreshEnable(boolean enable) {
        runOnUiThread(() -> mPtrFrameLayout.setEnabled(enable));
    }


    @JavascriptInterface
    @Override
    public void postMessage(String name) {
        // The parent's handling runs first, then the message is read as JSON like
        // {"type":"assess_accuracy"}, whose type picks the action.
        super.postMessage(name);
        if ("undefined".equals(name)) {
            // The "undefined" check and toast run on the calling thread; only JSON handling is
            // posted to the UI thread.
            CommonUtils.toast("确认参数必须是string");
        } else {
            runOnUiThread(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(name);
                    String type = jsonObject.getString("type");
                    switch (type) {
                        case "assess_rank":
                            getAssessRank(data.getId());
                            break;
                        case "assess_accuracy":
                            getCorrectRateData();
                            break;
                        case "assess_search_setting":
                            MobclickAgent.onEvent(this,"report_test_query_click");

                            Intent intent=new Intent(this,TestQueryListActivity.class);
                            // The question list goes through MyProjectEditDepository instead of
                            // the intent, and may still be null if getProjectDetail has not
                            // finished.
                            MyProjectEditDepository.setQuestions(questions);
                            intent.putExtra("projectionId",data.getId());
                            startActivity(intent);
                            break;
                        case "customer_service_online":
                            Intent intent1 = new Intent(this, CustomerWebActivity.class);
                            intent1.putExtra("title", getString(R.string.online_server));
                            // The online service URL is built by appending the cached user id to
                            // the base service address.
                            intent1.putExtra("url_tag", ContactUsActivity.ONLINE_URL + Caches.getString(CacheKey.USER_ID));
                            intent1.putExtra("theme", "white");
                            startActivity(intent1);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "type" key ends here with a toast, and nothing
                    // is opened.
                    CommonUtils.toast("json解析出错");
                    e.printStackTrace();
                }
            });

        }
    }




    @Override
    public int getLayoutResId() {
        return R.layout.activity_project_data_layout;
    }
}
