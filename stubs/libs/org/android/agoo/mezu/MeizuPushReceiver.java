/*
 * Stand-in for the Umeng push Meizu channel's broadcast receiver, which no registry here serves.
 * No Meizu push service sends anything on this machine: onReceive does nothing.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
