/*
 * Thin wrappers over android.util.Log that log only while LOG_OPEN_DEBUG is true and skip empty
 * messages. d, w and e prefix the tag with TAG. i passes the tag unchanged to showLargeLog, which
 * splits long text into several Log.i calls.
 */
package com.minotor.wenjuanwrap.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static final boolean LOG_OPEN_DEBUG = false;
    public static String TAG = "Wenjuan->";

    public static void i(String tag, String content) {
        if (LOG_OPEN_DEBUG) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            showLargeLog(tag, content);
        }
    }

    public static void d(String tag, String content) {
        if (LOG_OPEN_DEBUG) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Log.d(TAG + tag, content);
        }
    }

    public static void w(String tag, String content) {
        if (LOG_OPEN_DEBUG) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Log.w(TAG + tag, content);
        }
    }

    public static void e(String tag, String content) {
        if (LOG_OPEN_DEBUG) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            Log.e(TAG + tag, content);
        }
    }

    public static void showLargeLog(String tag, String msg){
        if (LOG_OPEN_DEBUG) {
            // The text is logged in 3000-character chunks by recursion, so 7000 characters give
            // chunks of 3000, 3000 and 1000.
            if (msg.length() > 3000) {
                Log.i(tag, msg.substring(0, 3000));
                showLargeLog(tag, msg.substring(3000));
            } else Log.i(tag, msg);// 打印剩余长度
        }
    }
}
