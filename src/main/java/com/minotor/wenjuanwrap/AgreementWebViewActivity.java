/*
 * Shows one of three fixed server pages chosen by the "type" intent extra, inside the action-bar
 * shell, with the title set to match. The page's progress web view reports back through the
 * WVInterface callbacks, which show or hide an error panel, recolour the status bar and close the
 * screen on certain URLs. The web view is paused, resumed and destroyed alongside the activity.
 */
package com.minotor.wenjuanwrap;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.network.Api;

import java.util.Locale;

public class AgreementWebViewActivity extends ActionBarActivity implements WVInterface {


    /**
     * Values for the "type" intent extra; each selects a title string and a URL path appended to
     * Api.getBaseUrl().
     */
    public static final int TYPE_SERVICE = 0;

    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_BONUS_AGREEMENT = 2;

    private ProgressWebView webView;
    private LinearLayout errorLayout;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A missing extra defaults to 0, which is TYPE_SERVICE.
        type = getIntent().getIntExtra("type", 0);
        webView = (ProgressWebView) findViewById(R.id.webView);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        webView.setWvInterface(this);
        switch (type) {
            case TYPE_SERVICE:
                setActionBarTitle(R.string.agreement);
                webView.loadUrl(Api.getBaseUrl() + "/register/protocol");
                break;
            case TYPE_PRIVACY:
                setActionBarTitle(R.string.privacy);
                webView.loadUrl(Api.getBaseUrl() + "/app_api/get/ystk/");
                break;
            case TYPE_BONUS_AGREEMENT:
                setActionBarTitle(R.string.bonus_agreement);
                webView.loadUrl(Api.getBaseUrl() + "/app_api/red_packet/disclaimer/");
                break;
            // Any other value leaves the title unchanged and loads no page.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // History is cleared before destroy; any exception is printed so super.onDestroy still
            // runs.
            try {
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The web view resumes before the activity's own resume and pauses after the activity's
        // own pause.
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onPageFinished() {

    }

    /**
     * Reloads the current page; the View argument is not used.
     */
    public void reload(View view) {
        if (webView != null) {
            webView.reload();
        }
    }


    @Override
    public void showErrorPage(String errorCode) {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            // For example, "404" is shown as "(404)"; an empty code keeps whatever text the panel
            // already had.
            if (!TextUtils.isEmpty(errorCode)) {
                TextView errorCodeTextView = (TextView) errorLayout.findViewById(R.id.errorCodeTextView);
                errorCodeTextView.setText(String.format(Locale.getDefault(), "(%s)", errorCode));
            }
        }
    }

    @Override
    public void hideErrorPage() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeStatusBarColor(int color) {
        // Only API 21 and above can colour the status bar, and icon tone is left unchanged, unlike
        // BaseActivity.setStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onShowCamera() {

    }

    @Override
    public void onShowOptions(String[] options, boolean isMultiple) {

    }

    /** 是否继续加载新的URL */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {

        // Any URL containing "/mregister/" closes this screen. Returning false still lets the web
        // view load every URL, including that one.
        if(url.contains("/mregister/") )
            finish();

        return false;
    }

}
