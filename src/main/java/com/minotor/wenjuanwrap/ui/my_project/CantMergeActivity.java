/*
 * Screen telling the user that a mobile number cannot be merged. It reads the number from the
 * "mobile" intent extra, masks it through CommonUtils.hideMobile and inserts it into the
 * merge_error format string. Its single acknowledge button finishes the activity without setting a
 * result.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class CantMergeActivity extends BaseActivity {
    private TextView err_txt;
    private TextView mKnow_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_cant_merge);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.bind_mobile));

        // bindViews must follow addContentLayout, since findViewById needs the layout inflated.
        bindViews();
        String cantMergeMobile = CommonUtils.hideMobile(getIntent().getStringExtra("mobile"));
        err_txt.setText(String.format(getString(R.string.merge_error), cantMergeMobile));
    }

    private void bindViews() {
        // err_txt
        err_txt = findViewById(R.id.err_txt);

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
