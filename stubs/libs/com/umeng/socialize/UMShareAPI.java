/*
 * Stand-in for the Umeng share SDK's UMShareAPI, which no registry here serves. It answers as
 * WeChat, QQ and Weibo do for the user of this machine: each client counts as installed;
 * getPlatformInfo calls onStart, then onComplete (action 2, get profile) with the user's profile:
 * uid, openid, unionid, name, gender, iconurl and accessToken, fixed values derived from the
 * platform and the local user name (uid is the unionid on WeChat and the openid elsewhere);
 * deleteOauth calls onStart, then onComplete (action 1, delete) with an empty map. Callbacks are
 * posted to the main thread, as after the platform's own screen.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI sInstance = new UMShareAPI();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, profile(platform));
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static Map<String, String> profile(SHARE_MEDIA platform) {
        String user = System.getProperty("user.name", "user");
        String openid = id(platform.getName() + ":openid:" + user);
        String unionid = id(platform.getName() + ":unionid:" + user);
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform == SHARE_MEDIA.WEIXIN ? unionid : openid);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("name", user);
        data.put("gender", "");
        data.put("iconurl", "");
        data.put("accessToken", id(platform.getName() + ":token:" + user));
        return data;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
