/*
 * Web page for building a poster, with a finish button in the title bar that asks the page for the
 * result. Pressing it shows progress and calls the page's getPosterInfo(). The page answers
 * through the postMessage bridge with JSON. A "poster_info" message with a non-empty data.url
 * opens PosterQRSaveActivity with that URL.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import org.json.JSONObject;

public class PosterShareActivity extends CommonWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteTheme();

        showRightBtn(getString(R.string.finish),-1);
        right_txt.setBackgroundResource(R.drawable.xml_rounded_view_primary);
        // The button gets 12dp of padding left and right and 4dp top and bottom.
        int rb = (int) CommonUtils.dip2px(12);
        int tb = (int) CommonUtils.dip2px(4);
        right_txt.setPadding(rb,tb,rb,tb);
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        showProgress();
        getWebView().loadUrl("javascript:getPosterInfo();");
    }

    @JavascriptInterface
    @Override
    public void postMessage(String jsonString) {
        super.postMessage(jsonString);
        // Progress is hidden before any check, so it ends in every outcome, including bad input.
        hideProgress();
        // The bridge turns a JavaScript undefined into the text "undefined", so that case is
        // rejected before JSON parsing.
        if("undefined".equals(jsonString)){
            CommonUtils.toast("确认参数必须是string");
            return;
        }
        // Bridge calls arrive on a WebView background thread, so starting the activity is posted
        // to the UI thread; parse errors and missing keys are only logged.
        runOnUiThread(() -> {
            try{
                JSONObject object = new JSONObject(jsonString);
                String type = object.getString("type");
                if("poster_info".equals(type)){
                    String posterUrl = object.getJSONObject("data").getString("url");
                    if(!TextUtils.isEmpty(posterUrl)){
                        Intent intent = new Intent(this,PosterQRSaveActivity.class);
                        intent.putExtra("poster_url",posterUrl);
                        startActivity(intent);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }
}
