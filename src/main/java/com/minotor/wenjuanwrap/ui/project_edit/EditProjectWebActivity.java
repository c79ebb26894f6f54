/*
 * Hosts a web-based editor where leaving goes through the page. The title-bar back button and the
 * back key both step back through WebView history first. At the root, they ask the page's
 * checkSaveStatus() script whether leaving is allowed and close only on true. When the reload flag
 * is set, the page refreshes on resume.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

public class EditProjectWebActivity extends CommonWebActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if(reloadEditPage){
            if(webView != null){
                webView.reload();
            }
            // The flag is cleared after the reload, so one set flag reloads the page once.
            reloadEditPage = false;
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            checkForBack();
        }
    }



    private void checkForBack() {
        webView.evaluateJavascript("javascript:checkSaveStatus();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript hands back the result as JSON, so only a JavaScript boolean
                // true arrives as the text "true"; null, false or a string result keep the
                // activity open.
                if(value != null && value.equals("true")){
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //webview回退
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    checkForBack();
                }
            }
            // Returning true consumes the back key, so the base class never finishes the activity
            // on its own.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
