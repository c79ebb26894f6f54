/*
 * Stand-in for the Umeng push vivo channel (VivoRegister), which no registry here serves. There is no
 * vivo push service on this machine: register only records that it was called.
 */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
