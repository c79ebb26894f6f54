package com.minotor.wenjuanwrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

/**
 * The app's launcher. It only routes: a first run (no stored version code) to the guide, later runs
 * to home with a cached token, else to login with needUpdate, as the guide's own button does.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (Caches.getInt(CacheKey.APP_VERSION_CODE, 0) == 0) {
            intent = new Intent(this, GuideActivity.class);
        } else if (!TextUtils.isEmpty(Caches.getString(CacheKey.JWT_TOKEN))) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("needUpdate", true);
        }
        startActivity(intent);
        finish();
    }
}
