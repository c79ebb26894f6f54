/*
 * Stand-in for the Shanyan one-key login SDK's OneKeyLoginManager, which no registry here serves.
 * It answers as the service does for the user of this machine: init and getPhoneInfo succeed
 * (1022); openLoginAuth opens the stand-in's plain auth page (AuthPageActivity) with the theme
 * setAuthThemeConfig was given, and reports it open (1000). On that page the user ticks the
 * agreement box (action type 2, value 1 or 0) and presses one-key login, which succeeds (1000) with
 * {"token": "shanyan-local-<user.name>[-<SIM number>]"}: a token the app then sends to its own
 * server. Back or the close control answers 1011. Answers are posted to the main thread, as the SDK
 * delivers them asynchronously.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final int CODE_INIT_OK = 1022;
    static final int CODE_AUTH_OK = 1000;
    static final int CODE_CANCEL = 1011;
    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    ActionListener mActionListener;
    ShanYanUIConfig mConfig;
    boolean mChecked;
    boolean mFinishAfterLogin;
    OpenLoginAuthListener mOpenListener;
    OneKeyLoginListener mLoginListener;

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        mContext = context.getApplicationContext();
        mMainHandler.post(() -> listener.getInitStatus(CODE_INIT_OK, "{\"message\":\"init success\"}"));
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mMainHandler.post(() -> listener.getPhoneInfoStatus(CODE_INIT_OK, "{\"message\":\"prefetch success\"}"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        mConfig = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        mFinishAfterLogin = isFinish;
        mOpenListener = openListener;
        mLoginListener = loginListener;
        mContext.startActivity(new Intent(mContext, AuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Ticks or clears the auth page's agreement box. */
    public void setCheckBoxValue(boolean checked) {
        mChecked = checked;
        if (AuthPageActivity.sShown != null) {
            AuthPageActivity.sShown.showChecked();
        }
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void finishAuthActivity() {
        if (AuthPageActivity.sShown != null) {
            AuthPageActivity.sShown.finish();
        }
    }

    void post(Runnable answer) {
        mMainHandler.post(answer);
    }

    /** The SIM's own number as the phone reports it, or null where it can't be read. */
    static String simNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = tm == null || tm.getLine1Number() == null ? "" : tm.getLine1Number().replaceAll("\\D", "");
            return number.length() >= 11 ? number.substring(number.length() - 11) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The carrier of the SIM card as CMCC / CUCC / CTCC, from its MCC+MNC; "unknown" otherwise. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "unknown";
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "unknown";
        }
    }

    static String loginResult(String number) {
        try {
            return new JSONObject()
                    .put("token", "shanyan-local-" + System.getProperty("user.name", "user")
                            + (number == null ? "" : "-" + number))
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
