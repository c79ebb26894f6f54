/*
 * Stand-in for the Umeng push SDK's UmengNotifyClickActivity, which no registry here serves: the
 * Activity a vendor push channel opens when its notification is tapped. When the starting Intent
 * carries the push message as the "body" extra, onMessage(intent) is called once the subclass's
 * onCreate has finished (posted to the main thread); subclasses override onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra("body")) {
            new Handler(Looper.getMainLooper()).post(() -> onMessage(intent));
        }
    }

    public void onMessage(Intent intent) {
    }
}
