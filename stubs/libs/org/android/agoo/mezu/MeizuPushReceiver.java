/*
 * Stand-in for the Umeng push Meizu channel's broadcast receiver, which no registry here serves.
 * A Meizu push arrives as a broadcast whose "body" extra is the push JSON; the channel hands the
 * message to the push SDK (PushAgent), which shows it through the app's message handler. A
 * broadcast without a body (e.g. a registration notice) is ignored.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        try {
            PushAgent.getInstance(context).deliver(new UMessage(new JSONObject(body)));
        } catch (JSONException ignored) {
            // not a push message
        }
    }
}
