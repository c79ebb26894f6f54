/*
 * Acts as a one-slot hand-off: put writes a single value under a fixed key in its own
 * SecuritySharedPreference file, and get reads it back and then wipes the whole file. Each value
 * can therefore be read only once, and a second put before get overwrites the first. The
 * preference object is created lazily and shared statically by put, get and clear.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;

/**
 * 该工具类用于缓存大数据，一经取出后，就马上被删除。
 */
public class BigDataTemp {
    private static final String KEY = "temp_key";
    private static final String PREFERENCE_FILE = "temp_data";
    private static SecuritySharedPreference sPreferences;

    public static void put(Context context, Object value) {
        if (sPreferences == null) {
            sPreferences = new SecuritySharedPreference(context.getApplicationContext(), PREFERENCE_FILE, Context.MODE_PRIVATE);
        }
        putRaw(KEY, value);
    }

    /**
     * Only Boolean, Integer, Long and String are written; any other type, null included, is
     * silently dropped. apply() writes asynchronously.
     */
    private static void putRaw(String key, Object value) {
        if (value instanceof Boolean) {
            sPreferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            sPreferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            sPreferences.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof String) {
            sPreferences.edit().putString(key, (String) value).apply();
        }
    }


    /**
     * 取出缓存的数据后立即清空
     */
    public static Object get(Context context, Object defaultValue) {
        if (sPreferences == null)
            sPreferences = new SecuritySharedPreference(context, PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The type of defaultValue decides which typed getter runs, so it should match the type
        // that was stored. A default of another type, or null, yields null, and the file is
        // cleared even then.
        Object result = getRaw(KEY, defaultValue);
        clear();
        return result;
    }

    private static Object getRaw(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sPreferences.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return sPreferences.getLong(key, (Long) defaultValue);
        }
        if (defaultValue instanceof String) {
            return sPreferences.getString(key, (String) defaultValue);
        }
        return null;
    }

    public static void clear() {
        sPreferences.edit().clear().apply();
    }
}
