/*
 * Stand-in for the Umeng push Meizu channel (MeizuRegister), which no registry here serves. There is no
 * Meizu push service on this machine: register only records that it was called.
 */
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static volatile boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
    }
}
