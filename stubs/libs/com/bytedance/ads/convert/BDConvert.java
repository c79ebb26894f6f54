/*
 * Stand-in for the ByteDance ads conversion SDK's BDConvert, which no registry here serves. A
 * tracking hook: init does nothing and never throws.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert sInstance = new BDConvert();

    public static BDConvert getInstance() {
        return sInstance;
    }

    public void init(Context context, AppLog appLog) {
    }
}
