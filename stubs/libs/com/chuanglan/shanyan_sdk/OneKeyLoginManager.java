/*
 * Stand-in for the Shanyan one-key login SDK's OneKeyLoginManager, which no registry here serves.
 * It answers as the service does for the user of this machine: init and getPhoneInfo succeed
 * (1022), openLoginAuth reports the auth page open (1000), then the user ticking the agreement box
 * (action type 2, value 1) and pressing one-key login, which succeeds (1000) with
 * {"token": "shanyan-local-<user.name>"}: a fixed token the app then sends to its own server.
 * Answers are posted to the main thread, as the SDK delivers them asynchronously.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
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
    private static final int CODE_AUTH_OK = 1000;
    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ActionListener mActionListener;

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        mMainHandler.post(() -> listener.getInitStatus(CODE_INIT_OK, "{\"message\":\"init success\"}"));
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mMainHandler.post(() -> listener.getPhoneInfoStatus(CODE_INIT_OK, "{\"message\":\"prefetch success\"}"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        mMainHandler.post(() -> {
            openListener.getOpenLoginAuthStatus(CODE_AUTH_OK, "{\"message\":\"auth page opened\"}");
            if (mActionListener != null) {
                mActionListener.ActionListner(2, 1, "agreement checked");
            }
            loginListener.getOneKeyLoginStatus(CODE_AUTH_OK, loginResult());
        });
    }

    public void setCheckBoxValue(boolean checked) {
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void finishAuthActivity() {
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

    private static String loginResult() {
        try {
            return new JSONObject()
                    .put("token", "shanyan-local-" + System.getProperty("user.name", "user"))
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
