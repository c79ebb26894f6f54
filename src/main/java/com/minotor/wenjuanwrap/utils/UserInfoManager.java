/*
 * Logs the user out by writing empty strings, zero or false over ten stored account, session,
 * token and flag entries in Caches, then telling the MTrack tracker to log out.
 */
package com.minotor.wenjuanwrap.utils;

import com.minotor.track.MTrack;

public class UserInfoManager {

    public static void logout() {
        Caches.put(CacheKey.NICK_NAME, "");
        Caches.put(CacheKey.USER_AVATAR, "");
        Caches.put(CacheKey.USER_ID, "");
        Caches.put(CacheKey.SESSION_ID, "");
        Caches.put(CacheKey.HAS_PROJECT_TAG, 0);
        Caches.put(CacheKey.JWT_TOKEN, "");
        Caches.put(CacheKey.JWT_REFRESH_TOKEN, "");
        Caches.put(CacheKey.HAWKEYE_MID, "");
        Caches.put(CacheKey.NEW_FLAG, 0);
        Caches.put(CacheKey.HAS_EDIT, false);
        MTrack.getInstance().logout();
    }
}
