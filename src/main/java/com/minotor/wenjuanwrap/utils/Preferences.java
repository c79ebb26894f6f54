/*
 * Static wrapper over a SecuritySharedPreference stored in the "settings" file; init must run
 * before any other method, since they all use sPreferences. put and get key entries by the
 * CacheKey enum name, and the runtime type of the value or default picks the typed setter or
 * getter.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;

import java.util.Map;

/**
 * 用于保存单一的Entity，即通过key值来进行区分的Entity
 */
public class Preferences {
    public static final String PREFERENCE_FILE = "settings";
    private static SecuritySharedPreference sPreferences;

    public static void init(Context context) {
        sPreferences = new SecuritySharedPreference(context, PREFERENCE_FILE, Context.MODE_PRIVATE);

        // 兼容以前未加密保存的数据
        if (sPreferences.containsUnEncrypt(CacheKey.FIRST_USE.name())) {
            // The migration runs only when FIRST_USE still exists in unencrypted form.
            sPreferences.handleTransition();
        }
    }


    public static void put(CacheKey key, Object val) {
        putRaw(key.name(), val);
    }

    public static void putRaw(String k, Object val) {
        // Only Boolean, Integer, Long and String are written; any other type, or null, writes
        // nothing. Each write uses apply(), which saves asynchronously.
        if (val instanceof Boolean) {
            sPreferences.edit().putBoolean(k, (Boolean) val).apply();
        } else if (val instanceof Integer) {
            sPreferences.edit().putInt(k, (Integer) val).apply();
        } else if (val instanceof Long) {
            sPreferences.edit().putLong(k, (Long) val).apply();
        } else if (val instanceof String) {
            sPreferences.edit().putString(k, (String) val).apply();
        }
    }


    public static Object get(CacheKey k, Object def) {
        return getRaw(k.name(), def);
    }

    public static Object getRaw(String k, Object def) {
        // A null or unsupported default type returns null without reading.
        if (def instanceof Boolean) {
            return sPreferences.getBoolean(k, (Boolean) def);
        } else if (def instanceof Integer) {
            return sPreferences.getInt(k, (Integer) def);
        } else if (def instanceof Long) {
            return sPreferences.getLong(k, (Long) def);
        } else if (def instanceof String) {
            return sPreferences.getString(k, (String) def);
        }
        return null;
    }

    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    public static boolean getBoolean(CacheKey key, boolean def) {
        return sPreferences.getBoolean(key.name(), def);
    }
}
