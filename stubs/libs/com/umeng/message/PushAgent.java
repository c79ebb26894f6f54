/*
 * Stand-in for the Umeng push SDK's PushAgent, which no registry here serves. It answers as the
 * push service does for this machine: register succeeds with a fixed device token derived from the
 * app's package and the local user name, and alias add/delete succeed. Callbacks are posted to the
 * main thread, as the SDK delivers them asynchronously. No message ever arrives, so the handlers
 * and display settings are accepted and dropped.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final String mDeviceToken;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        String identity = context.getPackageName() + ":" + System.getProperty("user.name", "user");
        mDeviceToken = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void register(final UPushRegisterCallback callback) {
        mMainHandler.post(() -> callback.onSuccess(mDeviceToken));
    }

    public void addAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        mMainHandler.post(() -> callback.onMessage(true, "alias " + alias + " of type " + type + " added"));
    }

    public void deleteAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        mMainHandler.post(() -> callback.onMessage(true, "alias " + alias + " of type " + type + " deleted"));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMuteDurationSeconds(int seconds) {
    }

    public void onAppStart() {
    }
}
