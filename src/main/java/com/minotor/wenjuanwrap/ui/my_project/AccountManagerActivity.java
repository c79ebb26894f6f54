/*
 * Shows the account-safety screen, whose delete row opens the account deletion screen. The content
 * layout is added before the lookup so that findViewById can find the row.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;

/**
 * 注销提示界面
 */

public class AccountManagerActivity extends BaseActivity {

    private RelativeLayout deleteLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_account_delete);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.account_safety));

        deleteLayout = findViewById(R.id.deleteLayout);

        deleteLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, DeleteAccountActivity.class);
            startActivity(intent);
        });
    }
}
