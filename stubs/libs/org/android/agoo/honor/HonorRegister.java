/*
 * Stand-in for the Umeng push Honor channel (HonorRegister), which no registry here serves. There is no
 * Honor push service on this machine: register only records that it was called.
 */
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
