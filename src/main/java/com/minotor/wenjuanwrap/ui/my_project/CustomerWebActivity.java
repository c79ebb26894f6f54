/*
 * Opens a page in the shared web activity and, after each page finishes loading, clicks the page's
 * contact element through injected JavaScript. The custom WebViewClient replaces any client set in
 * CommonWebActivity, and the title bar's back button closes the activity.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

public class CustomerWebActivity extends CommonWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressWebView webView = getWebView();
        // onPageFinished hides the cover view first, then waits 100 ms before injecting the
        // script.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideCoverView();

                ProgressWebView webView = getWebView();
                if (webView != null) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The script clicks the first element with class u-contact; when that
                            // throws, for example because the element is not there yet, it retries
                            // after 500 ms. The counter starts at 1 and must stay below 10, so at
                            // most nine attempts run, and each finished page load resets it.
                            getWebView().loadUrl("javascript:" +
                                    "    var wJRepeatCount = 1;\n" +
                                    "    var wjForcekf = function() {\n" +
                                    "      if (wJRepeatCount < 10) {\n" +
                                    "        try {\n" +
                                    "          document.getElementsByClassName('u-contact')[0].click();\n" +
                                    "        } catch (err) {\n" +
                                    "          setTimeout('wjForcekf()', '500');\n" +
                                    "        } finally{\n" +
                                    "          wJRepeatCount++;\n" +
                                    "        }       \n" +
                                    "      }\n" +
                                    "    };\n" +
                                    "    wjForcekf();");
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        finish();
    }
}
