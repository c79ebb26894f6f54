/*
 * Stand-in for the Umeng push SDK's PushAgent, which no registry here serves. It answers as the
 * push service does for this machine: register succeeds with a fixed device token derived from the
 * app's package and the local user name, and alias add/delete succeed. Callbacks are posted to the
 * main thread, as the SDK delivers them asynchronously. The display settings are accepted and
 * dropped. The push service's side: it keeps the aliases this device added, and sendToAlias hands a
 * message sent to one of them to the app's message handler (which shows it); tapNotification hands
 * a shown message to the app's notification click handler, as tapping the notification does.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final String mDeviceToken;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mClickHandler;
    /** Aliases of this device on the push service, with their type. */
    private final Map<String, String> mAliases = new HashMap<>();

    private PushAgent(Context context) {
        mContext = context;
        String identity = context.getPackageName() + ":" + System.getProperty("user.name", "user");
        mDeviceToken = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sInstance;
    }

    public void register(final UPushRegisterCallback callback) {
        mMainHandler.post(() -> callback.onSuccess(mDeviceToken));
    }

    public void addAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        synchronized (mAliases) {
            mAliases.put(alias, type);
        }
        mMainHandler.post(() -> callback.onMessage(true, "alias " + alias + " of type " + type + " added"));
    }

    public void deleteAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        synchronized (mAliases) {
            if (type.equals(mAliases.get(alias))) mAliases.remove(alias);
        }
        mMainHandler.post(() -> callback.onMessage(true, "alias " + alias + " of type " + type + " deleted"));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMuteDurationSeconds(int seconds) {
    }

    public void onAppStart() {
    }

    /**
     * The push service sends a message to an alias: it reaches this device (on the main thread, to
     * the app's message handler, or the SDK's plain one) only if the device holds that alias of that
     * type. Returns whether it was delivered.
     */
    public boolean sendToAlias(String alias, String type, final UMessage msg) {
        synchronized (mAliases) {
            if (!type.equals(mAliases.get(alias))) return false;
        }
        deliver(msg);
        return true;
    }

    /** A message reaches this device, as from the push channel (or a vendor channel receiver). */
    public void deliver(final UMessage msg) {
        final UmengMessageHandler handler = mMessageHandler != null ? mMessageHandler : new UmengMessageHandler();
        mMainHandler.post(() -> handler.handleMessage(mContext, msg));
    }

    /** The user taps the notification of this message. */
    public void tapNotification(final UMessage msg) {
        final UmengNotificationClickHandler handler = mClickHandler != null ? mClickHandler : new UmengNotificationClickHandler();
        mMainHandler.post(() -> handler.handleMessage(mContext, msg));
    }
}
