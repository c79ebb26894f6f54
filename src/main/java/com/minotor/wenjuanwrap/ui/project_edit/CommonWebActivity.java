/*
 * Hosts a web page in a ProgressWebView and registers this activity as the page's "android" script
 * bridge, so the page can ask the app to copy, preview and publish projects, share to WeChat, QQ
 * and Weibo, recharge through WeChat pay, pick files and open other screens. Most bridge calls
 * come in on a script thread and are moved to the UI thread before touching views. Results go back
 * to the page by running window.wenjuanAPPCallBack with a JSON object whose "type" names the
 * request. A copy the server reports as still running is polled once a second through mHandler and
 * mTimeRunnable, which share cancelTimeRun, queryTimeCount, oldProjectId and tempCopyResponseData.
 * A recharge runs from postMessage to createBill, then to WeChat, and comes back through onResume
 * or a PayResult event to getBillState and h5CallbackByPay.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.WVInterface;
import com.minotor.wenjuanwrap.models.H5ShareData;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.PayResult;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectSettingPayMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.PublishResponseData;
import com.minotor.wenjuanwrap.network.data.QueryCopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.RechargeBillData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.TopicInfoData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.ActivityHelper;
import com.minotor.wenjuanwrap.ui.my_project.BindAndUnBindMobileActivity;
import com.minotor.wenjuanwrap.ui.my_project.BindMobileAlertDialog;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ProjectBonusListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.WxBonusSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserInfoActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.FileManager;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.PayUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.ArticleShareDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the WVInterface callbacks that ProgressWebView raises (URL overrides, file chooser,
 * camera, page finished, status bar colour). Each screen is configured only by its Intent extras,
 * so every place here that opens another page builds a new CommonWebActivity with URL_TAG,
 * THEME_TAG and related extras instead of reusing this one.
 */
public class CommonWebActivity extends BaseShareableActivity implements WVInterface {
    /**
     * Target folder from the "folderId" extra; copyProject passes it to the copy request and the
     * text import screen receives it, so a copied or imported project lands in the folder the user
     * came from.
     */
    private String folder_id;
    /**
     * URL exactly as passed in URL_TAG, before URL_PARAM is appended; the share link and the host
     * checks in onCreate and shouldOverrideUrlLoading use this raw form, while the page itself is
     * loaded from the extended one.
     */
    private String urlPath = "";
    private String title;
    private String shareDesc;
    public ProgressWebView webView;
    private LinearLayout errorLayout;
    private TextView tipTextView;
    public static final String URL_TAG = "url_tag";
    /**
     * Query string added to every load in onCreate and handed to child screens as ADD_PARAM, so
     * the server can tell the page is shown inside the Android app.
     */
    public static final String URL_PARAM = "client=android&from=android&build_version=118";
    public static final String ADD_PARAM = "add_param";
    public static final String THEME_TAG = "theme";
    public static final String TITLE_TAG = "title";
    public static final String SHARE_DESC = "share_desc";
    public static final String NEED_TITLE = "need_title";
    public static final String SHARE_TAG = "share";

    /**
     * Set to true after goPreview or goProjectSetting opens another screen; it is public so code
     * holding this activity can read it.
     */
    public boolean reloadEditPage = false;
    private View coverView;
    /**
     * Output location for the camera picture; openCamera sets it before starting the camera, and
     * onActivityResult hands the same value to the web view, because the camera's result Intent
     * does not carry it.
     */
    private Uri fileUri;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera result
     * from a gallery result.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;
    /**
     * From the "is_out_cowork" extra; when true, publishProject's map navigation error always
     * shows the "contact the administrator" text and never the upgrade button.
     */
    boolean isOutCowork = false;

    /**
     * Created lazily on the first "wallet_charge" request and reused for later ones.
     */
    private PayUtil payUtil;
    /**
     * Order number of the recharge in progress; it is reset to null at the start of each charge
     * and in createBill, filled when the bill is created, then used by getBillState and reported
     * to the page by h5CallbackByPay.
     */
    private String out_trade_no;
    /**
     * True from the moment WeChat pay is launched until a PayResult event arrives or the activity
     * resumes; onResume uses it to show the "did you pay?" dialog when the user comes back from
     * WeChat.
     */
    private boolean isWxPaying = false;
    /**
     * Both dialogs are built once on first use and then reused; showCancelTipDialog closes
     * payResultDialog first, so at most one of the two is meant to be showing.
     */
    private IosAlertDialog payResultDialog;
    private IosAlertDialog cancelDialog;
    /**
     * Ten second countdown shown in payResultDialog's title; every path that dismisses that dialog
     * or leaves the screen cancels it and sets it to null so no stale tick updates the title.
     */
    private CountDownTimer timer;
    /**
     * Copy response kept for copySucceed, which may run later from a poll; oldProjectId is the id
     * the polling query asks about.
     */
    private CopyProjectResponseData.Data tempCopyResponseData;
    private String oldProjectId;

    /**
     * Both launchers are registered in onCreate, because androidx requires registration before the
     * activity is started; launching an unregistered one would throw.
     */
    private ActivityResultLauncher<Intent> bindMobileResultLauncher;

    private ActivityResultLauncher<String[]> openDocumentResultLauncher;

    /**
     * Set from the page's "set_page_info" message (navigationBar.checkBack); when true, a back
     * press asks the page first instead of leaving right away.
     */
    private boolean checkBackByH5;

    /**
     * Polling state for an unfinished copy: cancelTimeRun stops the loop, queryTimeCount limits
     * it, and mHandler runs on the main looper so the poll and its progress dialog stay on the UI
     * thread.
     */
    private boolean cancelTimeRun = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int queryTimeCount = 0;
    /**
     * One poll step. copyProject resets queryTimeCount to 0, so runs 1 to 60 each query the server
     * (count goes 0 to 60); the 61st run, or any run after cancelTimeRun became true, only hides
     * the progress dialog. With the one second delay each step posts, a copy is watched for
     * roughly one minute.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancelTimeRun && queryTimeCount < 60) {
                ++queryTimeCount;
                queryCopyProject();
            } else {
                hideProgress();
            }
        }
    };
    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for PayResult and ProjectSettingPayMessageEvent; onDestroy unregisters, and
        // the two calls must stay paired or EventBus keeps a reference to a finished activity.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra(TITLE_TAG);
        shareDesc = getIntent().getStringExtra(SHARE_DESC);
        folder_id = getIntent().getStringExtra("folderId");
        isOutCowork = getIntent().getBooleanExtra("is_out_cowork", false);
        // The layout must be inflated before any findViewById below; getLayoutResId is public so a
        // subclass can supply its own layout, which must still contain these view ids.
        addContentLayout(getLayoutResId());
        errorLayout = findViewById(R.id.errorLayout);
        tipTextView = findViewById(R.id.tipTextView);
        coverView = findViewById(R.id.coverView);
        webView = findViewById(R.id.webView); // 获取webview

        showBackBtn();

        if (!TextUtils.isEmpty(title))
            setTitle(title);

        if ("white".equals(getIntent().getStringExtra(THEME_TAG))) {
            setWhiteTheme();
        }

        // The share button only appears when SHARE_TAG is set; its click goes to
        // onTitleBarRightBtnClick.
        if (getIntent().getBooleanExtra(SHARE_TAG, false)) {
            showRightBtn(R.drawable.article_share, "", (int) CommonUtils.dip2px(26), (int) CommonUtils.dip2px(26));
        }
        urlPath = getIntent().getStringExtra(URL_TAG);

        // Hooks the web view's callbacks to this activity before anything is loaded, so even the
        // first page reports progress, errors and URL overrides here.
        webView.setWvInterface(this);
        // A screen told to open an address off the service's hosts gets no bridge. The report
        // screen opens none and loads the service's own report links.
        if (urlPath == null || CommonUtils.isAppUrl(urlPath)) {
            webView.addJavascriptInterface(this, "android");
        }

        // Builds the address actually loaded, e.g. urlPath plus URL_PARAM; the cookie calls below
        // must use this same address so they apply to the page that loads.
        String loadUrl = CommonUtils.addUrlParam(urlPath, URL_PARAM);
        // For a "fill again" launch a marker cookie is set on the load address, and flush writes
        // it to storage before the page asks for it.
        if (getIntent().getBooleanExtra("isFillAgain", false)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(loadUrl, "sourceFromMyListMobile=oneMoreAgainMobile");
            cookieManager.flush();
        }

        bindMobileResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK is reported; if the user leaves the bind screen any other way
                    // the page is not told anything and keeps waiting.
                    if (result.getResultCode() == RESULT_OK) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("type", "bind_mobile");
                            JSONObject data = new JSONObject();
                            data.put("success", true);
                            resultObj.put("data", data);
                            webView.loadUrl("javascript:window.wenjuanAPPCallBack(" + resultObj + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        openDocumentResultLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                result -> {
                    // OpenDocument gives null when the user leaves the picker without a choice;
                    // the web view is still told to cancel so the page's pending file request is
                    // closed instead of hanging.
                    if (result == null) {
                        CommonUtils.toast(R.string.open_file_failed);
                        webView.onActivityResultCancel();
                    } else {
                        webView.onActivityCallBack(result);
                    }
                });

        // NEED_TITLE defaults to true, so unless a caller turns it off the page's own document
        // title replaces the title set from TITLE_TAG above.
        if (getIntent().getBooleanExtra(NEED_TITLE, true)) {
            webView.setOnTitleChangeCallback(new ProgressWebView.OnTitleChangeCallback() {
                @Override
                public void onTitleChange(String title) {
                    setTitle(title);
                }
            });
        }

        // The progress shown here is hidden in onPageFinished or hideCoverView.
        showProgress();
        // Without a "sessionid" cookie for this address the page would load logged out, so the
        // session is refreshed first and the load waits for it. For example a cookie string of
        // "a=1" or no cookies at all takes the refresh path; if the refresh fails the screen
        // closes instead of showing a logged-out page.
        String cookieStr = CookieManager.getInstance().getCookie(loadUrl);

        if (cookieStr == null || !cookieStr.contains("sessionid")) {
            Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData data) {
                    if (!TextUtils.isEmpty(loadUrl))
                        webView.loadUrl(loadUrl);
                }

                @Override
                public void onError(AppError appError) {
                    super.onError(appError);
                    finish();
                }
            });
        } else {
            if (!TextUtils.isEmpty(loadUrl))
                webView.loadUrl(loadUrl);
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        ArticleShareDialog dialog = new ArticleShareDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        dialog.setOnShareClickListener(new ArticleShareDialog.onShareClickListener() {
            @Override
            public void onClick(int shareId) {
                // A null description is replaced by a single space, because the share call below
                // is given it as the text body.
                String desc = shareDesc == null ? " " : shareDesc;
                String link = CommonUtils.addUrlParam(urlPath, "share=android");
                // An unknown button id leaves media null and type empty, and the share call and
                // the analytics event still run with those values.
                SHARE_MEDIA media = null;
                String type = "";
                switch (shareId) {
                    case R.id.wx_txt:
                        media = SHARE_MEDIA.WEIXIN;
                        type = getString(R.string.weixin);
                        break;
                    case R.id.link_txt:
                        media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        type = getString(R.string.link);
                        break;
                    case R.id.qq_txt:
                        media = SHARE_MEDIA.QQ;
                        type = getString(R.string.QQ);
                        break;
                    case R.id.wb_txt:
                        media = SHARE_MEDIA.SINA;
                        type = getString(R.string.weibo);
                        break;
                    default:
                        break;
                }

                // The shared link is the raw urlPath with "share=android" appended, not the
                // address loaded in the view, so URL_PARAM is not included.
                shareUrlCommon(media, title, desc, link, null);

                // Reports which target was chosen under the "wj_type" key of the analytics event.
                Map<String, String> map = new HashMap<>();
                map.put("wj_type", type);
                MobclickAgent.onEvent(CommonWebActivity.this, "discovery_article_detail_share", map);
            }
        });
        dialog.show();
    }

    /**
     * 退出登录
     *
     * @param kind 退出处理类型
     */
    @JavascriptInterface
    public void logout(int kind) {
        // Kind 1 is the "session expired" case: the user is told to log in again, and the event
        // records both the screen's start URL and updateUrl, the last address seen by
        // shouldOverrideUrlLoading, which may still be null. Any kind closes the screen.
        if (kind == 1) {
            CommonUtils.toast(R.string.login_expire_relogin);

            Map<String, String> args = new HashMap<>();
            args.put("source_url", urlPath);
            args.put("url", updateUrl);
            MobclickAgent.onEvent(this, "user_not_exist", args);
        }

        finish();
    }

    @JavascriptInterface
    public void copyProjectByApp(final String projectId) {
        // Bridge calls arrive on a script thread, while copyProject shows a dialog and starts
        // requests, so it is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyProject(projectId, null);
            }
        });
    }

    /**
     * Overload for pages that also send a template library id; the one-argument form passes null
     * for it.
     */
    @JavascriptInterface
    public void copyProjectByApp(final String projectId, String lib_id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyProject(projectId, lib_id);
            }
        });
    }

    @JavascriptInterface
    public void previewLibByApp(String projectionId, String wj_data, String p_title, String project_type) {
        // The four strings from the page are handed over unchanged as extras; note that
        // project_type travels as "scene_type" and wj_data under its own key.
        Intent intent = new Intent(this, TemplatePreviewActivity.class);
        intent.putExtra("projectionId", projectionId);
        intent.putExtra("scene_type", project_type);
        intent.putExtra("p_title", p_title);
        intent.putExtra("wj_data", wj_data);
        startActivity(intent);
    }

    @JavascriptInterface
    public void switchTopic(final String title, final String description, final String url) {
        LogUtil.e("switchTopic", title + "    " + description + "    " + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null url is ignored; otherwise the address is completed with the service
                // domain and opened as a white, shareable screen with the given title and
                // description.
                if (url != null) {
                    Intent intent = new Intent();
                    intent.setClass(CommonWebActivity.this, CommonWebActivity.class);
                    intent.putExtra(URL_TAG, CommonUtils.addUrlDomainAuto(url));
                    intent.putExtra(ADD_PARAM, URL_PARAM);
                    intent.putExtra(TITLE_TAG, title);
                    intent.putExtra(SHARE_DESC, description);
                    intent.putExtra(SHARE_TAG, true);
                    intent.putExtra(THEME_TAG, "white");
                    startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void navigateBack() {
        // trueBack touches the web view, which must only be used from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trueBack();
            }
        });
    }

    @JavascriptInterface
    public void completeTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.goHomeActivityList(CommonWebActivity.this);
            }
        });
    }

    @JavascriptInterface
    public void bindWx() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CommonWebActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goToMyProject() {
        // Tells the home screen to switch to the project list, then closes this screen; no thread
        // switch is needed for either call.
        EventBus.getDefault().post(new HomePageMessageEvent(HomePageMessageEvent.Type.CHECK_LIST));
        finish();
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        // Messages are JSON of the form {"type": ..., "data": {...}}; some types read extra keys
        // at the top level instead of inside "data". A missing required key throws JSONException,
        // which the catch at the end swallows, so that message simply does nothing. Unknown types
        // fall through the switch and are ignored.
        LogUtil.i("postMessage", msg);
        runOnUiThread(() -> {
            try {
                // Several project cases act only when the page's project_id equals this screen's
                // "projectionId" extra, so a page cannot operate on a project other than the one
                // this screen was opened for.
                String projectionId = getIntent().getStringExtra("projectionId");
                JSONObject params = new JSONObject(msg);
                JSONObject data = params.optJSONObject("data");
                switch (params.get("type").toString()) {
                    case "wallet_charge"://充值
                        if (data != null) {
                            // Only "wechat" is handled. For example {"type":"wechat","amount":10}
                            // creates a bill for 10; amount is read with optInt, so a missing or
                            // non-numeric value gives 0 and is refused. Every refusal calls
                            // h5CallbackByPay(false) so the page always gets an answer.
                            String type = data.optString("type");
                            if (!TextUtils.isEmpty(type)) {
                                if ("wechat".equalsIgnoreCase(type)) {
                                    int amount = data.optInt("amount");
                                    if (payUtil == null) {
                                        payUtil = new PayUtil(CommonWebActivity.this);
                                    }
                                    // Cleared before any early return so a failure callback
                                    // reports no order id instead of one left over from an earlier
                                    // charge.
                                    out_trade_no = null;
                                    if (!payUtil.supportWxPay()) {
                                        show(getString(R.string.wx_not_installed), true);
                                        h5CallbackByPay(false);
                                        return;
                                    }
                                    if (amount >= 1) {
                                        createBill(amount, "wechatpay");
                                    } else {
                                        h5CallbackByPay(false);
                                    }
                                } else {
                                    h5CallbackByPay(false);
                                    show(getString(R.string.op_not_support), true);
                                }
                            } else {
                                h5CallbackByPay(false);
                            }
                        } else {
                            h5CallbackByPay(false);
                        }
                        break;
                    case "switch_account":
                        // "callback" is the name of a page function; switchAccount later calls it
                        // with true or false.
                        switchAccount(params.get("callback").toString());
                        break;
                    case "go_project_list":
                        EventBus.getDefault().post(new HomePageMessageEvent(HomePageMessageEvent.Type.CHECK_LIST));
                        finish();
                        break;
                    case "go_topic":
                        Intent intent = new Intent();
                        intent.setClass(CommonWebActivity.this, CommonWebActivity.class);
                        // Unlike the "webview" case, these keys are read from the top level of the
                        // message, not from "data".
                        intent.putExtra(URL_TAG, params.getString("detail_page_url"));
                        intent.putExtra(ADD_PARAM, URL_PARAM);
                        intent.putExtra(TITLE_TAG, params.getString("title"));
                        intent.putExtra(SHARE_DESC, params.getString("description"));
                        intent.putExtra(SHARE_TAG, true);
                        intent.putExtra(THEME_TAG, "white");
                        startActivity(intent);
                        break;
                    case "set_page_info":
                        if (data != null) {
                            JSONObject navigationBar = data.optJSONObject("navigationBar");
                            if (navigationBar != null) {
                                setTitle(navigationBar.optString("title"));
                                // optBoolean gives false when the key is absent, so a page that
                                // sets a title without checkBack also turns the back check off.
                                checkBackByH5 = navigationBar.optBoolean("checkBack");
                            }
                        }
                        break;
                    case "third_share":
                        // The whole "data" object is mapped onto H5ShareData; the platform string
                        // picks the share target and an unknown one leaves platform null.
                        H5ShareData shareData = CommonUtils.getGson().fromJson(params.getJSONObject("data").toString(),
                                new TypeToken<H5ShareData>() {
                                }.getType());
                        SHARE_MEDIA platform = null;
                        switch (shareData.getPlatform()) {
                            case "wx_session":
                                platform = SHARE_MEDIA.WEIXIN;
                                break;
                            case "wx_timeline":
                                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case "qq":
                                platform = SHARE_MEDIA.QQ;
                                break;
                            case "qq_zone":
                                platform = SHARE_MEDIA.QZONE;
                                break;
                            case "sina_weibo":
                                platform = SHARE_MEDIA.SINA;
                                break;
                            default:
                                break;
                        }
                        // "image" and "media" both go through the link share with title, text, URL
                        // and picture; "text" shares only the text.
                        switch (shareData.getType()) {
                            case "image":
                            case "media":
                                shareUrlCommon(platform, shareData.getTitle(), shareData.getText(), shareData.getUrl(), shareData.getImage());
                                break;

                            case "text":
                                shareTextImageCommon(platform, shareData.getText(), null);
                                break;

                            case "mini_program":
                                // For QQ the summary falls back to the title when no description
                                // is given, and mini_program_type "0" is sent as "3" while any
                                // other value is sent as "1". Note that this equals call and the
                                // one for "wx_session" throw a NullPointerException if the page
                                // sends no mini_program_type or platform, which the JSONException
                                // catch does not stop.
                                if (shareData.getPlatform().equals("qq")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", shareData.getTitle());
                                    if (!TextUtils.isEmpty(shareData.getDescription())) {
                                        bundle.putString("summary", shareData.getDescription());
                                    } else {
                                        bundle.putString("summary", shareData.getTitle());
                                    }
                                    bundle.putString("targetUrl", shareData.getUrl());
                                    bundle.putString("imageUrl", shareData.getImage());
                                    bundle.putString("mini_program_appid", shareData.getMini_program_appid());
                                    bundle.putString("mini_program_path", shareData.getMini_program_path());
                                    if (shareData.getMini_program_type().equals("0")) {
                                        bundle.putString("mini_program_type", "3");
                                    } else {
                                        bundle.putString("mini_program_type", "1");
                                    }
                                    bundle.putInt("req_type", 7);
                                    Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.minotor.wenjuanwrap.fileprovider").shareToQQ(this, bundle, new IUiListener() {
                                        @Override
                                        public void onComplete(Object o) {
                                            CommonUtils.toast(getString(R.string.share_success));
                                        }

                                        @Override
                                        public void onError(UiError uiError) {

                                        }

                                        @Override
                                        public void onCancel() {
                                            CommonUtils.toast(getString(R.string.share_cancel));
                                        }

                                        @Override
                                        public void onWarning(int i) {

                                        }
                                    });

                                } else if (shareData.getPlatform().equals("wx_session")) {
                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = shareData.getUrl(); // 兼容低版本的网页链接
                                    miniProgramObj.miniprogramType = Integer.parseInt(shareData.getMini_program_type());// 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = shareData.getMini_program_appid();     // 小程序原始id
                                    miniProgramObj.path = shareData.getMini_program_path();      // 小程序路径
                                    WXMediaMessage wxMsg = new WXMediaMessage(miniProgramObj);
                                    wxMsg.title = shareData.getTitle();              // 小程序消息title
                                    wxMsg.description = shareData.getDescription();               // 小程序消息desc
                                    // A base64 thumbnail from the page is decoded and compressed
                                    // with a limit of 128 and takes priority over loading the
                                    // image URL.
                                    if (!TextUtils.isEmpty(shareData.getBase64_thumbnail())) {
                                        byte[] tmp = Base64.decode(shareData.getBase64_thumbnail(), Base64.DEFAULT);
                                        wxMsg.thumbData = CommonUtils.compressImage(tmp, 128);
                                    } else if (!TextUtils.isEmpty(shareData.getImage())) {
                                        // Glide's submit().get() blocks until the picture is
                                        // loaded, so it runs on a new thread rather than the UI
                                        // thread; if loading fails an empty thumbnail is used and
                                        // the message is still sent to a WeChat chat session.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bmp = null;
                                                try {
                                                    bmp = Glide.with(MyApplication.getInstance())
                                                            .asBitmap()
                                                            .load(shareData.getImage())
                                                            .submit().get();
                                                } catch (ExecutionException | InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                if (bmp != null) {
                                                    wxMsg.thumbData = CommonUtils.compressImage(bmp, 128);
                                                } else {
                                                    wxMsg.thumbData = new byte[0];
                                                }
                                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                                req.transaction = "miniProgram";
                                                req.message = wxMsg;
                                                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                                                IWXAPI api = WXAPIFactory.createWXAPI(CommonWebActivity.this, "YOUR_WX_APP_ID", false);
                                                api.sendReq(req);
                                            }
                                        }).start();
                                    }
                                }
                                break;
                        }
                        break;
                    case "go_back":
                        navigateBack();
                        break;
                    case "get_system_info":
                        break;
                    case "download_file":
                        // Relative addresses get the service base URL in front, e.g.
                        // "/report/a.xlsx" becomes base URL plus that path; anything starting with
                        // "http" is used as is. The file opens in an external browser, not in this
                        // view.
                        String url = params.getJSONObject("data").getString("url");
                        CommonUtils.openBrowser(this, url.startsWith("http") ? url : Api.getBaseUrl() + url);
                        break;
                    case "webview":
                        if (data != null) {
                            String url1 = data.optString("url");
                            if (!TextUtils.isEmpty(url1)) {
                                // Template detail links open the native template screen with the
                                // id cut from the path, topic links first fetch the topic's title
                                // through goTopic, and any other address opens a new white web
                                // screen.
                                if (url1.contains("/m/lib_detail/")) {
                                    String templateId = getIdFromUrl(url1, "/m/lib_detail/");
                                    ActivityHelper.jump2Template(this, templateId);
                                } else if (url1.contains("/m/topic/")) {
                                    String topicId = getIdFromUrl(url1, "/m/topic/");
                                    goTopic(url1, topicId);
                                } else {
                                    Intent i = new Intent();
                                    i.setClass(CommonWebActivity.this, CommonWebActivity.class);
                                    i.putExtra(URL_TAG, url1);
                                    i.putExtra(THEME_TAG, "white");
                                    startActivity(i);
                                }
                            }
                        }
                        break;
                    case "save_photos":
                        Gson gson = new Gson();
                        JSONObject object = params.getJSONObject("data");
                        // Both lists may be present in one message; every base64 string and every
                        // image URL is saved through the same FileUtils call.
                        if (object.has("base64_images")) {
                            List<String> base64List = gson.fromJson(object.getJSONArray("base64_images").toString(), new TypeToken<List<String>>() {
                            }.getType());

                            for (String base64 : base64List) {
                                FileUtils.saveImageByUrl(this, base64);
                            }
                        }
                        if (object.has("images")) {
                            List<String> urlList = gson.fromJson(object.getJSONArray("images").toString(), new TypeToken<List<String>>() {
                            }.getType());
                            for (String url2 : urlList) {
                                FileUtils.saveImageByUrl(this, url2);
                            }
                        }
                        break;
                    case "lib_preview":
                        Intent lib_preview = new Intent(this, TemplatePreviewActivity.class);
                        lib_preview.putExtra("projectionId", params.getString("projection_id"));
                        lib_preview.putExtra("scene_type", params.getString("project_type"));
                        lib_preview.putExtra("p_title", params.getString("title"));
                        lib_preview.putExtra("wj_data", params.getString("lib_id"));
                        startActivity(lib_preview);
                        break;
                    case "bind_mobile":
                        Intent bindMobileIntent = new Intent(this, BindAndUnBindMobileActivity.class);
                        bindMobileIntent.putExtra("action", 1);
                        // Goes through bindMobileResultLauncher so a successful bind is reported
                        // back to the page as "bind_mobile".
                        bindMobileResultLauncher.launch(bindMobileIntent);
                        break;
                    case "project_settings":
                        JSONObject obj9 = params.getJSONObject("data");
                        String projectId9 = obj9.getString("project_id");
                        if (projectId9.equals(projectionId)) {
                            goProjectSetting(projectId9);
                        }
                        break;
                    case "project_edit":
                        if (data != null) {
                            String projectId1 = data.optString("project_id");
                            // Opens the editor for the given project and closes this screen, so
                            // back from the editor does not return here.
                            Intent pintent = new Intent(this, EditProjectWebActivity.class);
                            pintent.putExtra("theme", "white");
                            pintent.putExtra("projectionId", projectId1);
                            pintent.putExtra("scene_type", getIntent().getStringExtra("scene_type"));
                            pintent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + projectId1);
                            startActivity(pintent);
                            finish();
                        }
                        break;
                    case "project_preview":
                        JSONObject obj3 = params.getJSONObject("data");
                        String projectId3 = obj3.getString("project_id");
                        String fromEdit = obj3.getString("from_edit");
                        if (projectId3.equals(projectionId)) {
                            goPreview(projectId3, fromEdit);
                        }
                        break;
                    case "publish_project":
                        JSONObject obj4 = params.getJSONObject("data");
                        String projectId4 = obj4.getString("project_id");
                        if (projectId4.equals(projectionId)) {
                            String projectTitle = getIntent().getStringExtra("project_title");
                            // A status of 0 publishes first with kind 1 and opens the share screen
                            // only on success; any other status opens the share screen directly.
                            if (obj4.getInt("status") == 0) {
                                publishProject(projectId4, projectTitle, 1);
                            } else {
                                Intent intent5 = new Intent(this, ShareActivity.class);
                                intent5.putExtra("project_type", getIntent().getStringExtra("scene_type"));
                                intent5.putExtra("projectionId", projectId4);
                                startActivity(intent5);
                            }
                        }
                        break;
                    case "project_did_change":
                        if (params.has("data")) {
                            JSONObject obj8 = params.getJSONObject("data");
                            String projectId8 = obj8.getString("project_id");
                            // Refreshes the project list and tells the question list to update for
                            // the changed project.
                            if (projectId8.equals(projectionId)) {
                                AppManager.refreshMyProjectList();
                                EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.PAUSE_PROJECT));
                            }
                        }

                        break;
                    case "go_home_page":
                        // Started from the application context, which is not an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required; FLAG_ACTIVITY_CLEAR_TOP makes an
                        // existing home screen come to the front instead of a new copy.
                        intent = new Intent(MyApplication.getInstance(), HomeActivity.class);
                        intent.putExtra("intent_action", "to_home");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                        finish();
                        break;
                    case "project_red_packet":
                        if (data != null) {
                            String pId = data.optString("project_id");
                            int ptype = data.optInt("project_type");
                            int redPacketCount = data.optInt("red_packet_count");
                            Intent i = new Intent();
                            // A project that already has red packets opens the list of them; a
                            // count of 0, or a missing count read as 0, opens the setup screen
                            // instead. The "wj_data" extra is true only when project_type is 2.
                            if (redPacketCount > 0) {
                                i.setClass(CommonWebActivity.this, ProjectBonusListActivity.class);
                            } else {
                                i.setClass(CommonWebActivity.this, WxBonusSetActivity.class);
                            }
                            i.putExtra("wj_data", ptype == 2);
                            i.putExtra("projectionId", pId);
                            startActivity(i);
                        }
                        break;
                    case "project_import_text":
                        // Carries this screen's folder and project type extras; the page's text,
                        // when present and not empty, is handed over as the text to import.
                        Intent importIntent = new Intent(this, ImportEditActivity.class);
                        importIntent.putExtra("folderId",folder_id);
                        importIntent.putExtra("scene_name_en",getIntent().getStringExtra("scene_type"));
                        importIntent.putExtra("p_type",getIntent().getStringExtra("p_type"));
                        importIntent.putExtra("p_func_id",getIntent().getStringExtra("p_func_id"));
                        if (data != null) {
                            String wj_data_sub = data.optString("text");
                            if (!TextUtils.isEmpty(wj_data_sub)) {
                                importIntent.putExtra("wj_data_sub", wj_data_sub);
                            }
                        }
                        startActivity(importIntent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the path segment right after the marker, ending at the next "/" or, if there is
     * none, at the next "?". For example "…/m/topic/123/x" and "…/m/topic/123?a=1" both give
     * "123", and "…/m/topic/123" gives "123" by taking the rest of the string. An empty string
     * gives "".
     */
    private String getIdFromUrl(String s, String identify) {
        if (TextUtils.isEmpty(s)) return "";
        int first = s.indexOf(identify) + identify.length();
        int last = s.indexOf("/", first);    // 截取到下一个 "/"字符
        if (last == -1) {
            last = s.indexOf("?", first);   // 截取的时候可能正好到字符串结尾，即没有下一个"/"字符
        }
        return last > first ? s.substring(first, last) : s.substring(first);
    }

    /**
     * The new screen opens only after the topic's title and description arrive, so its title bar
     * and share text are right from the start; on failure only the base error handling runs and no
     * screen opens.
     */
    private void goTopic(String url, String topicId) {
        Intent intent = new Intent();
        Api.getTopicInfo(topicId).execute(new Response<TopicInfoData>(TopicInfoData.class) {
            @Override
            public void onSucceed(TopicInfoData data) {
                intent.setClass(CommonWebActivity.this, CommonWebActivity.class);
                intent.putExtra(URL_TAG, url);
                intent.putExtra(TITLE_TAG, data.getData().getTitle());
                intent.putExtra(SHARE_DESC, data.getData().getDescription());
                intent.putExtra(SHARE_TAG, true);
                intent.putExtra(THEME_TAG, "white");
                intent.putExtra(ADD_PARAM, URL_PARAM);
                startActivity(intent);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });

    }

    /**
     * Two steps must both succeed before the page hears true: the account switch (status code 1)
     * and the session refresh that makes the new login's cookies active. Any other outcome calls
     * the page function with false. On success the cached user info and the project list are
     * refreshed as well.
     */
    private void switchAccount(String callback) {
        Api.switchAccount().execute(new Response<LoginResponseData>(LoginResponseData.class) {
            @Override
            public void onSucceed(LoginResponseData data) {
                if (data.getStatusCode() == 1) {
                    AppManager.saveLoginInfo(data);
                    Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
                        @Override
                        public void onSucceed(ResponseData data) {
                            getUserInfo();
                            AppManager.refreshMyProjectList();
                            webView.evaluateJavascript("javascript:" + callback + "(true)", null);
                        }

                        @Override
                        public void onError(AppError appError) {
                            super.onError(appError);
                            webView.evaluateJavascript("javascript:" + callback + "(false)", null);
                        }
                    });
                } else {
                    webView.evaluateJavascript("javascript:" + callback + "(false)", null);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                webView.evaluateJavascript("javascript:" + callback + "(false)", null);
            }
        });
    }

    /**
     * Failures are ignored on purpose; the cached user info just stays as it was.
     */
    private void getUserInfo() {
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                if (data.getStatusCode() == 1) {
                    AppManager.saveUserInfo(data);
                }
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }

    /**
     * An empty project id does nothing. An empty copy status in the answer means the copy is
     * finished; "copy_progress" starts polling one second later with a fresh counter and the stop
     * flag cleared; any other status only hides the progress dialog.
     */
    private void copyProject(String projectId, String lib_id) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }

        show(getString(R.string.copy_ing), false);
        Api.copyProject(Caches.getString(CacheKey.USER_ID), projectId, "", folder_id, lib_id).execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
            @Override
            public void onSucceed(CopyProjectResponseData data) {
                if (data != null && data.getData() != null) {
                    String status = data.getData().getCopyStatus();
                    tempCopyResponseData = data.getData();
                    oldProjectId = data.getData().getOldProjectId();
                    if (TextUtils.isEmpty(status)) {
                        copySucceed();
                    } else if (status.equals("copy_progress")) {
                        cancelTimeRun = false;
                        queryTimeCount = 0;
                        mHandler.postDelayed(mTimeRunnable, 1000L);
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                AppManager.refreshMyProjectList();
                // For the three limit errors the dialog text depends on the cached package status
                // flag: e.g. PROJECT_COUNT_LIMITED shows limit_project_ultimate when the flag is
                // true and limit_project_normal otherwise. Other errors go to the base handler.
                if (appError == AppError.PROJECT_COUNT_LIMITED || appError == AppError.QUESTION_COUNT_MAX || appError == AppError.TP_TOO_MANY_OPTION) {
                    Boolean isUltimate = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                    String content = "";
                    switch (appError) {
                        case PROJECT_COUNT_LIMITED:
                            content = isUltimate ? getResources().getString(R.string.limit_project_ultimate) : getResources().getString(R.string.limit_project_normal);
                            break;
                        case QUESTION_COUNT_MAX:
                            content = isUltimate ? getResources().getString(R.string.limit_question_ultimate) : getResources().getString(R.string.limit_question_normal);
                            break;
                        case TP_TOO_MANY_OPTION:
                            content = isUltimate ? getResources().getString(R.string.limit_option_ultimate) : getResources().getString(R.string.limit_option_normal);
                            break;
                    }
                    IosAlertDialog dialog = new IosAlertDialog(CommonWebActivity.this).builder().setTitle(content);
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    super.onError(appError);
                }
            }
        });
    }

    /**
     * Answers in the same shape as the copy request. Missing data and request errors schedule
     * another poll, so the loop ends only through the finished status, an unknown status, or
     * mTimeRunnable's count and stop flag.
     */
    private void queryCopyProject() {
        Api.queryCopyProject(oldProjectId).execute(new Response<QueryCopyProjectResponseData>(QueryCopyProjectResponseData.class) {
            @Override
            public void onSucceed(QueryCopyProjectResponseData data) {
                if (data != null && data.getData() != null) {
                    String status = data.getData().getCopyStatus();
                    if (TextUtils.isEmpty(status)) {
                        copySucceed();
                    } else if (status.equals("copy_progress")) {
                        mHandler.postDelayed(mTimeRunnable, 1000L);
                    } else {
                        hideProgress();
                    }
                } else {
                    mHandler.postDelayed(mTimeRunnable, 1000L);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                mHandler.postDelayed(mTimeRunnable, 1000L);
            }
        });
    }

    /**
     * Sets cancelTimeRun so that a poll still queued stops at its next run instead of querying
     * again.
     */
    private void copySucceed() {
        hideProgress();
        cancelTimeRun = true;
        if (tempCopyResponseData != null) {
            if (tempCopyResponseData.getProject_create_payload() != null) {
                HashMap<String, Object> props = new HashMap<>();
                props.put("project_id", tempCopyResponseData.getProject_create_payload().getProject_id());
                props.put("project_origin", tempCopyResponseData.getProject_create_payload().getProject_origin());
                props.put("project_scene", tempCopyResponseData.getProject_create_payload().getProject_scene());
                MTrack.getInstance().track("project_create", props);
            }

            // The scene is resolved in order: the server's scene number matched against the cached
            // scene list (compared as strings, so a server scene "3" matches an entry whose scene
            // type is 3 and yields that entry's English name), then the "scene_type" extra, then
            // the scene_type in the copy answer. A test-type project overrides all of these with
            // the exam scene.
            String sceneType = null;
            String serverScene = tempCopyResponseData.getProject_create_payload() != null
                    ? tempCopyResponseData.getProject_create_payload().getProject_scene() : null;
            if (TempConstants.sceneDataList != null) {
                for (SceneData sceneData : TempConstants.sceneDataList) {
                    if (String.valueOf(sceneData.getSceneType()).equals(serverScene)) {
                        sceneType = sceneData.getNameEn();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(sceneType)) {
                sceneType = getIntent().getStringExtra("scene_type");
            }
            if (TextUtils.isEmpty(sceneType)) {
                sceneType = tempCopyResponseData.getScene_type();
            }
            if (QuestionStructUtil.isTest(tempCopyResponseData.getPtype())) {
                sceneType = SceneType.SCENE_TYPE_EXAM.getServerCode();
            }
            // 360 and video projects are not opened in the web editor; a flag is set and the home
            // project list is shown instead. Every other scene opens the editor for the new
            // project and refreshes the list, while this screen stays open.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(sceneType)) {
                TempConstants.copy360 = true;
                AppManager.goHomeActivityList();
            } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(sceneType)) {
                TempConstants.copyVideo = true;
                AppManager.goHomeActivityList();
            } else {
                Intent i = new Intent(CommonWebActivity.this, EditProjectWebActivity.class);
                i.putExtra("theme", "white");
                i.putExtra("projectionId", tempCopyResponseData.getProject_id());
                i.putExtra("project_title", title);
                i.putExtra("begin_desc", shareDesc);
                i.putExtra("scene_type", sceneType);
                i.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + tempCopyResponseData.getProject_id());
                startActivity(i);
                AppManager.refreshMyProjectList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns no data of its own, so the saved fileUri is passed on; any result
        // other than RESULT_OK cancels the page's file request.
        if (requestCode == TYPE_CAMERA) {
            if (resultCode == RESULT_OK) {
                webView.onActivityCallBack(fileUri);
            } else {
                webView.onActivityResultCancel();
            }
        } else if (requestCode == TYPE_GALLERY) {
            if (resultCode == RESULT_OK) {
                // A single pick arrives as getData; a multiple pick arrives as ClipData and is
                // copied into an array in order. When neither is present the request is cancelled
                // and a toast is shown.
                if (data != null) {
                    Uri singleUri = data.getData();
                    ClipData clipData = data.getClipData();
                    if (singleUri != null) {
                        webView.onActivityCallBack(singleUri);
                    } else if (clipData != null) {
                        Uri[] uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                        webView.onActivityCallBack(uris);
                    } else {
                        webView.onActivityResultCancel();
                        Toast.makeText(this, "获取数据为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    webView.onActivityResultCancel();
                }
            } else {
                webView.onActivityResultCancel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and only the ACTION_DOWN half acts, so one press runs the
        // back logic once instead of twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onTitleBarLeftBtnClick(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // When the page asked to check back presses, it is sent {"type":"can_go_back"} and the
        // script's return value decides. An empty value or one that is not a JSON object goes back
        // right away (the literal "null", for example, throws JSONException and goes back); an
        // object of type "can_go_back" goes back only if data.canGoBack is true; any other object
        // leaves the page in place.
        if (checkBackByH5) {
            JSONObject resultObj = new JSONObject();
            try {

                resultObj.put("type", "can_go_back");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.evaluateJavascript("javascript:window.wenjuanAPPCallBack(" + resultObj + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (TextUtils.isEmpty(value)) {
                        trueBack();
                    } else {
                        try {
                            JSONObject resultObj = new JSONObject(value);
                            if (resultObj.optString("type").equals("can_go_back")) {
                                resultObj = resultObj.optJSONObject("data");
                                if (resultObj != null && resultObj.optBoolean("canGoBack")) {
                                    trueBack();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            trueBack();
                        }
                    }
                }
            });
        } else {
            trueBack();
        }
    }

    /**
     * Steps back in the web view's own history first and closes the screen only when there is no
     * earlier page.
     */
    private void trueBack() {
        if (webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Screens opened to fill in an answer ask the project list to refresh when they close.
        if (getIntent().getBooleanExtra("isFillAnswer", false)) {
            EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));
        }
        if (webView != null) {
            try {
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stop flag makes a copy poll that is still queued only hide the progress dialog when
        // it runs, and the pay countdown is cancelled so it cannot touch a dismissed dialog.
        cancelTimeRun = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Public so a subclass can use a different layout; onCreate inflates whatever this returns
     * before looking up views.
     */
    public int getLayoutResId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void showErrorPage(String url) {
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
        // Coming back from WeChat without an answer yet: the pay result dialog is shown after 200
        // ms and the flag cleared, so it appears only once per payment.
        if (isWxPaying) {
            new Handler().postDelayed(this::showPayResultDialog, 200L);
            isWxPaying = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    public void reload(View v) {
        if (webView != null)
            webView.reload();
    }

    @Override
    public void hideErrorPage() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeStatusBarColor(int color) {
        // setStatusBarColor exists only from Lollipop on, and the window must draw system bar
        // backgrounds and not be translucent for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Last address seen by shouldOverrideUrlLoading; logout reports it in its analytics event.
     */
    private String updateUrl = null;

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Log.i("CommonWebActivity ", url);
        // Returning false lets the web view load the address itself; returning true means this
        // method has dealt with it.
        updateUrl = url;
        // A page off the service's hosts opens in a screen of its own, which gets no bridge.
        if (url.startsWith("http") && CommonUtils.isAppUrl(urlPath) && !CommonUtils.isAppUrl(url)) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra(URL_TAG, url);
            intent.putExtra(THEME_TAG, "white");
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onShowOptions(String[] acceptTypes, boolean isMultiple) {
        // 此方法在每次点击<input type="file">控件时会被调用
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelling the dialog also cancels the web view's pending file chooser, so the page can
        // open it again later.
        builder.setOnCancelListener(di -> webView.cancelOpenFileChooser());
        builder.setTitle("选择");
        // 判断可选类型是否只有非图片文件，或只有图片
        boolean onlyCheckSupportDocument = true, onlyImage = true;
        for (String accept : acceptTypes) {
            if (accept.equals("*/*")) {
                // 该属性接受全部通用文件
                onlyCheckSupportDocument = false;
                onlyImage = false;
            } else if (accept.startsWith("image/")) {
                onlyCheckSupportDocument = false;
            } else {
                onlyImage = false;
            }
        }
        if (onlyCheckSupportDocument) {
            openDocumentResultLauncher.launch(acceptTypes);
        } else {
            builder.setItems(onlyImage ? R.array.options : R.array.options_with_file, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the camera and 1 the album in both option arrays; a higher index
                    // can only come from the file entry in options_with_file.
                    if (which == 0) {
                        // Open the camera
                        onShowCamera();
                    } else if (which == 1) {
                        // 打开相册
                        openPhoto(acceptTypes, isMultiple);
                    } else {
                        openDocumentResultLauncher.launch(acceptTypes);
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onShowCamera() {
        // From API 23 the camera permission is checked at run time; older systems grant it at
        // install, so only a probe of the camera is needed there.
        if (Build.VERSION.SDK_INT >= 23) {
            checkCameraPermission();
        } else {
            if (CommonUtils.canUseCamera()) {
                openCamera();
            } else {
                showPermissionReason(R.string.camera_permission_denied);
            }
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // create an intent with an action of MediaStore.ACTION_IMAGE_CAPTURE ("android.media.action.IMAGE_CAPTURE")
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 获取保存照片的图片文件
        File file = FileManager.getImgFile(MyApplication.getInstance().getApplicationContext());
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this, MyApplication.getInstance().getPackageName() + Constants.SUFFIX_FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Log.d("MainActivity", "fileUri=" + fileUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, TYPE_CAMERA);
    }

    /**
     * 页面加载完毕
     */
    @Override
    public void onPageFinished() {
        hideProgress();
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    public void hideCoverView() {
        hideProgress();
        if (coverView != null)
            coverView.setVisibility(View.GONE);
    }

    /**
     * 检测相机权限
     */
    private void checkCameraPermission() {
        // When the permission is missing, a reason dialog is shown first and the system request is
        // made only after the user accepts it; a refusal shows the "camera permission denied"
        // notice.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            CommonUtils.showPermissionReasonDialog(this, "我们需要相机权限，用于拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RxPermissions(CommonWebActivity.this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        openCamera();
                                    } else {
                                        showPermissionReason(R.string.camera_permission_denied);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 打开相册
     */
    private void openPhoto(String[] mimeTypes, boolean multiple) {
        // Full image access (API 33+) opens the picker at once. With only partial photo access on
        // API 34+, the user may either manage the permission or keep the current selection, and
        // both paths end in openGallery. Older systems check READ_EXTERNAL_STORAGE; with no access
        // at all a reason dialog is shown before the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED) {
            openGallery(multiple, mimeTypes);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                == PackageManager.PERMISSION_GRANTED) {
            IosAlertDialog dialog = new IosAlertDialog(this).builder().setTitle("权限申请").setMsg("您已授权访问部分照片，其余照片将无法访问");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setPositiveButton("去管理", (view) -> requestPermissionsForGallery(multiple, mimeTypes));
            dialog.setNegativeButton("保持当前选择", (View v) -> openGallery(multiple, mimeTypes));
            dialog.show();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openGallery(multiple, mimeTypes);
        } else {
            CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于读取图片", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionsForGallery(multiple, mimeTypes);
                }
            });
        }
    }

    private void requestPermissionsForGallery(boolean multiple, String[] mimeTypes) {
        RxPermissions rxPermissions = new RxPermissions(CommonWebActivity.this);
        // On API 34+ both the full and the partial photo permission are asked for, and the gallery
        // opens whatever the answer. On API 33 exactly READ_MEDIA_IMAGES is requested, below that
        // READ_EXTERNAL_STORAGE, and there a refusal shows the file permission notice instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            rxPermissions
                    .request(Manifest.permission.READ_MEDIA_IMAGES, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            openGallery(multiple, mimeTypes);
                        }
                    });
        } else {
            String permission = Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            rxPermissions
                    .request(permission)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                openGallery(multiple, mimeTypes);
                            } else {
                                showPermissionReason(R.string.file_permission_denied);
                            }
                        }
                    });
        }
    }

    private void openGallery(boolean multiple, String[] mimeTypes) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (multiple) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            // Joins the types with ";", e.g. ["image/png","image/jpeg"] becomes
            // "image/png;image/jpeg", and the trailing ";" is removed.
            StringBuilder builder = new StringBuilder();
            for (String mimeType : mimeTypes) {
                builder.append(mimeType).append(";");
            }
            if (builder.length() > 0) {
                int last = builder.length() - 1;
                builder.deleteCharAt(last);
            }
            intent.setType(mimeTypes.length == 1 ? builder.toString() : "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(intent, TYPE_GALLERY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可使用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadReportFromIntercept(String mUrl, String fileName) {
        String[] strs = mUrl.split("/");
        String newName = strs[strs.length - 1];
    }

    /**
     * Protected so subclasses can reach the same web view this activity set up.
     */
    protected ProgressWebView getWebView() {
        return webView;
    }

    /**
     * kind is sent as the new project status; the description and scene come from this screen's
     * own extras. On status code 1 the publish is tracked, the lists are told to refresh, the
     * share screen opens and this screen closes; any other code only hides the progress dialog.
     */
    final void publishProject(final String projectId, final String title, final int kind) {
        final String shareDesc = getIntent().getStringExtra("begin_desc");
        final String sceneType = getIntent().getStringExtra("scene_type");
        show(getString(R.string.collect_ing), false);
        Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), projectId, kind, "").execute(new Response<PublishResponseData>(PublishResponseData.class) {
            @Override
            public void onSucceed(PublishResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 1) {
                    if (data.getData() != null) {
                        if (data.getData().getProject_publish_payload() != null) {
                            HashMap<String, Object> props = new HashMap<>();
                            props.put("project_id", data.getData().getProject_publish_payload().getProject_id());
                            props.put("project_origin", data.getData().getProject_publish_payload().getProject_origin());
                            props.put("project_scene", data.getData().getProject_publish_payload().getProject_scene());
                            props.put("publish_times", data.getData().getProject_publish_payload().getProject_times());
                            MTrack.getInstance().track("project_publish", props);
                        }
                    }
                    AppManager.refreshMyProjectList();
                    EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.RELEASE));
                    Intent shareIntent = new Intent(CommonWebActivity.this, ShareActivity.class);
                    shareIntent.putExtra("projectionId", projectId);
                    shareIntent.putExtra("project_type", sceneType);
                    startActivity(shareIntent);
                    finish();
                }
            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                // When the collection address requires a bound phone, the dialog either logs out
                // to the login screen or retries the same publish with identical arguments.
                if (appError == AppError.PHONE_NOT_BIND) {
                    //  收集地址没绑定手机
                    BindMobileAlertDialog dialog = new BindMobileAlertDialog(CommonWebActivity.this).builder();
                    dialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                        @Override
                        public void onLogout() {
                            //退出登录
                            AppManager.logout();
                            Intent intent = new Intent(CommonWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRelease() {
                            publishProject(projectId, title, kind);
                        }
                    });
                    dialog.show();
                } else if (appError == AppError.PROJECT_INVALID_WORD) {
                    AppManager.refreshMyProjectList();
                    Intent intent = new Intent();
                    intent.setClass(CommonWebActivity.this, ShareActivity.class);
                    intent.putExtra("projectionId", projectId);
                    intent.putExtra("project_type", sceneType);
                    intent.putExtra("status", 99);
                    startActivity(intent);
                    finish();
                } else if (appError == AppError.PUBLISH_ERR_WITH_AV) {
                    new IosAlertDialog(CommonWebActivity.this).builder().setPositiveButton(getString(R.string.ok2), v -> {
                    }).setTitle(appError.getMsg()).show();
                } else if (appError == AppError.NEED_VIDEO_PROTOCOL) {
                    // Opens the project's sign page in a new screen carrying the same project id,
                    // title, description and scene extras, e.g. project "abc" gives base URL plus
                    // "/m/project/sign/abc".
                    Intent i = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                    i.putExtra(CommonWebActivity.URL_TAG, Api.getBaseUrl() + "/m/project/sign/{PID}".replace("{PID}", projectId));
                    i.putExtra(CommonWebActivity.THEME_TAG, "white");
                    i.putExtra("projectionId", projectId);
                    i.putExtra("project_title", title);
                    i.putExtra("begin_desc", shareDesc);
                    i.putExtra("scene_type", sceneType);
                    startActivity(i);
                } else if (appError == AppError.PROJECT_HAS_MAP_NAVIGATION) {
                    // Space type "2" with admin rights, or a personal space (type "1" or no cached
                    // space), gets the upgrade offer unless isOutCowork is set; everyone else only
                    // gets the "ask your administrator" message.
                    CurrentSpaceData currentSpace = CommonUtils.getCurrentSpaceFromLocal();
                    boolean isTeamAdmin = currentSpace != null && "2".equals(currentSpace.getSpaceType()) && currentSpace.isAdmin();
                    boolean isPersonalSpace = currentSpace == null || "1".equals(currentSpace.getSpaceType());
                    IosAlertDialog dialog = new IosAlertDialog(CommonWebActivity.this).builder();
                    if (!isOutCowork && (isPersonalSpace || isTeamAdmin)) {
                        dialog.setMsg("您当前项目中的地图导航题需更高级的套餐版本方可使用，通过升级套餐您可以发布带有该题型的项目")
                                .setNegativeButton(getString(R.string.i_know), null)
                                .setPositiveButton(getString(R.string.upgrade_user_level), v -> {
                                    // Before the upgrade page opens, a sales clue is recorded; its
                                    // result is ignored and the page opens straight away without
                                    // waiting for it.
                                    Api.addClue("触发套餐卡点", Collections.singletonList("高德地图"))
                                            .execute(new Response<ResponseData>(ResponseData.class) {
                                                @Override
                                                public void onSucceed(ResponseData data) {

                                                }
                                            });
                                    goUpgradeLayout();
                                })
                                .show();
                    } else {
                        dialog.setMsg("您当前项目中的地图导航题需更高级的套餐版本方可使用，您可以联系管理员升级套餐，以便发布带有该题型的项目")
                                .setPositiveButton(getString(R.string.i_know), null)
                                .show();
                    }

                } else {
                    super.onError(appError);
                }
            }
        });
    }

    final void goUpgradeLayout() {
        Intent i = new Intent(CommonWebActivity.this, CommonWebActivity.class);
        i.putExtra(CommonWebActivity.URL_TAG, Api.getUserUpgradeUrl());
        i.putExtra(CommonWebActivity.THEME_TAG, "white");
        startActivity(i);
    }

    /**
     * Preview URL is built from the project id and the from_edit value, e.g. "abc" and "1" give
     * base URL plus "/m/preview/abc?from_edit=1"; the project extras of this screen are passed on
     * unchanged.
     */
    private void goPreview(String projectId, String fromEdit) {
        Intent i = new Intent(this, CommonWebActivity.class);
        i.putExtra("projectionId", projectId);
        i.putExtra("project_title", getIntent().getStringExtra("project_title"));
        i.putExtra("begin_desc", getIntent().getStringExtra("begin_desc"));
        i.putExtra("scene_type", getIntent().getStringExtra("scene_type"));
        i.putExtra(CommonWebActivity.THEME_TAG, "white");
        i.putExtra(CommonWebActivity.URL_TAG, Api.getBaseUrl() + "/m/preview/{PID}".replace("{PID}", projectId) + "?from_edit=" + fromEdit);
        startActivity(i);
        reloadEditPage = true;
    }

    public void goProjectSetting(String projectId) {
        Intent i = new Intent(this, ProjectSettingActivity.class);
        i.putExtra("projectionId", projectId);
        startActivity(i);
        reloadEditPage = true;
    }

    /**
     * The bill is accepted only with status code 1 and at least one pay value; then isWxPaying is
     * set so onResume can ask about the result, and the WeChat value is handed to PayUtil. Every
     * failure path tells the page false.
     */
    private void createBill(final long money, String payType) {
        showProgress();
        out_trade_no = null;
        Api.wxRecharge(money, payType).execute(new Response<RechargeBillData>(RechargeBillData.class) {
            @Override
            public void onSucceed(RechargeBillData data) {
                hideProgress();
                if (data.getStatusCode() == 1
                        && (data.getData().getWechatpay_value() != null
                        || data.getData().getAlipay_value() != null)) {
                    out_trade_no = data.getData().getOut_trade_no();
                    isWxPaying = true;
                    if (payUtil != null) {
                        payUtil.payByWx(data.getData().getWechatpay_value());
                    } else {
                        h5CallbackByPay(false);
                    }
                } else {
                    isWxPaying = false;
                    show(getString(R.string.pay_failed), true);
                    h5CallbackByPay(false);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                isWxPaying = false;
                hideProgress();
                h5CallbackByPay(false);
            }
        });
    }

    /**
     * Delivered on the main thread. SUCCESS is not reported to the page directly: the order is
     * confirmed with the server first through getBillState. FAIL and CANCEL show a dialog and tell
     * the page false right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayResult result) {
        LogUtil.e("handlePayResult", result.getStatus() + " handlePayResult");
        switch (result.getStatus()) {
            case SUCCESS:
                isWxPaying = false;
                cancelPayResultDialog();
                getBillState(out_trade_no);
                break;

            case FAIL:
                isWxPaying = false;
                showPayResultDialog();
                h5CallbackByPay(false);
                break;

            case CANCEL:
                isWxPaying = false;
                showCancelTipDialog();
                h5CallbackByPay(false);
                break;
        }
    }

    /**
     * Sent when a red packet payment elsewhere has completed; the page is told to reload its red
     * packet data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payComplete(ProjectSettingPayMessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("type", "reload_data");
                    JSONObject data = new JSONObject();
                    data.put("project_red_packet", true);
                    resultObj.put("data", data);
                    webView.loadUrl("javascript:window.wenjuanAPPCallBack(" + resultObj + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消支付弹窗
     */
    private void cancelPayResultDialog() {
        // Does nothing if the dialog was never built, and the countdown is cancelled only when the
        // dialog was actually showing.
        if (payResultDialog == null) {
            return;
        }
        if (payResultDialog.isShowing()) {
            payResultDialog.dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Any successful answer counts as paid and the page is told true. On error the page is told
     * false; an order that is not paid yet shows the cancel tip, other errors go to the base
     * handler.
     */
    private void getBillState(String orderId) {
        showProgress();
        Api.queryBill(orderId).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                h5CallbackByPay(true);
            }

            @Override
            public void onError(AppError appError) {
                hideProgress();
                h5CallbackByPay(false);
                if (appError == AppError.PAY_ORDER_NOT_SUCCESS) {
                    showCancelTipDialog();
                } else {
                    super.onError(appError);
                }
            }
        });
    }

    /**
     * Sends {"type":"wallet_charge","data":{"order_id":...,"success":...}}. When out_trade_no is
     * null, JSONObject.put removes the key, so the page receives data without order_id.
     */
    private void h5CallbackByPay(boolean payStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("type", "wallet_charge");
                    JSONObject data = new JSONObject();
                    data.put("order_id", out_trade_no);
                    data.put("success", payStatus);
                    resultObj.put("data", data);
                    webView.loadUrl("javascript:window.wenjuanAPPCallBack(" + resultObj + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built once and reused. The "trouble" button opens the contact screen, and the confirm button
     * stops the countdown and asks the server for the order state.
     */
    private void showPayResultDialog() {
        if (payResultDialog == null) {
            payResultDialog = new IosAlertDialog(this).builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(getString(R.string.pay_result_content))
                    .setNegativeButton(getString(R.string.pay_result_trouble), false,
                            v -> startActivity(new Intent(CommonWebActivity.this, ContactUsActivity.class)))
                    .setPositiveButton(getString(R.string.pay_result_success),
                            v -> {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                getBillState(out_trade_no);
                            }
                    )
                    .setCancelable(false).setMsgGravity(Gravity.LEFT);
        }

        // Any earlier countdown is cancelled first; a new one starts only when the dialog was not
        // already showing, so repeated calls do not run two timers.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!payResultDialog.isShowing()) {
            payResultDialog.show();
            // Ten seconds in one second steps; each tick appends the remaining seconds to the
            // title and colours that part, e.g. 9000 ms left gives the title plus "（9s后）". When
            // time runs out a dialog still showing is dismissed and the order state is queried.
            timer = new CountDownTimer(10000, 1000) {
                String payTipLeft = getString(R.string.pay_result_title);

                @Override
                public void onTick(long millisUntilFinished) {
                    String countDownStr = "（" + millisUntilFinished / 1000 + "s后）";
                    String secondStr = payTipLeft + countDownStr;
                    SpannableString spannableString = new SpannableString(secondStr);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                    spannableString.setSpan(foregroundColorSpan, secondStr.indexOf(countDownStr), secondStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (payResultDialog != null && payResultDialog.isShowing())
                        payResultDialog.setTitle(spannableString);
                }

                @Override
                public void onFinish() {
                    if (payResultDialog != null && payResultDialog.isShowing()) {
                        payResultDialog.dismiss();
                        getBillState(out_trade_no);
                    }
                }
            }.start();
        }
    }

    private void showCancelTipDialog() {
        String cancelTip = getString(R.string.pay_result_cancel);
        // The text starts with two spaces: the first character is covered by a 17 dp icon span (0
        // to 1), and the colour span starts after both spaces, e.g. a four character tip is
        // coloured from 2 to 6.
        SpannableString cancelPayStatus = new SpannableString("  " + cancelTip);
        Drawable cancelIcon = getResources().getDrawable(R.drawable.tip_red);
        cancelIcon.setBounds(0, 0, (int) CommonUtils.dip2px(17), (int) CommonUtils.dip2px(17));
        ImageSpan iconSpan = new ImageSpan(cancelIcon);
        cancelPayStatus.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancelPayStatus.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)), 2,
                cancelTip.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (cancelDialog == null) {
            cancelDialog = new IosAlertDialog(this).builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(cancelPayStatus)
                    .setPositiveButton(getString(R.string.i_know), v -> {
                    });
        }
        // Closes the pay result dialog and its countdown before showing the cancel tip, so the two
        // dialogs never stack.
        cancelPayResultDialog();
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * Lets other code change the cover view shown until the first page finishes loading.
     */
    public void setCoverViewBackground(int resId) {
        if (coverView != null)
            coverView.setBackgroundResource(resId);
    }
}
