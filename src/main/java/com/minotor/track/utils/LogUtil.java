/*
 * Wraps android.util.Log so that each level writes under MTrack.TAG only when debug logging is on
 * and the message is non-empty.
 */
package com.minotor.track.utils;

import android.text.TextUtils;
import android.util.Log;

import com.minotor.track.MTrack;

public class LogUtil {

    /**
     * Copied once, when this class is first loaded, from the MTrack instance, so a later change to
     * isDebug does not switch logging on or off.
     */
    public static final boolean LOG_OPEN_DEBUG = MTrack.getInstance().isDebug;
    public static void i(String content) {
        if (!TextUtils.isEmpty(content) && LOG_OPEN_DEBUG) {
            Log.i(MTrack.TAG, content);
        }
    }
    public static void d(String content) {
        if (!TextUtils.isEmpty(content) && LOG_OPEN_DEBUG) {
            Log.d(MTrack.TAG, content);
        }
    }
    public static void w(String content){
        if (!TextUtils.isEmpty(content) && LOG_OPEN_DEBUG) {
        Log.w(MTrack.TAG,content);
        }
    }

    public static void e(String content){
        if (!TextUtils.isEmpty(content) && LOG_OPEN_DEBUG) {
        Log.e(MTrack.TAG,content);
        }
    }
}
