/*
 * Stand-in for the Umeng push Xiaomi channel (MiPushRegistar), which no registry here serves. There is no
 * Xiaomi push service on this machine: register only records that it was called.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static volatile boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
    }
}
