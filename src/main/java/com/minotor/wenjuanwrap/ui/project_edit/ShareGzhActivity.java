/*
 * Shows a mini-program app id and an answer-page path built from the "short_id" extra. Both copy
 * buttons copy the same two-line text holding the id and the path, and report success with a
 * toast. The help button opens a page in CommonWebActivity.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class ShareGzhActivity extends BaseActivity implements View.OnClickListener {

    private TextView miniIdTextView,miniPathTextView,copyIdTextView,copyPathTextView,helpTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_share_gzh);
        setWhiteTheme();
        setTitle(getString(R.string.insert_wx_mp));
        showBackBtn();

        miniIdTextView = findViewById(R.id.miniIdTextView);
        miniPathTextView = findViewById(R.id.miniPathTextView);
        copyIdTextView = findViewById(R.id.copyIdTextView);
        copyPathTextView = findViewById(R.id.copyPathTextView);
        helpTextView = findViewById(R.id.helpTextView);

        copyIdTextView.setOnClickListener(this);
        copyPathTextView.setOnClickListener(this);
        helpTextView.setOnClickListener(this);

        miniIdTextView.setText("YOUR_MINI_PROGRAM_APPID");

        String shortId = getIntent().getStringExtra("short_id");
        String miniPath;

        // Without a short id, the path still ends in "shortId=" with an empty value.
        if(!TextUtils.isEmpty(shortId)){
            miniPath = "pages/projects/pages/webviewAnswer?shortId="+shortId;
        }else{
            miniPath = "pages/projects/pages/webviewAnswer?shortId=";
        }
        miniPathTextView.setText(miniPath);

    }

    @Override
    public void onClick(View v) {
        // Either copy button copies the id and the path together, taken from the views as shown
        // and trimmed.
        if(v.getId() == R.id.copyIdTextView || v.getId() == R.id.copyPathTextView){
            String str = "示例平台小程序Appid：" + miniIdTextView.getText().toString().trim()+ "\n" +
                    "小程序路径："+miniPathTextView.getText().toString().trim();
            boolean copyOk = CommonUtils.copyText(this, str);
            // The success message appears only when copyText reports success; a failed copy is
            // silent.
            if(copyOk){
                show(getString(R.string.copy_succeed), true);
            }
        }else if(v.getId() == R.id.helpTextView){
            // The help page address is passed to CommonWebActivity as the "url_tag" extra.
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url_tag","https://www.survey.example/m/help/detail/63e1b796d40fd41776910d01");
            startActivity(intent);
        }
    }
}
