/*
 * Stand-in for the Umeng push Huawei channel (HuaWeiRegister), which no registry here serves. There is no
 * Huawei push service on this machine: register only records that it was called.
 */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
