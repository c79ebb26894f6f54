/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler, which no registry here serves.
 * A tapped notification arriving through handleMessage goes to dealWithCustomAction, which
 * subclasses override; by default it does nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
