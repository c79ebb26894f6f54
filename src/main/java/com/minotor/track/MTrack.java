package com.minotor.track;

import android.content.Context;

import com.google.gson.Gson;
import com.minotor.track.model.DeviceInfo;
import com.minotor.track.utils.LogUtil;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's own event tracking. Events (page views from resume, named events from track) go to
 * the app's service at Api.getBaseUrl() + PATH_TRACK as a ServerRequest, so they carry the common
 * fields and the login of the app's other requests. Each event also carries the device, the
 * android id given by setAndroidId and a session id; logout starts a new session.
 * <p>
 * getInstance() always returns the tracker, but it does nothing until init. Sending never throws and
 * a failed send is dropped.
 */
public class MTrack {

    public static final String TAG = "MTrack";

    static final String PATH_TRACK = "/app_api/track/";
    private static final String EVENT_PAGE_VIEW = "page_view";

    private static final MTrack sInstance = new MTrack();
    private static final Gson sGson = new Gson();

    /**
     * Read by com.minotor.track.utils.LogUtil when that class loads.
     */
    public boolean isDebug = false;

    private Context mContext;
    private String mAndroidId = "";
    private String mSessionId = UUID.randomUUID().toString();

    private MTrack() {
    }

    public static void init(Context context) {
        if (context != null) {
            sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static MTrack getInstance() {
        return sInstance;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAndroidId(String androidId) {
        mAndroidId = androidId == null ? "" : androidId;
    }

    /**
     * A page shown to the user: its scene code and its name.
     */
    public void resume(String pageScene, String pageName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_scene", pageScene);
        properties.put("page_name", pageName);
        track(EVENT_PAGE_VIEW, properties);
    }

    public void track(String event, Map<String, Object> properties) {
        if (mContext == null || event == null) {
            return;
        }
        try {
            ServerRequest request = new ServerRequest(Api.getBaseUrl() + PATH_TRACK, "POST");
            request.addDataKeyParam("event", event);
            request.addDataKeyParam("properties", sGson.toJson(properties == null ? new HashMap<String, Object>() : properties));
            request.addDataKeyParam("device", sGson.toJson(new DeviceInfo()));
            request.addDataKeyParam("android_id", mAndroidId);
            request.addDataKeyParam("session_id", mSessionId);
            request.addDataKeyParam("time", System.currentTimeMillis());
            request.execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData data) {
                }

                @Override
                public void onError(AppError error) {
                    if (isDebug) {
                        LogUtil.w("track " + event + " not sent: " + error.getCode());
                    }
                }
            });
            if (isDebug) {
                LogUtil.d("track " + event + " " + properties);
            }
        } catch (Exception e) {
            if (isDebug) {
                LogUtil.e("track " + event + " failed: " + e);
            }
        }
    }

    /**
     * The user logged out: later events belong to a new session.
     */
    public void logout() {
        mSessionId = UUID.randomUUID().toString();
    }
}
