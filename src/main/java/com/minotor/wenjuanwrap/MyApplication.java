/*
 * Sets up process-wide state when the app starts. A static block installs the default
 * pull-to-refresh header and footer, and attachBaseContext gives WebView a separate data directory
 * in non-main processes. onCreate then opens the cache stores, restores the saved API host, starts
 * the async executor and does analytics pre-init. The third-party SDKs (one-key login, tracking,
 * OAID, push, share and conversion) start in initSDKs, and only once the user's agreement is
 * stored. sdkInited turns any repeated call into a no-op. The static instance and a shared Handler
 * let other code reach the application and post work through runOnUiThread.
 */
package com.minotor.wenjuanwrap;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AsyncTaskExecutor;
import com.minotor.wenjuanwrap.um_push.MyUmengMessageHandler;
import com.minotor.wenjuanwrap.um_push.MyUmengNotificationClickHandler;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Config;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.MD5Util;
import com.minotor.wenjuanwrap.utils.OAIDHelper;
import com.minotor.wenjuanwrap.utils.StatUtil;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends MultiDexApplication {

    public final static String SHANYAN_APPID = "YOUR_SHANYAN_APPID";
    public final static String SHANYAN_APPKEY = "YOUR_SHANYAN_APPKEY";

    public final static String WX_APPID = "YOUR_WX_APPID";
    public final static String WB_APPID = "YOUR_WB_APPID";
    public final static String QQ_APPID = "YOUR_QQ_APPID";

    /**
     * runOnUiThread posts to this handler, so the work runs on the looper of the thread that
     * loaded this class.
     */
    private static Handler uiHandler = new Handler();
    /**
     * Assigned only in onCreate, so getInstance returns null before that, including during
     * attachBaseContext.
     */
    public static MyApplication instance;
    private OAIDHelper oaidHelper;
    /**
     * Becomes true only after every step of initSDKs has run, so if a step throws, a later call
     * runs the whole sequence again.
     */
    private boolean sdkInited = false;

    static {
        // The static block runs once per class load, before onCreate, so the header and footer
        // creators are registered before any activity inflates a refresh layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        //适配Android P,WebView多进程
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView on Android P and later cannot share one data directory between processes, so
            // each secondary process gets its own suffix; for a process "pkg:remote" the suffix is
            // "pkg:remote.webview". This must happen before any WebView is created in that
            // process.
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName + ".webview");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Caches must be initialized before the next steps read APP_HOST and the version code from
        // it.
        Caches.init(this);
        Hawk.init(this).build();
        // A host saved earlier replaces the built-in base URL; when none is saved, the current
        // default is kept.
        Api.setBaseUrl(Caches.getString(CacheKey.APP_HOST, Api.getBaseUrl()));
        AsyncTaskExecutor.startup(Looper.getMainLooper());
        // Loaded here in every process, before initSDKs can run the OAID lookup in initOAID.
        System.loadLibrary("msaoaidsec");
        // This is only the pre-init; the full init with the message secret happens later in
        // initPush.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", CommonUtils.getChannelName());
        int versionCode = Caches.getInt(CacheKey.APP_VERSION_CODE, 0);
        // A stored version code of 0 means no version has been recorded yet, which is treated as
        // the first launch, so SDK start is left to a later initSDKs call.
        if (versionCode == 0) {
            //第一次运行，不在此初始化
            return;
        }
        if (Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false)) {
            initSDKs();
        }
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    /**
     * Can be called as soon as the user accepts the agreement: it returns at once if it already
     * ran or if the agreement flag is not stored.
     */
    public void initSDKs() {
        if (sdkInited) return;
        if (!Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false)) return;
        //初始化配置文件
        Config.init();
        //初始化闪验
        OneKeyLoginManager.getInstance().setDebug(false);
        // The init result code and message are ignored, so a failed login-SDK init does not stop
        // the remaining steps.
        OneKeyLoginManager.getInstance().init(getApplicationContext(), SHANYAN_APPID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
            }
        });
        //初始化MTrack
        MTrack.init(this);
        MTrack.getInstance().setIsDebug(false);
        // On a simulator, OAID lookup and push registration are both skipped, while sharing and
        // conversion are still configured.
        if (!Config.isOnSimulator()) {
            //初始化OAID
            initOAID();
            //初始化友盟推送
            initPush();
        }
        //初始化分享
        PlatformConfig.setFileProvider("com.minotor.wenjuanwrap.fileprovider");
        PlatformConfig.setWeixin(WX_APPID, "YOUR_WX_APPSECRET");
        PlatformConfig.setSinaWeibo(WB_APPID, "YOUR_WB_APPSECRET", "https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setQQZone(QQ_APPID, "YOUR_QQ_APPKEY");

        // The conversion and app-log SDKs start only for the channel that isDouYinChannel accepts.
        if (CommonUtils.isDouYinChannel()) {
            //初始化抖音
            initDouyin();
        }
        sdkInited = true;
    }

    //获取oaid
    private void initOAID() {
        try {
            // The callback caches and reports any non-empty OAID. When the ID is supported but
            // limited and permission can be requested, it asks for permission. On grant,
            // getDeviceIds runs again, which calls this callback a second time.
            oaidHelper = new OAIDHelper(oaid -> {
                if (!TextUtils.isEmpty(oaid)) {
                    Caches.put(CacheKey.OAID, oaid);
                    StatUtil.statisticsDid();
                }
                if (oaidHelper.isSupported() && oaidHelper.isLimited() && oaidHelper.isSupportRequestOAIDPermission()) {
                    MdidSdkHelper.requestOAIDPermission(this, new IPermissionCallbackListener() {
                        @Override
                        public void onGranted(String[] strings) {
                            oaidHelper.getDeviceIds(getApplicationContext());
                        }

                        @Override
                        public void onDenied(List<String> list) {
                        }

                        @Override
                        public void onAskAgain(List<String> list) {
                        }
                    });
                }
            });
            // The first lookup triggers the callback above.
            oaidHelper.getDeviceIds(getApplicationContext());
        } catch (Exception e) {
            // Any failure in the OAID lookup is only printed, so the remaining SDK setup still
            // runs.
            e.printStackTrace();
        }
    }

    //设置抖音
    private void initDouyin() {
        // Runs on a new thread so the app-log setup does not block onCreate. BDConvert is bound to
        // the AppLog instance before AppLog.init receives the config.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitConfig config = new InitConfig("YOUR_DOUYIN_APPID", CommonUtils.getChannelName());
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(false);
                config.setLogEnable(false);
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);
                BDConvert.getInstance().init(MyApplication.instance, AppLog.getInstance());
                AppLog.init(MyApplication.instance, config);
            }
        }).start();
    }

    private void initPush() {
        // Full analytics and push init happens only on this non-simulator path, after the preInit
        // in onCreate.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The device token is cached and passed to MTrack on every successful
                // registration. An alias is added only when a user id is cached, and it is the MD5
                // of that id rather than the raw id.
                String userId = Caches.getString(CacheKey.USER_ID);
                Caches.put(CacheKey.PUSH_TOKEN, deviceToken);
                MTrack.getInstance().setAndroidId(deviceToken);
                if (!TextUtils.isEmpty(userId)) {
                    //以userId的MD5值作为别名
                    mPushAgent.addAlias(
                            MD5Util.getMD5String(userId),
                            "wenjuan",
                            new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    // The alias result is only logged, and a null message prints
                                    // as "null".
                                    LogUtil.e("addAlias", message + "");
                                }
                            });
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {

            }
        });
        // Incoming messages and notification taps are handled by the app's own handler classes.
        mPushAgent.setMessageHandler(new MyUmengMessageHandler());
        mPushAgent.setNotificationClickHandler(new MyUmengNotificationClickHandler());
        mPushAgent.setDisplayNotificationNumber(10);
        mPushAgent.setMuteDurationSeconds(10);
        //第三方推送
        MiPushRegistar.register(this, "YOUR_MI_APPID", "YOUR_MI_APPKEY");
        HuaWeiRegister.register(this);
        MeizuRegister.register(this, "YOUR_MEIZU_APPID", "YOUR_MEIZU_APPKEY");
        OppoRegister.register(this, "YOUR_OPPO_APPKEY", "YOUR_OPPO_APPSECRET");
        VivoRegister.register(this);
        HonorRegister.register(this);
    }

    public static String[] getTestDeviceInfo(Context context) {
        // The array always has two slots, the general device id and then the MAC. A slot stays
        // null when the context is null or the lookup throws.
        String[] devInfo = new String[2];
        try {
            if (context != null) {
                devInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                devInfo[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {
        }
        return devInfo;
    }

    //在主线程执行
    public static void runOnUiThread(Runnable runnable) {
        // The runnable is queued rather than run inline, so even a call from the main thread runs
        // it later.
        uiHandler.post(runnable);
    }

}
