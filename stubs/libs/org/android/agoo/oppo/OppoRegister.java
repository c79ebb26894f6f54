/*
 * Stand-in for the Umeng push OPPO channel (OppoRegister), which no registry here serves. There is no
 * OPPO push service on this machine: register only records that it was called.
 */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static volatile boolean registered;

    public static void register(Context context, String appKey, String appSecret) {
        registered = true;
    }
}
