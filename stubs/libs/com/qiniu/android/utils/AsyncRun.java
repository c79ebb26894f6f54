/*
 * Stand-in for the Qiniu upload SDK's AsyncRun, which no registry here serves.
 */
package com.qiniu.android.utils;

import android.os.Handler;
import android.os.Looper;

public final class AsyncRun {

    /** Posts r to the main looper. */
    public static void runInMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
