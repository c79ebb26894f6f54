/*
 * Hosts the web-based project editor and handles leaving it. When the inherited reloadEditPage
 * flag is set, the page is reloaded the next time the screen resumes. Both the title-bar back
 * button and the hardware back key step back through web history first. When there is no history
 * left, the page's checkSaveStatus script is asked, and the activity closes only if the script
 * answers true.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

/**
 * 编辑项目中web页
 */
public class EditProjectWebActivity extends CommonWebActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadEditPage) {
            if (webView != null) webView.reload();
            // Clearing the flag after reloading means each request to reload causes only one
            // reload, not one on every later resume.
            reloadEditPage = false;
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            checkForBack();
        }
    }

    private void checkForBack() {
        // evaluateJavascript returns asynchronously with a JSON-encoded result, so a boolean true
        // arrives as the string "true". Any other answer, including "false", "null" or an error,
        // keeps the activity open.
        webView.evaluateJavascript("javascript:checkSaveStatus();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null)
                    if (value.equals("true")) {
                        finish();
                    }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // The save check runs only on ACTION_DOWN, so each key press starts at most one
                // script call.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkForBack();
                }
            }
            // Returning true consumes the back key, so the default handling cannot finish the
            // activity before the script answers.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
