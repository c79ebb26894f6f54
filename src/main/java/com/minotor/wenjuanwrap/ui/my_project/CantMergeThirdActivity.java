/*
 * Screen reporting that an account from a third-party sign-in source cannot be merged. The
 * "source" intent extra is mapped to a display name, which fills two format strings. The
 * acknowledge button finishes the activity without a result.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;

public class CantMergeThirdActivity extends BaseActivity {
    private TextView err_txt;
    private TextView err_txt2;
    private TextView mKnow_txt;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // source
        source = getIntent().getStringExtra("source");

        addContentLayout(R.layout.activity_cant_merge_third);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.merge_tile));

        bindViews();

        // Three source keys map to display names; any other key keeps this initial value in both
        // messages.
        String showSource = "";
        if (source.equals("qq")) {
            showSource = "QQ";
        } else if (source.equals("weixin")) {
            showSource = "微信";
        } else if (source.equals("sina")) {
            showSource = "微博";
        }
        // Both messages are built once at creation, so the displayed source does not change while
        // the screen is open.
        err_txt.setText(String.format(getString(R.string.merge_error_third), showSource));
        err_txt2.setText(String.format(getString(R.string.merge_error_tip_third), showSource));
    }

    private void bindViews() {
        // err_txt
        err_txt = findViewById(R.id.err_txt);

        // err_txt2
        err_txt2 = findViewById(R.id.err_txt2);

        // mKnow_txt
        mKnow_txt = findViewById(R.id.know_txt);
        mKnow_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
