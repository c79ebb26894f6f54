package com.minotor.wenjuanwrap.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies the service sets (its session among them), kept across restarts in a preferences
 * file. Each cookie is stored with the URL it came from, so it is read back with the same domain
 * rules. Without a context (before the application exists) it keeps them in memory only.
 */
public class PersistentCookieStore {

    private static final String PREFS_NAME = "cookie_prefs";

    private static PersistentCookieStore sInstance;

    private final SharedPreferences mPrefs;
    /**
     * name;domain;path -> cookie
     */
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentCookieStore(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    private PersistentCookieStore(Context context) {
        mPrefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (mPrefs != null) {
            for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
                String stored = String.valueOf(entry.getValue());
                int split = stored.indexOf('\n');
                if (split <= 0) {
                    continue;
                }
                HttpUrl url = HttpUrl.parse(stored.substring(0, split));
                Cookie cookie = url == null ? null : Cookie.parse(url, stored.substring(split + 1));
                if (cookie != null) {
                    mCookies.put(entry.getKey(), cookie);
                }
            }
        }
    }

    private static String keyOf(Cookie cookie) {
        return cookie.name() + ";" + cookie.domain() + ";" + cookie.path();
    }

    /**
     * Stores or replaces a cookie; an already expired one removes the stored cookie of that name.
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = keyOf(cookie);
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            mCookies.remove(key);
            if (mPrefs != null) {
                mPrefs.edit().remove(key).apply();
            }
            return;
        }
        mCookies.put(key, cookie);
        if (mPrefs != null) {
            mPrefs.edit().putString(key, url.toString() + "\n" + cookie.toString()).apply();
        }
    }

    /**
     * The unexpired cookies that apply to url.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> it = mCookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < now) {
                it.remove();
                if (mPrefs != null) {
                    mPrefs.edit().remove(entry.getKey()).apply();
                }
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void clear() {
        mCookies.clear();
        if (mPrefs != null) {
            mPrefs.edit().clear().apply();
        }
    }
}
