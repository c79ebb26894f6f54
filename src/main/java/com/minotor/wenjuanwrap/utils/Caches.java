/*
 * Keeps every value as a String in a static map keyed by CacheKey and writes persistent keys
 * through to Preferences. init must run before any reads, since it reloads stored entries by
 * decrypting both names and values with EncryptUtil. It skips entries that are not persistent and
 * any entry whose decryption or lookup throws.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端简单缓存
 */
public class Caches {
    private static HashMap<CacheKey, String> sMap = new HashMap<>();

    public static void init(Context context) {
        Preferences.init(context);
        EncryptUtil encryptUtil = EncryptUtil.getInstance(context);
        Map<String, ?> map = Preferences.getAll();
        for (String key : map.keySet()) {
            try {
                CacheKey ck = CacheKey.valueOf(encryptUtil.decrypt(key));
                if (ck.isPersistent()) {
                    sMap.put(ck, encryptUtil.decrypt(map.get(key) + ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values are stored through toString, so put(NEW_FLAG, 0) stores "0" and put(BIND_QQ, false)
     * stores "false". A null value stays null, and the getters then fall back to their defaults.
     */
    public static void put(CacheKey key, Object value) {
        if (value == null) {
            sMap.put(key, null);
        } else {
            sMap.put(key, value.toString());
        }
        if (key.isPersistent())
            Preferences.put(key, value);
    }

    public static Object get(CacheKey key) {
        return sMap.get(key);
    }

    public static String getString(CacheKey key) {
        return sMap.get(key) == null ? "" : sMap.get(key);
    }

    public static String getString(CacheKey key, String defaultValue) {
        return sMap.get(key) == null ? defaultValue : sMap.get(key);
    }

    /**
     * Parses with Integer.valueOf, so stored non-numeric text such as "true" throws
     * NumberFormatException.
     */
    public static int getInt(CacheKey key) {
        return sMap.get(key) == null ? 0 : Integer.valueOf(sMap.get(key));
    }

    public static int getInt(CacheKey key, int defaultValue) {
        return sMap.get(key) == null ? defaultValue : Integer.valueOf(sMap.get(key));
    }

    public static long getLong(CacheKey key, long defaultValue) {
        return sMap.get(key) == null ? defaultValue : Long.valueOf(sMap.get(key));
    }

    public static boolean getBoolean(CacheKey key, boolean defaultValue) {
        // Boolean.valueOf gives true only for "true" in any letter case; any other text reads as
        // false.
        String v = sMap.get(key);
        return v == null ? defaultValue : Boolean.valueOf(v);
    }

}
