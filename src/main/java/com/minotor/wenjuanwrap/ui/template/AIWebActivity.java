/*
 * Runs the inherited web page screen but replaces its header with an AI-styled one. The new
 * header's back arrow routes to the inherited left-button handler, and the status bar colour and
 * the cover background are also changed.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

public class AIWebActivity extends CommonWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup headerView = findViewById(R.id.header);
        AIWebActivity web = this;
        // Clears the inherited header content so that only header_ai is shown inside it.
        headerView.removeAllViews();
        setStatusBar(getColor(R.color.colorAIBg));
        // With attachToRoot true, inflate returns headerView, so findViewById searches the new
        // header for the back button.
        LayoutInflater.from(this).inflate(R.layout.header_ai, headerView, true).findViewById(R.id.backImageView).setOnClickListener((v) -> web.onTitleBarLeftBtnClick(v));
        setCoverViewBackground(R.drawable.xml_gradient_ai);
    }


}
