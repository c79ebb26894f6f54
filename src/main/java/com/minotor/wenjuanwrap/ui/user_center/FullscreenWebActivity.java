/*
 * Hosts one web page full screen and acts as the native bridge for it. onCreate reads intent
 * extras to pick one of three header layouts (the base title bar, an overlaid bar that fades in as
 * the page scrolls, or none), loads the URL with the client query parameters, and registers itself
 * as the "android" JavaScript object only for URLs that CommonUtils.isAppUrl accepts. The page
 * drives the activity mostly through postMessage, whose JSON "type" selects navigation, sharing,
 * template copying with progress polling, publishing, header styling or a WeChat wallet recharge.
 * Replies go back through window.wenjuanAPPCallBack or a named callback function. Shared state
 * ties the flows together: h5PageInfo controls the header and the back key, the copy fields feed
 * the polling runnable, and out_trade_no, isWxPaying, timer and the two dialogs carry a payment
 * from bill creation through to the result.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.WVInterface;
import com.minotor.wenjuanwrap.models.H5PageInfo;
import com.minotor.wenjuanwrap.models.H5ShareData;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.PayResult;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.LibInfoData;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.PublishResponseData;
import com.minotor.wenjuanwrap.network.data.QueryCopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.RechargeBillData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TopicInfoData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.my_project.BindMobileAlertDialog;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.AuditStateActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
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
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.ArticleShareDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * Besides being a screen, it answers the WVInterface callbacks from ProgressWebView: error page,
 * status bar colour, link interception, file chooser, camera and page-finished events.
 */
public class FullscreenWebActivity extends BaseShareableActivity implements WVInterface {
    /**
     * Appended to the start URL in onCreate through CommonUtils.addUrlParam, so every page loaded
     * here knows it runs inside the Android client.
     */
    public static final String URL_PARAM = "client=android&from=android&build_version=99";
    public static final String ADD_PARAM = "add_param";
    public static final String URL_TAG = "url_tag";
    /**
     * When both SHOW_NAVI_TAG and SHOW_OUT_NAVI_TAG are true, onCreate takes the inner-title-bar
     * branch, because it tests showNavi first.
     */
    public static final String SHOW_NAVI_TAG = "show_navi";
    public static final String SHOW_OUT_NAVI_TAG = "show_out_navi";
    public static final String SHARE_TAG = "share";
    public static final String SHARE_DESC = "share_desc";
    public static final String TITLE_TAG = "title";
    public static final String THEME_TAG = "theme";
    public static final String NEED_TITLE = "need_title";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera shot
     * from a gallery pick.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;
    private LinearLayout errorLayout, outNavLayout;
    private TextView tipTextView;
    private TextView outTitleTextView;
    private ImageView outBackImageView;
    public ProgressWebView webView;
    private View coverView;
    /**
     * The start URL without URL_PARAM; the share dialog adds "share=android" to this value rather
     * than to the loaded URL.
     */
    private String urlPath = "";
    /**
     * Set to true whenever preview or project settings are opened from this page.
     */
    public boolean reloadEditPage = false;
    /**
     * Stays null until the page sends "set_page_info"; while null, refreshNavBarFromH5 does
     * nothing and the back key falls back to plain WebView history.
     */
    protected H5PageInfo h5PageInfo = null;
    /**
     * Alias for this activity, used inside anonymous classes and lambdas where a bare this would
     * mean the inner object.
     */
    private Activity thisActivity = this;
    /**
     * Set by copySucceed and onDestroy; once true, the next run of mTimeRunnable hides the
     * progress and posts nothing more.
     */
    private boolean cancelTimeRun = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 by copyProject before polling starts and bumped by each run of mTimeRunnable.
     */
    private int queryTimeCount = 0; //查询次数
    private String title, shareDesc;
    private boolean showNavi, showOutNavi; //是否显示导航标题栏
    /**
     * Filled from the copy response and used as the key for every queryCopyProject request.
     */
    private String oldProjectId;//源项目id
    /**
     * Read from the "folderId" extra and passed to Api.copyProject as the destination folder.
     */
    private String folder_id;//目标文件夹
    /**
     * Kept from the first copy response; copySucceed reads project id, scene, ptype and tracking
     * payload from it, not from the later query responses.
     */
    private CopyProjectResponseData.Data tempCopyResponseData;
    private long exitTime = 0;
    private SelectPhotoManager selectPhotoManager;
    /**
     * Output target for the camera, set in openCamera before launch and read back in
     * onActivityResult, because the camera result intent carries no image URI.
     */
    private Uri fileUri;
    /**
     * 轮询项目复制进度，最多60次
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is checked before incrementing, so queries number 1 through 60 are sent
            // and the 61st run only hides the progress dialog.
            if (!cancelTimeRun && queryTimeCount < 60) {
                queryTimeCount++;
                queryCopyProject();

            } else {
                hideProgress();
            }
        }
    };
    /**
     * Order number of the current recharge; cleared in createBill before each request and passed
     * to queryBill when the result is checked.
     */
    private String out_trade_no;//充值订单号
    private PayUtil payUtil;
    /**
     * True between launching WeChat pay and the first of onResume or handlePayResult; onResume
     * uses it to pop the result dialog on return from WeChat.
     */
    private boolean isWxPaying;
    /**
     * Built once in showPayResultDialog and reused for every later payment.
     */
    private IosAlertDialog payResultDialog;
    /**
     * Ten-second countdown shown in the pay result dialog; cancelled when the dialog is closed by
     * code, by the success button or in onDestroy.
     */
    private CountDownTimer timer;
    private IosAlertDialog cancelDialog;
    /**
     * Drives the fade of the overlaid header; attached only while the overlaid header is in use
     * and detached otherwise.
     */
    private ProgressWebView.OnScrollChangeCallback onScrollChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: addContentLayout must run before any findViewById, and the header
        // mode must be chosen before the URL is loaded so the first scroll events find the
        // callback in place.
        super.onCreate(savedInstanceState);
        // Registration is needed for handlePayResult to receive PayResult events; it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        showNavi = getIntent().getBooleanExtra(SHOW_NAVI_TAG, false);
        showOutNavi = getIntent().getBooleanExtra(SHOW_OUT_NAVI_TAG, false);
        title = getIntent().getStringExtra(TITLE_TAG);
        shareDesc = getIntent().getStringExtra(SHARE_DESC);
        folder_id = getIntent().getStringExtra("folderId");
        // Created up front but not called anywhere in this class.
        selectPhotoManager = new SelectPhotoManager(this);
        addContentLayout(R.layout.activity_common_webview);
        outNavLayout = findViewById(R.id.outNavLayout);
        outTitleTextView = findViewById(R.id.outTitleTextView);
        outBackImageView = findViewById(R.id.outBackImageView);

        errorLayout = findViewById(R.id.errorLayout);
        tipTextView = findViewById(R.id.tipTextView);
        coverView = findViewById(R.id.coverView);
        webView = findViewById(R.id.webView);
        onScrollChangeCallback = new ProgressWebView.OnScrollChangeCallback() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Maps scroll offset to background alpha over twice 64 dp. At density 3, 64 dp is
                // 192 px, so the range is 384 px: t = 96 gives 96 × 255 / 384 = 63.75, t = 192
                // gives 127.5 and t ≥ 384 is clamped to 255; a negative overscroll t is clamped to
                // 0.
                float alpha = Math.max(0, Math.min(255, t * 255f / (CommonUtils.dip2px(64) * 2)));
                // mutate() gives this view its own drawable state, so changing alpha does not
                // alter other views that share the same background drawable.
                outNavLayout.getBackground().mutate().setAlpha((int) alpha);
                // Past the halfway point of the fade the header is forced to the white look; at
                // exactly 127.5 or below, the page's own header colours from set_page_info are put
                // back, which does nothing if none were sent.
                if (alpha > 127.5f) {
                    setOutNavWhite();
                } else {
                    refreshNavBarFromH5();
                }
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                outNavLayout.getBackground().mutate().setAlpha(0);
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }
        };
        // The back arrow of the overlaid header goes through the same path as the back key, so the
        // page's checkBack setting applies here too.
        outBackImageView.setOnClickListener(v -> {
            onTitleBarLeftBtnClick(v);
        });
        // Three layouts: the base title bar with optional white theme and share button, an
        // overlaid header drawn over the page, or no header at all with a white status bar.
        if (showNavi) {
            outNavLayout.setVisibility(View.GONE);
            showBackBtn();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            // Only the exact extra "white" selects the light theme; any other value or a missing
            // extra keeps the base activity's default.
            if ("white".equals(getIntent().getStringExtra(THEME_TAG))) {
                setWhiteTheme();
            }
            // The 26 dp share icon opens ArticleShareDialog through onTitleBarRightBtnClick.
            if (getIntent().getBooleanExtra(SHARE_TAG, false)) {
                showRightBtn(R.drawable.article_share, "",
                        (int) CommonUtils.dip2px(26), (int) CommonUtils.dip2px(26));
            }
            // No scroll callback here, so scrolling never touches the hidden overlaid header.
            webView.setOnScrollChangeCallback(null);
        } else if (showOutNavi) {
            outNavLayout.setVisibility(View.VISIBLE);
            if ("white".equals(getIntent().getStringExtra(THEME_TAG))) {
                setOutNavWhite();
            }
            if (!TextUtils.isEmpty(title)) {
                outTitleTextView.setText(title);
            }
            // The placeholder inside the overlaid header is sized to the status bar height,
            // pushing the title and back arrow below the status bar while the page itself scrolls
            // under them.
            View statusBarPlaceholder = findViewById(R.id.innerPlaceholderView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
            layoutParams.height = CommonUtils.getStatusBarHeight();
            statusBarPlaceholder.setLayoutParams(layoutParams);

            // The header starts with a transparent-capable drawable at alpha 0, so it is invisible
            // until the page scrolls.
            outNavLayout.setBackground(getResources().getDrawable(R.drawable.trans_white));
            outNavLayout.getBackground().mutate().setAlpha(0);
            webView.setOnScrollChangeCallback(onScrollChangeCallback);
        } else {
            // No header at all: only the status bar is painted white.
            setStatusBar(getResources().getColor(R.color.white));
            hideTitleBar();
            outNavLayout.setVisibility(View.GONE);
            webView.setOnScrollChangeCallback(null);
        }
        urlPath = getIntent().getStringExtra(URL_TAG);
        webView.setWvInterface(this);
        // The bridge is granted once, against the start URL only; links the page follows are sent
        // to a new instance by shouldOverrideUrlLoading, which makes the same check for its own
        // URL.
        if (CommonUtils.isAppUrl(urlPath)) {
            webView.addJavascriptInterface(this, "android");
        }
        // For a second fill-in, a cookie is set on the forms domain before the page loads, and
        // flush() writes it to persistent storage so the first request already carries it.
        if (getIntent().getBooleanExtra("isFillAgain", false)) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = "sourceFromMyListMobile=" + "oneMoreAgainMobile";
            cookieManager.setCookie(".forms.example", cookieString);
            cookieManager.flush();
        }
        // This progress indicator stays until onPageFinished hides it.
        showProgress();
        String addParam = URL_PARAM;
        String url = CommonUtils.addUrlParam(urlPath, addParam);
        webView.loadUrl(url);
        // Title tracking is on unless NEED_TITLE is passed as false; each document title the page
        // reports replaces the title bar text.
        if (getIntent().getBooleanExtra(NEED_TITLE, true)) {
            webView.setOnTitleChangeCallback(new ProgressWebView.OnTitleChangeCallback() {
                @Override
                public void onTitleChange(String tittle) {
                    setTitle(tittle);
                }
            });
        }

        Log.d("CommonWebActivity url", "" + url);
    }

    /**
     * Dark text and icon on a white header with a white status bar; used for the white theme and
     * once the scroll fade passes its midpoint.
     */
    private void setOutNavWhite() {
        outTitleTextView.setTextColor(getResources().getColor(R.color.colorTextDark33));
        outBackImageView.setColorFilter(getResources().getColor(R.color.colorTextDark33));
        outNavLayout.setBackgroundColor(Color.WHITE);
        setStatusBar(Color.WHITE);
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        final ArticleShareDialog shareDialog = new ArticleShareDialog(thisActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        shareDialog.setOnShareClickListener(new ArticleShareDialog.onShareClickListener() {
            @Override
            public void onClick(int sharePlatform) {
                String shareText = shareDesc == null ? " " : shareDesc;
                SHARE_MEDIA shareMedia = null;
                String out_key = "";
                String finalUrlPath = CommonUtils.addUrlParam(urlPath, "share=android");
                switch (sharePlatform) {
                    case R.id.wx_txt:
                        out_key = getString(R.string.weixin);
                        shareMedia = SHARE_MEDIA.WEIXIN;
                        break;
                    // The "link" button maps to the WeChat timeline target, not to a copy-link
                    // action.
                    case R.id.link_txt:
                        out_key = getString(R.string.link);
                        shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case R.id.qq_txt:
                        out_key = getString(R.string.QQ);
                        shareMedia = SHARE_MEDIA.QQ;
                        break;
                    case R.id.wb_txt:
                        out_key = getString(R.string.weibo);
                        shareMedia = SHARE_MEDIA.SINA;
                        break;
                }
                shareUrlCommon(shareMedia, title, shareText, finalUrlPath, null);
                Map<String, String> params = new HashMap<>();
                params.put("wj_type", out_key);
                MobclickAgent.onEvent(thisActivity, "discovery_article_detail_share", params);
            }
        });

        shareDialog.show();
    }

    /**
     * 执行注销
     *
     * @param logout_from 1表示接口返回的注销，提示登录已过期
     */
    @JavascriptInterface
    public void logout(int logout_from) {
        if (logout_from == 1) {
            CommonUtils.toast(R.string.login_expire_relogin);
        }
        AppManager.logout();
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null);
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
        finish();
    }

    /**
     * app内的h5复制项目
     */
    @JavascriptInterface
    public void copyProjectByApp(String lib_id) {
        // JavaScript bridge calls arrive on a WebView background thread, so the copy, which shows
        // dialogs, is moved to the UI thread. The one-argument form passes a null first_type.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyProject(lib_id, null);
            }
        });
    }

    /**
     * app内的h5复制模板
     */
    @JavascriptInterface
    public void copyProjectByApp(String lib_id, String first_type) {
        // Two-argument form for template copies; first_type is forwarded unchanged to
        // Api.copyProject.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyProject(lib_id, first_type);
            }
        });
    }

    @JavascriptInterface
    public void previewLibByApp(String projectionId, String wj_data, String p_title, String scene_type) {
        Intent intent = new Intent(thisActivity, TemplatePreviewActivity.class);
        intent.putExtra("projectionId", projectionId);
        intent.putExtra("scene_type", scene_type);
        intent.putExtra("p_title", p_title);
        intent.putExtra("wj_data", wj_data);
        startActivity(intent);
    }

    @JavascriptInterface
    public void switchTopic(String title, String description, String url) {
        LogUtil.e("switchTopic", title + "    " + description + "    " + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    Intent intent = new Intent();
                    intent.setClass(thisActivity, CommonWebActivity.class);
                    intent.putExtra(FullscreenWebActivity.URL_TAG, CommonUtils.addUrlDomainAuto(url));
                    intent.putExtra(FullscreenWebActivity.ADD_PARAM, "from=android&build_version=99");
                    intent.putExtra(FullscreenWebActivity.TITLE_TAG, title);
                    intent.putExtra(FullscreenWebActivity.SHARE_DESC, description);
                    intent.putExtra(FullscreenWebActivity.SHARE_TAG, true);
                    intent.putExtra(FullscreenWebActivity.SHOW_NAVI_TAG, true);
                    intent.putExtra(FullscreenWebActivity.THEME_TAG, "white");
                    startActivity(intent);
                }

            }
        });


    }

    @JavascriptInterface
    public void navigateBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void completeTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.goHomeActivityList(thisActivity);
            }
        });
    }

    @JavascriptInterface
    public void bindWx() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(thisActivity, UserInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goToMyProject() {
        EventBus.getDefault().post(new HomePageMessageEvent<>(HomePageMessageEvent.Type.CHECK_LIST));
        finish();
    }

    @JavascriptInterface
    public void postMessage(String message) {
        LogUtil.i("postMessage", message);
        runOnUiThread(() -> {
            try {
                // Project-specific messages act only when their project_id equals this activity's
                // "projectionId" extra; with no such extra the equals check is always false and
                // those messages do nothing.
                String projectionId = getIntent().getStringExtra("projectionId");
                JSONObject jsonObject = new JSONObject(message);
                JSONObject data = jsonObject.optJSONObject("data");
                // A message without "type" throws here and is dropped by the outer catch.
                switch (jsonObject.get("type").toString()) {
                    // Sends status bar and header heights back in dp, so page CSS can reserve the
                    // same space; for example, a 72 px status bar at density 3 is reported as 24.
                    case "get_system_info":
                        try {
                            JSONObject object = new JSONObject();
                            object.put("type", "get_system_info");
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("statusBarHeight", CommonUtils.px2dip(CommonUtils.getStatusBarHeight()));
                            jsonObject1.put("navigationBarHeight", CommonUtils.px2dip(getResources().getDimensionPixelSize(R.dimen.web_nav_height)));
                            object.put("data", jsonObject1);
                            // JSONObject.toString() yields a JSON literal, so the page receives a
                            // real object argument, not a string; the return skips the break
                            // below.
                            webView.loadUrl("javascript:window.wenjuanAPPCallBack(" + object + ");");
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "go_project_list":
                        //在我的项目列表中查看该项目
                        EventBus.getDefault().post(new HomePageMessageEvent<>(HomePageMessageEvent.Type.CHECK_LIST));
                        finish();
                        break;
                    // The intent_action extra makes HomeActivity open its template tab. CLEAR_TOP
                    // reuses an existing HomeActivity and drops screens above it, and NEW_TASK is
                    // needed because the start is made from the application context.
                    case "go_home_page":
                        //回首页模板页
                        Intent intent1 = new Intent(MyApplication.getInstance(), HomeActivity.class);
                        //带参数intent_action为to_template，表示去模板页，而不是首页
                        intent1.putExtra("intent_action", "to_template");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent1);
                        finish();
                        break;
                    // Uses getString, so detail_page_url, title and description must all be
                    // present at the top level or the message is dropped.
                    case "go_topic":
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, CommonWebActivity.class);
                        intent.putExtra(FullscreenWebActivity.URL_TAG, jsonObject.getString("detail_page_url"));
                        intent.putExtra(FullscreenWebActivity.ADD_PARAM, "from=android&build_version=99");
                        intent.putExtra(FullscreenWebActivity.TITLE_TAG, jsonObject.getString("title"));
                        intent.putExtra(FullscreenWebActivity.SHARE_DESC, jsonObject.getString("description"));
                        intent.putExtra(FullscreenWebActivity.SHARE_TAG, true);
                        intent.putExtra(FullscreenWebActivity.SHOW_NAVI_TAG, true);
                        intent.putExtra(FullscreenWebActivity.THEME_TAG, "white");
                        startActivity(intent);
                        break;
                    // Reads top-level keys and renames them: project_id becomes projectionId,
                    // project_type becomes scene_type and lib_id becomes wj_data.
                    case "lib_preview":
                        //预览模板
                        Intent intent2 = new Intent(thisActivity, TemplatePreviewActivity.class);
                        intent2.putExtra("projectionId", jsonObject.getString("projection_id"));
                        intent2.putExtra("scene_type", jsonObject.getString("project_type"));
                        intent2.putExtra("p_title", jsonObject.getString("title"));
                        intent2.putExtra("wj_data", jsonObject.getString("lib_id"));
                        startActivity(intent2);
                        break;
                    // After the page reports a change to this activity's project, the project list
                    // is refreshed and question lists get a PAUSE_PROJECT event.
                    case "project_did_change":
                        if (jsonObject.has("data") && jsonObject.getJSONObject("data").getString("project_id").equals(projectionId)) {
                            AppManager.refreshMyProjectList();
                            EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.PAUSE_PROJECT));
                        }
                        break;

                    // from_edit is copied into the preview URL's query string by goPreview.
                    case "project_preview":
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String previewProjectId = dataObject.getString("project_id");
                        String fromEdit = dataObject.getString("from_edit");
                        if (previewProjectId.equals(projectionId)) {
                            goPreview(previewProjectId, fromEdit);
                        }
                        break;

                    case "project_settings":
                        String settingProjectId = jsonObject.getJSONObject("data").getString("project_id");
                        if (settingProjectId.equals(projectionId)) {
                            goProjectSetting(settingProjectId);
                        }
                        break;

                    // Status 1 is sent to updateProjectStatus, and the title comes from the
                    // "project_title" extra, not from the page.
                    case "publish_project":
                        String releaseId = jsonObject.getJSONObject("data").getString("project_id");
                        if (releaseId.equals(projectionId)) {
                            publishProject(releaseId, getIntent().getStringExtra("project_title"), 1);
                        }
                        break;

                    // Either or both lists may be present, and both go through
                    // FileUtils.saveImageByUrl, which receives base64 data and web URLs alike, one
                    // image at a time in list order.
                    case "save_photos":

                        Gson gson1 = new Gson();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1.has("base64_images")) {//保存base64图片
                            List<String> temp = gson1.fromJson(jsonObject1.getJSONArray("base64_images").toString(), new TypeToken<List<String>>() {
                            }.getType());
                            for (String base64str : temp) {
                                FileUtils.saveImageByUrl(this, base64str);
                            }

                        }
                        if (jsonObject1.has("images")) //保存网络图片
                        {
                            List<String> temp = gson1.fromJson(jsonObject1.getJSONArray("images").toString(), new TypeToken<List<String>>() {
                            }.getType());
                            for (String base64str : temp) {
                                FileUtils.saveImageByUrl(this, base64str);
                            }

                        }
                        break;

                    // Routes by path: a template-detail URL fetches the template and opens its
                    // preview, a topic URL fetches title and description before opening it with a
                    // share button, and any other URL opens as a plain white-themed page. For
                    // ".../m/topic/42?x=1" the id passed on is "42". An empty or missing url does
                    // nothing.
                    case "webview":
                        if (data != null) {
                            String webUrl = data.optString("url");
                            if (!TextUtils.isEmpty(webUrl)) {
                                if (webUrl.contains("/m/lib_detail/")) {
                                    goTemplatePreview(getIdFromUrl(webUrl, "/m/lib_detail/"));
                                } else if (webUrl.contains("/m/topic/")) {
                                    goTopic(webUrl, getIdFromUrl(webUrl, "/m/topic/"));
                                } else {
                                    Intent webIntent = new Intent();
                                    webIntent.setClass(thisActivity, CommonWebActivity.class);
                                    webIntent.putExtra(FullscreenWebActivity.URL_TAG, webUrl);
                                    webIntent.putExtra(FullscreenWebActivity.SHOW_NAVI_TAG, true);
                                    webIntent.putExtra(FullscreenWebActivity.THEME_TAG, "white");
                                    startActivity(webIntent);
                                }
                            }
                        }
                        break;
                    // Only "wechat" is handled, in any letter case; any other non-empty type shows
                    // "not supported". optInt gives 0 for a missing amount, which the amount >= 1
                    // check filters out.
                    case "wallet_charge":
                        if (data != null) {
                            String payType = data.optString("type");//wechat/alipay
                            if (!TextUtils.isEmpty(payType)) {
                                if ("wechat".equalsIgnoreCase(payType)) {
                                    int amount = data.optInt("amount");//充值金额
                                    // PayUtil is made once and kept, because createBill later uses
                                    // the same instance to launch the payment.
                                    if (payUtil == null) {
                                        payUtil = new PayUtil(this);
                                    }
                                    if (!payUtil.supportWxPay()) {
                                        show(getString(R.string.wx_not_installed), true);
                                    } else {
                                        if (amount >= 1) {
                                            createBill(amount, "wechatpay");
                                        }
                                    }
                                } else {
                                    show(getString(R.string.op_not_support), true);
                                }
                            }
                        }
                        break;
                    // Each section is optional: a missing statusBar or navigationBar resets that
                    // part of h5PageInfo, so every message fully describes the page's header,
                    // which is then applied at once.
                    case "set_page_info":
                        if (data != null) {
                            if (h5PageInfo == null) {
                                h5PageInfo = new H5PageInfo();
                            }
                            JSONObject statusBar = data.optJSONObject("statusBar");
                            if (statusBar != null) {
                                h5PageInfo.setStatusBarStyle(statusBar.optString("style"));
                            } else {
                                h5PageInfo.resetStatusBar();
                            }

                            JSONObject navigationBar = data.optJSONObject("navigationBar");
                            if (navigationBar != null) {
                                h5PageInfo.setNavTitle(navigationBar.optString("title"));
                                h5PageInfo.setNavBackgroundColor(navigationBar.optString("backgroundColor"));
                                h5PageInfo.setNavTextColor(navigationBar.optString("textColor"));
                                h5PageInfo.setNavTintColor(navigationBar.optString("tintColor"));
                                // transparent chooses the overlaid header in refreshNavBarFromH5,
                                // and checkBack makes the back key ask the page before leaving.
                                h5PageInfo.setNavTransparent(navigationBar.optBoolean("transparent"));
                                h5PageInfo.setCheckBack(navigationBar.optBoolean("checkBack"));
                            } else {
                                h5PageInfo.resetNavBar();
                            }
                            refreshNavBarFromH5();
                        }
                        break;
                    case "go_back":
                        navigateBack();
                        break;
                    // The top-level "callback" is the name of a page function; switchAccount calls
                    // it with true or false.
                    case "switch_account":
                        String callback = jsonObject.get("callback").toString();
                        switchAccount(callback);
                        break;
                    // Maps the platform name to a share target; an unknown platform leaves it
                    // null. "text" shares plain text, "image" and "media" share a link card with
                    // title, text, URL and image, and "mini_program" is handled only for "qq" and
                    // "wx_session". An unknown type shares nothing.
                    case "third_share":
                        H5ShareData shareData = CommonUtils.getGson().fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<H5ShareData>() {
                        }.getType());
                        SHARE_MEDIA shareMedia = null;
                        switch (shareData.getPlatform()) {
                            case "wx_session":
                                shareMedia = SHARE_MEDIA.WEIXIN;
                                break;
                            case "wx_timeline":
                                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case "qq":
                                shareMedia = SHARE_MEDIA.QQ;
                                break;
                            case "qq_zone":
                                shareMedia = SHARE_MEDIA.QZONE;
                                break;
                            case "sina_weibo":
                                shareMedia = SHARE_MEDIA.SINA;
                                break;
                        }
                        switch (shareData.getType()) {
                            case "text":
                                shareTextImageCommon(shareMedia, shareData.getText(), null);
                                break;
                            case "image":
                            case "media":
                                shareUrlCommon(shareMedia, shareData.getTitle(), shareData.getText(), shareData.getUrl(), shareData.getImage());
                                break;
                            case "mini_program":
                                // The QQ mini program share goes through the Tencent SDK; an empty
                                // description is replaced by the title so the summary is never
                                // blank.
                                if (shareData.getPlatform().equals("qq")) {
                                    final Bundle qqParams = new Bundle();
                                    qqParams.putString("title", shareData.getTitle()); // 标题
                                    if (!TextUtils.isEmpty(shareData.getDescription())) {
                                        qqParams.putString("summary", shareData.getDescription()); // 描述
                                    } else {
                                        qqParams.putString("summary", shareData.getTitle());
                                    }
                                    qqParams.putString("targetUrl", shareData.getUrl()); // 备用h5链接
                                    qqParams.putString("imageUrl", shareData.getImage()); // 图片
                                    qqParams.putString("mini_program_appid", shareData.getMini_program_appid());//小程序id
                                    qqParams.putString("mini_program_path", shareData.getMini_program_path());//小程序path
                                    // The incoming type "0" is sent to QQ as "3" and any other
                                    // value as "1", while the WeChat branch below passes the same
                                    // field through Integer.parseInt unchanged.
                                    if (shareData.getMini_program_type().equals("0")) {
                                        qqParams.putString("mini_program_type", "3");//小程序类型
                                    } else {
                                        qqParams.putString("mini_program_type", "1");//小程序类型
                                    }
                                    qqParams.putInt("req_type", 7);
                                    String TENCENT_APPID = "YOUR_QQ_APP_ID";
                                    Tencent.createInstance(TENCENT_APPID, this.getApplicationContext(), "com.minotor.wenjuanwrap.fileprovider")
                                            .shareToQQ(this, qqParams, new IUiListener() {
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
                                    // webpageUrl is the page WeChat opens on clients that cannot
                                    // open mini programs; userName takes the mini program's id and
                                    // path its page.
                                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                                    miniProgramObject.webpageUrl = shareData.getUrl(); // 兼容低版本的网页链接
                                    miniProgramObject.miniprogramType = Integer.parseInt(shareData.getMini_program_type());
                                    miniProgramObject.userName = shareData.getMini_program_appid();     // 小程序原始id
                                    miniProgramObject.path = shareData.getMini_program_path();            //小程序页面路径;
                                    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                                    msg.title = shareData.getTitle();                    // 小程序消息title
                                    msg.description = shareData.getDescription();               // 小程序消息desc
                                    // A base64 thumbnail takes priority and the request is sent
                                    // right away; otherwise a thumbnail is fetched from the image
                                    // URL first, and with neither, no share request is sent.
                                    if (!TextUtils.isEmpty(shareData.getBase64_thumbnail())) {
                                        msg.thumbData = Base64.decode(shareData.getBase64_thumbnail(), Base64.DEFAULT);//图片使用base64字符串，同时传了image，使用base64
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = "miniProgram";
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                                        IWXAPI api = WXAPIFactory.createWXAPI(thisActivity, "YOUR_WECHAT_APP_ID", false);
                                        api.sendReq(req);
                                    } else {
                                        if (!TextUtils.isEmpty(shareData.getImage())) {
                                            // Glide's submit().get() blocks until the image loads,
                                            // so it runs on a new thread; if loading fails the
                                            // message is still sent, just without a thumbnail.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = null;
                                                    try {
                                                        bitmap = GlideApp.with(MyApplication.getInstance())
                                                                .asBitmap()
                                                                .load(shareData.getImage())
                                                                .submit()
                                                                .get();

                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (bitmap != null) {
                                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        // JPEG quality 100 keeps the full downloaded image
                                                        // in thumbData.
                                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                        msg.thumbData = baos.toByteArray();
                                                    }
                                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                                    req.transaction = "miniProgram";
                                                    req.message = msg;
                                                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                                                    IWXAPI api = WXAPIFactory.createWXAPI(thisActivity, "YOUR_WECHAT_APP_ID", false);
                                                    api.sendReq(req);

                                                }
                                            }).start();

                                        }
                                    }

                                }
                                break;

                        }

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private String getIdFromUrl(String url, String target) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = url.indexOf(target) + target.length();
        int end = url.indexOf("/", start);
        if (end == -1) {
            end = url.indexOf("?", start);
        }
        if (end > start) {
            return url.substring(start, end);
        } else {
            return url.substring(start);
        }
    }

    private void goTemplatePreview(String libId) {
        // The preview needs the template's project id, type and title, so they are fetched before
        // the activity starts; on error nothing opens and the base Response handling runs.
        Api.getLibInfo(libId).execute(new Response<LibInfoData>(LibInfoData.class) {
            @Override
            public void onSucceed(LibInfoData libInfoData) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, TemplatePreviewActivity.class);
                intent.putExtra("projectionId", libInfoData.getData().getProject().getId());
                intent.putExtra("scene_type", libInfoData.getData().getProject().getPtype_enname());
                intent.putExtra("p_title", libInfoData.getData().getProject().getTitle());
                intent.putExtra("wj_data", libId);
                startActivity(intent);


            }

            @Override
            public void onError(AppError errCode) {
                super.onError(errCode);
            }
        });
    }

    private void goTopic(String url, String topicId) {
        // Fetches the topic to get a title and description for the share button; the given URL is
        // opened as is, and on error nothing opens.
        Api.getTopicInfo(topicId).execute(new Response<TopicInfoData>(TopicInfoData.class) {
            @Override
            public void onSucceed(TopicInfoData topicInfoData) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, CommonWebActivity.class);
                intent.putExtra(FullscreenWebActivity.URL_TAG, url);
                intent.putExtra(FullscreenWebActivity.TITLE_TAG, topicInfoData.getData().getTitle());
                intent.putExtra(FullscreenWebActivity.SHARE_DESC, topicInfoData.getData().getDescription());
                intent.putExtra(FullscreenWebActivity.SHARE_TAG, true);
                intent.putExtra(FullscreenWebActivity.SHOW_NAVI_TAG, true);
                intent.putExtra(FullscreenWebActivity.THEME_TAG, "white");
                intent.putExtra(FullscreenWebActivity.ADD_PARAM, "from=android&build_version=99");
                startActivity(intent);
            }

            @Override
            public void onError(AppError errCode) {
                super.onError(errCode);
            }
        });
    }

    private void switchAccount(String callback) {
        // A status code of 1 means the switch worked: the new login is stored, user info and the
        // project list are refreshed, and the page callback gets true. Any other code or a network
        // error gives false. evaluateJavascript needs API 19, so on older systems the callback is
        // never called.
        Api.switchAccount().execute(new Response<LoginResponseData>(LoginResponseData.class) {
            @Override
            public void onSucceed(LoginResponseData loginResponseData) {
                if (loginResponseData.getStatusCode() == 1) {
                    AppManager.saveLoginInfo(loginResponseData);
                    getUserInfo();
                    AppManager.refreshMyProjectList();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + callback + "(true)", null);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + callback + "(false)", null);
                    }
                }
            }

            @Override
            public void onError(AppError errCode) {
                super.onError(errCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:" + callback + "(false)", null);
                }
            }
        });
    }

    private void getUserInfo() {
        // Stores the profile only when the status code is 1; failures are ignored and the cached
        // profile stays as it was.
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData userInfoResponseData) {
                if (userInfoResponseData.getStatusCode() == 1) {
                    AppManager.saveUserInfo(userInfoResponseData);
                }

            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    private void copyProject(final String lib_id, final String first_type) {
        // Starts a copy of a template or project. An empty id returns before any dialog is shown.
        // After the request, a missing status means the copy finished at once, "copy_progress"
        // starts polling with a reset count, and any other status just hides the dialog. The
        // response is kept for copySucceed and the source project id for the polling queries.
        if (TextUtils.isEmpty(lib_id))//没有id
        {
            return;
        }
        show(getString(R.string.copy_ing), false);
        Api.copyProject(Caches.getString(CacheKey.USER_ID), lib_id, "", folder_id, first_type)
                .execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
                    @Override
                    public void onSucceed(CopyProjectResponseData copyProjectResponseData) {
                        if (copyProjectResponseData == null || copyProjectResponseData.getData() == null) {
                            hideProgress();
                        } else {
                            String status = copyProjectResponseData.getData().getCopyStatus();
                            tempCopyResponseData = copyProjectResponseData.getData();
                            oldProjectId = copyProjectResponseData.getData().getOldProjectId();
                            if (TextUtils.isEmpty(status)) { //没有返回状态就是复制完成
                                copySucceed();
                            } else if (status.equals("copy_progress")) {
                                // Both resets are needed for a second copy from the same screen,
                                // because copySucceed leaves cancelTimeRun true and the count at
                                // its last value.
                                cancelTimeRun = false;
                                queryTimeCount = 0;
                                mHandler.postDelayed(mTimeRunnable, 1000); // 开始轮询
                            } else {
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onError(AppError errCode) {
                        hideProgress();
                        AppManager.refreshMyProjectList();
                        if (errCode == AppError.PROJECT_COUNT_LIMITED//项目数量限制
                                || errCode == AppError.QUESTION_COUNT_MAX//题目数量限制
                                || errCode == AppError.TP_TOO_MANY_OPTION//超过选项数
                        ) {
                            String message = "";
                            Boolean isUltimate = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                            if (errCode == AppError.PROJECT_COUNT_LIMITED) {
                                if (isUltimate) {
                                    message = getResources().getString(R.string.limit_project_ultimate);
                                } else {
                                    message = getResources().getString(R.string.limit_project_normal);
                                }
                            } else if (errCode == AppError.QUESTION_COUNT_MAX) {
                                if (isUltimate) {
                                    message = getResources().getString(R.string.limit_question_ultimate);
                                } else {
                                    message = getResources().getString(R.string.limit_question_normal);
                                }
                            } else if (errCode == AppError.TP_TOO_MANY_OPTION) {
                                if (isUltimate) {
                                    message = getResources().getString(R.string.limit_option_ultimate);
                                } else {
                                    message = getResources().getString(R.string.limit_option_normal);
                                }
                            }
                            IosAlertDialog dialog = new IosAlertDialog(thisActivity).builder().setTitle(message);
                            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            super.onError(errCode);
                        }
                    }
                });
    }

    /**
     * 查询项目是否复制成功
     */
    private void queryCopyProject() {
        // Each answer decides whether polling goes on: no data, "copy_progress" or a network error
        // posts the runnable again after one second, an empty status finishes through copySucceed,
        // and any other status hides the dialog and stops. Errors therefore count toward the
        // 60-query limit.
        Api.queryCopyProject(oldProjectId).execute(new Response<QueryCopyProjectResponseData>(QueryCopyProjectResponseData.class) {

            @Override
            public void onSucceed(QueryCopyProjectResponseData copyProjectResponseData) {
                if (copyProjectResponseData == null || copyProjectResponseData.getData() == null) {
                    mHandler.postDelayed(mTimeRunnable, 1000); // 继续轮询
                } else {
                    String status = copyProjectResponseData.getData().getCopyStatus();
                    if (TextUtils.isEmpty(status)) { //没有返回状态就是复制完成
                        copySucceed();//跳转到编辑页
                    } else if (status.equals("copy_progress")) {
                        mHandler.postDelayed(mTimeRunnable, 1000); // 继续轮询
                    } else {
                        hideProgress();
                    }
                }
            }

            @Override
            public void onError(AppError errCode) {
                super.onError(errCode);
                mHandler.postDelayed(mTimeRunnable, 1000); // 继续轮询

            }
        });
    }

    /**
     * 复制成功，跳转到编辑页
     */
    private void copySucceed() {
        // Setting cancelTimeRun makes any runnable still queued end the chain instead of sending
        // another query.
        hideProgress();
        cancelTimeRun = true;
        if (tempCopyResponseData != null) {
            // The "project_create" tracking event is sent only when the server included a creation
            // payload.
            if (tempCopyResponseData.getProject_create_payload() != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("project_id", tempCopyResponseData.getProject_create_payload().getProject_id());
                param.put("project_origin", tempCopyResponseData.getProject_create_payload().getProject_origin());
                param.put("project_scene", tempCopyResponseData.getProject_create_payload().getProject_scene());

                MTrack.getInstance().track("project_create", param);
            }
            String scene_type = tempCopyResponseData.getScene_type();
            // A test-type project always opens as an exam scene, whatever scene_type the server
            // sent.
            if (QuestionStructUtil.isTest(tempCopyResponseData.getPtype())) {
                scene_type = SceneType.SCENE_TYPE_EXAM.getServerCode();
            }

            // 360 scene projects are not opened in the editor; a flag is set and the home list is
            // shown.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(scene_type)) {
                TempConstants.copy360 = true;
                AppManager.goHomeActivityList();
            } else {
                // The editor receives this page's title and description as the project's title and
                // opening text, along with the edit URL built from the new project id.
                Intent intent = new Intent(thisActivity, EditProjectWebActivity.class);
                intent.putExtra("theme", "white");
                intent.putExtra("show_navi", true);
                intent.putExtra("projectionId", tempCopyResponseData.getProject_id());
                intent.putExtra("project_title", title);
                intent.putExtra("begin_desc", shareDesc);
                intent.putExtra("scene_type", scene_type);
                intent.putExtra(URL_TAG, Api.BASE_URL + "/m/edit/" + tempCopyResponseData.getProject_id());
                startActivity(intent);
                AppManager.refreshMyProjectList();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TYPE_CAMERA) {
            if (resultCode == RESULT_OK) {

                webView.onActivityCallBack(fileUri);
            } else {
                webView.onActivityResultCancel();
            }

        } else if (requestCode == TYPE_GALLERY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    ClipData clip = data.getClipData();
                    if (uri != null) {
                        webView.onActivityCallBack(uri);
                    } else if (clip != null) {
                        // With two picked files the ClipData holds two items and webView receives
                        // an array of two URIs in pick order.
                        Uri[] uris = new Uri[clip.getItemCount()];
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            ClipData.Item item = clip.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                        webView.onActivityCallBack(uris);
                    } else {
                        webView.onActivityResultCancel();

                        Toast.makeText(thisActivity, "获取数据为空", Toast.LENGTH_LONG).show();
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
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onTitleBarLeftBtnClick(null);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        if (h5PageInfo != null && h5PageInfo.isCheckBack()) {
            JSONObject action = new JSONObject();
            try {
                action.put("type", "can_go_back");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.evaluateJavascript("javascript:window.wenjuanAPPCallBack(" + action + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    try {
                        // evaluateJavascript passes the script's result as JSON text, so an object
                        // returned by the page arrives here as its serialized form.
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("type").equals("can_go_back")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null && data.optBoolean("canGoBack")) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } else {
            if (webView.canGoBack()) {
                // 判断WebView是否已经是主页
                webView.goBack(); // 返回前一个页面
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (getIntent().getBooleanExtra("isFillAnswer", false)) {
            EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));

        }
        // WebView teardown is wrapped in a catch so an exception there cannot stop the rest of the
        // cleanup.
        if (webView != null) {
            try {
                webView.clearHistory();
                webView.clearWebViewCache();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cancelTimeRun = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
        if (isWxPaying) {
            new Handler().postDelayed(this::showPayResultDialog, 200);
            isWxPaying = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * The public method with a single View parameter fits an android:onClick handler in a layout.
     */
    public void reload(View view) {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void showErrorPage(String url) {

    }


    @Override
    public void hideErrorPage() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean shouldFitsSystem() {
        return showNavi;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        Log.i("CommonWebActivity ", url);
        Intent intent = new Intent(thisActivity, FullscreenWebActivity.class);
        intent.putExtra(FullscreenWebActivity.URL_TAG, url);
        intent.putExtra(FullscreenWebActivity.SHOW_NAVI_TAG, true);
        startActivity(intent);
        return true;
    }

    @Override
    public void onShowOptions(final String[] acceptTypes, final boolean isMultiple) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                webView.cancelOpenFileChooser();
            }
        });
        builder.setTitle("选择");
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {//打开相机，
                    // From API 23 the camera needs a runtime grant; older systems grant at install
                    // time, so CommonUtils.canUseCamera is used there instead.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkCameraPermission();
                    } else {
                        if (CommonUtils.canUseCamera()) {
                            openCamera();
                        } else {
                            showPermissionReason(R.string.camera_permission_denied);
                        }
                    }
                } else {
                    openPhoto(acceptTypes.length > 0 ? acceptTypes[0] : "*/*", isMultiple);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onShowCamera() {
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

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = FileManager.getImgFile(MyApplication.getInstance().getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(thisActivity, MyApplication.getInstance().getPackageName() + Constants.SUFFIX_FILE_PROVIDER, photoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(photoFile);
        }
        Log.d("MainActivity", "fileUri=" + fileUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, TYPE_CAMERA);
    }

    @Override
    public void onPageFinished() {
        hideProgress();
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }

    }

    private void checkCameraPermission() {
        //判断是否有相机权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    openCamera();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionReason(R.string.camera_permission_denied);
                } else {
                    showPermissionReason(R.string.camera_permission_denied);
                }
            }
        });
    }

    private void openPhoto(String accept, boolean isMultiple) {
        // Storage permission is asked before the system picker opens. CATEGORY_OPENABLE limits
        // results to files that can be opened as streams, and EXTRA_ALLOW_MULTIPLE is added only
        // when the page asked for several files.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    try {
                        Intent intent;
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        if (isMultiple) {
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        intent.setType(accept);
                        startActivityForResult(intent, TYPE_GALLERY);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(thisActivity, "没有可使用的应用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showPermissionReason(R.string.file_permission_denied);
                }
            }
        });

    }

    private void downloadReportFromIntercept(String downloadUrl, String contentDisposition) {
        String[] s = downloadUrl.split("/");
        String filename = s[s.length - 1];
    }

    /**
     * Gives subclasses access to the page's WebView.
     */
    protected ProgressWebView getWebView() {
        return webView;
    }

    /**
     * 发布项目
     */
    private void publishProject(String projectId, String projectTitle, int status) {

        String desc = getIntent().getStringExtra("begin_desc");
        String scene_type = getIntent().getStringExtra("scene_type");
        show(getString(R.string.collect_ing), false);
        Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), projectId, status, "")
                .execute(new Response<PublishResponseData>(PublishResponseData.class) {
                    @Override
                    public void onSucceed(PublishResponseData publishData) {
                        hideProgress();
                        if (publishData.getStatusCode() == 1) {
                            if (publishData.getData() != null && publishData.getData().getProject_publish_payload() != null) {
                                HashMap<String, Object> param = new HashMap<>();
                                param.put("project_id", publishData.getData().getProject_publish_payload().getProject_id());
                                param.put("project_origin", publishData.getData().getProject_publish_payload().getProject_origin());
                                param.put("project_scene", publishData.getData().getProject_publish_payload().getProject_scene());
                                param.put("publish_times", publishData.getData().getProject_publish_payload().getProject_times());
                                MTrack.getInstance().track("project_publish", param);
                            }


                            AppManager.refreshMyProjectList();
                            EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.RELEASE));
                            Intent intent = new Intent(thisActivity, ShareActivity.class);
                            intent.putExtra("title", projectTitle);
                            intent.putExtra("projectionId", projectId);
                            // The description is stripped of HTML before it is handed to the share
                            // screen.
                            intent.putExtra("desc", CommonUtils.delHTMLTag(desc));
                            intent.putExtra("project_type", scene_type);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        if (error == AppError.PHONE_NOT_BIND) {
                            BindMobileAlertDialog alertDialog = new BindMobileAlertDialog(thisActivity).builder();
                            alertDialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                                @Override
                                public void onLogout() {
                                    AppManager.logout();
                                    Intent intent = new Intent(thisActivity, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onRelease() {

                                    publishProject(projectId, projectTitle, status);
                                }
                            });
                            alertDialog.show();

                        } else if (error == AppError.PROJECT_INVALID_WORD)    // 项目包含敏感词不能收集
                        {
                            AppManager.refreshMyProjectList();
                            Intent intent = new Intent();
                            intent.setClass(thisActivity, AuditStateActivity.class);
                            intent.putExtra("project_bean", projectTitle);
                            intent.putExtra("projectionId", projectId);
                            startActivity(intent);
                            finish();
                        } else if (error == AppError.PUBLISH_ERR_WITH_AV) //不能发布
                        {
                            IosAlertDialog dialog = new IosAlertDialog(thisActivity).builder().setPositiveButton(getString(R.string.ok2), view1 -> {

                            }).setTitle(error.getMsg());
                            dialog.show();
                        } else if (error == AppError.NEED_VIDEO_PROTOCOL) //需要签署视频协议
                        {
                            Intent intent = new Intent(thisActivity, CommonWebActivity.class);
                            intent.putExtra("url_tag", Api.getBaseUrl() + "/m/project/sign/{PID}".replace("{PID}", projectId));
                            intent.putExtra("show_navi", true);
                            intent.putExtra("theme", "white");
                            intent.putExtra("projectionId", projectId);
                            intent.putExtra("project_title", projectTitle);
                            intent.putExtra("begin_desc", desc);
                            intent.putExtra("scene_type", scene_type);
                            startActivity(intent);
                        } else {
                            super.onError(error);
                        }
                    }
                });


    }

    /**
     * 跳转到预览页
     */
    private void goPreview(String projectionId, String fromEdit) {

        Intent intent1 = new Intent(this, CommonWebActivity.class);
        intent1.putExtra("projectionId", projectionId);
        intent1.putExtra("project_title", getIntent().getStringExtra("project_title"));
        intent1.putExtra("begin_desc", getIntent().getStringExtra("begin_desc"));
        intent1.putExtra("scene_type", getIntent().getStringExtra("scene_type"));
        intent1.putExtra("theme", "white");
        intent1.putExtra("url_tag", Api.getBaseUrl() + "/m/preview/{PID}".replace("{PID}", projectionId) + "?from_edit=" + fromEdit);
        intent1.putExtra("show_navi", true);
        startActivity(intent1);
        reloadEditPage = true;


    }

    /**
     * 跳转到项目设置页
     */
    public void goProjectSetting(String projectionId) {
        // Opens the project settings screen for the given id.
        Intent intent=new Intent(thisActivity, ProjectSettingActivity.class);
        intent.putExtra("projectionId",projectionId);
        startActivity(intent);
        reloadEditPage = true;
    }


    /**
     * 创建充值订单
     */
    private void createBill(long amount, String payType) {
        // Requests a recharge order. Success needs status code 1 and at least one payment value;
        // only then is the order number kept and isWxPaying set before WeChat is launched, so
        // onResume knows a payment is in progress. Only the WeChat value is passed on to payByWx,
        // and every failure clears the flag.
        showProgress();
        out_trade_no = null;
        Api.wxRecharge(amount, payType)
                .execute(new Response<RechargeBillData>(RechargeBillData.class) {


                    @Override
                    public void onSucceed(RechargeBillData data) {
                        hideProgress();
                        if (data.getStatusCode() == 1 && (data.getData().getWechatpay_value() != null || data.getData().getAlipay_value() != null)) {
                            out_trade_no = data.getData().getOut_trade_no();
                            isWxPaying = true;
                            if (payUtil != null) {
                                payUtil.payByWx(data.getData().getWechatpay_value());
                            }
                        } else {
                            isWxPaying = false;
                            show(getString(R.string.pay_failed), true);
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                        isWxPaying = false;
                        hideProgress();
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayResult payResult) {

        LogUtil.e("handlePayResult", payResult.getStatus() + " handlePayResult");
        switch (payResult.getStatus()) {
            case SUCCESS:
                isWxPaying = false;
                cancelPayResultDialog();
                getBillState(out_trade_no);
                break;
            case FAIL:
                isWxPaying = false;
                showPayResultDialog();
                break;
            case CANCEL:
                isWxPaying = false;
                showCancelTipDialog();
                break;
        }


    }

    /**
     * The countdown is stopped only when the dialog was open; otherwise it stays as it is.
     */
    private void cancelPayResultDialog() {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 查询订单状态
     */
    private void getBillState(String out_trade_no) {
        showProgress();
        Api.queryBill(out_trade_no).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject action = new JSONObject();
                            action.put("type", "wallet_charge");
                            JSONObject data = new JSONObject();
                            data.put("order_id", out_trade_no);
                            data.put("success", true);
                            action.put("data", data);
                            webView.loadUrl("javascript:window.wenjuanAPPCallBack(" + action + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                if (error == AppError.PAY_ORDER_NOT_SUCCESS) {
                    showCancelTipDialog();
                } else {
                    super.onError(error);
                }
            }
        });
    }

    /**
     * 支付结果弹框，倒计时结束后自动查询订单状态
     */
    private void showPayResultDialog() {
        // The dialog is built once and reused; any running countdown is stopped, and a new
        // ten-second one starts only if the dialog was not already on screen.
        if (payResultDialog == null) {
            payResultDialog = new IosAlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(getString(R.string.pay_result_content))
                    .setNegativeButton(getString(R.string.pay_result_trouble), false, view -> {
                        Intent intent = new Intent(thisActivity, ContactUsActivity.class);
                        startActivity(intent);
                    })
                    .setPositiveButton(getString(R.string.pay_result_success), view -> {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        getBillState(out_trade_no);
                    })
                    .setCancelable(false)
                    .setMsgGravity(Gravity.LEFT);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!payResultDialog.isShowing()) {
            payResultDialog.show();
            timer = new CountDownTimer(10 * 1000, 1000) {
                String payTipLeft = getString(R.string.pay_result_title);

                @Override
                public void onTick(long l) {
                    // The remaining time is truncated to whole seconds, so 9,987 ms shows as 9;
                    // the coloured span covers only the bracketed countdown appended to the title.
                    String left = "（" + l / 1000 + "s后）";
                    String payTip = payTipLeft + left;
                    SpannableString spannableString = new SpannableString(payTip);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                    spannableString.setSpan(colorSpan, payTip.indexOf(left), payTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (payResultDialog != null && payResultDialog.isShowing())
                        payResultDialog.setTitle(spannableString);
                }

                @Override
                public void onFinish() {
                    // When time runs out with the dialog still open, it closes and the order is
                    // checked as if the user had pressed the success button.
                    if (payResultDialog != null && payResultDialog.isShowing()) {
                        payResultDialog.dismiss();
                        getBillState(out_trade_no);
                    }
                }
            };
            timer.start();
        }

    }

    private void showCancelTipDialog() {
        String cancelTip = getString(R.string.pay_result_cancel);
        // Two leading spaces: the first character is replaced by the 17 dp icon and the second
        // leaves a gap. For a six-character notice, the string has length 8 and the colour span
        // covers indices 2 to 8.
        SpannableString spannableString = new SpannableString("  " + cancelTip);
        Drawable drawable = getResources().getDrawable(R.drawable.tip_red);
        drawable.setBounds(0, 0, (int) CommonUtils.dip2px(17), (int) CommonUtils.dip2px(17));
        spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)), 2, cancelTip.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog is created once, so only the message built on the first call is shown in it;
        // later calls reuse that dialog.
        if (cancelDialog == null) {
            cancelDialog = new IosAlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(spannableString)
                    .setPositiveButton(getString(R.string.i_know), view -> {
                    });

        }
        // The pay result dialog and its countdown are closed first, so the two dialogs are never
        // open together.
        cancelPayResultDialog();
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    public void refreshNavBarFromH5() {
        // Applies the page's header settings. Called after each "set_page_info" message and by the
        // scroll callback while the fade is at or below half, so each such scroll event applies
        // the page's colours again. It also flips showNavi and showOutNavi, which shouldFitsSystem
        // reads.
        if (h5PageInfo != null) {
            //处理状态栏
            setStatusBar(0, !"light".equals(h5PageInfo.getStatusBarStyle()));//light；浅色 dark：深色
            //处理导航栏
            if (h5PageInfo.isNavTransparent()) {
                // Transparent mode switches to the overlaid header, turns on the scroll fade and
                // uses the page's title and colours, falling back to a transparent background and
                // 0xFF333333 text and icon.
                showNavi=false;
                showOutNavi=true;
                outNavLayout.setVisibility(View.VISIBLE);
                hideTitleBar();
                webView.setOnScrollChangeCallback(onScrollChangeCallback);
                outTitleTextView.setText(h5PageInfo.getNavTitle());
                outNavLayout.setBackgroundColor(parseH5Color(h5PageInfo.getNavBackgroundColor(), Color.TRANSPARENT));
                outTitleTextView.setTextColor(parseH5Color(h5PageInfo.getNavTextColor(), 0xFF333333));
                outBackImageView.setColorFilter(parseH5Color(h5PageInfo.getNavTintColor(), 0xFF333333));

            } else {
                // Opaque mode returns to the base title bar with a back button, the page's title,
                // its text colour on the title and the back button, and its background colour,
                // using the same fallbacks.
                showOutNavi=false;
                showNavi = true;
                showTitleBar();
                outNavLayout.setVisibility(View.GONE);
                showBackBtn();
                webView.setOnScrollChangeCallback(null);
                setTitle(h5PageInfo.getNavTitle());
                setTitleTextColor(parseH5Color(h5PageInfo.getNavTextColor(), 0xFF333333));
                setHeaderBgColor(parseH5Color(h5PageInfo.getNavBackgroundColor(), Color.TRANSPARENT));
                setBackBtnColor(parseH5Color(h5PageInfo.getNavTextColor(), 0xFF333333));

            }
        }
    }

    /**
     * The page may send a colour that Color.parseColor rejects (such as "#fff" or "rgb(0,0,0)");
     * the H5PageInfo default is used then.
     */
    private static int parseH5Color(String color, int defaultColor) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names, so for example
        // "#1A000000" gives a black with alpha 0x1A.
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
