/*
 * Stand-in for the ByteDance AppLog SDK, which no registry here serves. A tracking hook that
 * drops everything: nothing is sent and it never throws.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static final AppLog sInstance = new AppLog();

    public static AppLog getInstance() {
        return sInstance;
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setUserUniqueID(String id) {
    }
}
