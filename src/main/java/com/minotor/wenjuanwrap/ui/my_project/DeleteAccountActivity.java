/*
 * Lets the signed-in user delete their account after ticking a confirmation box and confirming in
 * a dialog. bindViews wires the checkbox to enable the confirm text, the confirm text to the
 * dialog, and the dialog's OK button to deleteAccount. On success deleteAccount logs out, revokes
 * third-party logins and restarts at the login screen.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 注销账号
 */
public class DeleteAccountActivity extends BaseActivity {
    private TextView mUser_name_txt, mSure_txt;
    private CheckBox mCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        addContentLayout(R.layout.activity_delete_account);
        setTitle(getString(R.string.delete_account));
        setWhiteTheme();
        bindViews();
    }

    private void bindViews() {
        mUser_name_txt = (TextView) findViewById(R.id.user_name_txt);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mSure_txt = (TextView) findViewById(R.id.sure_txt);
        mSure_txt.setOnClickListener(view -> {
            IosAlertDialog dialog = new IosAlertDialog(DeleteAccountActivity.this)
                    .builder()
                    .setTitle(getResources().getString(R.string.delete_account_title_tip4));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAccount();
                }
            });
            dialog.show();
        });

        // The confirm text is enabled only while the box is checked; its state before the first
        // toggle comes from the layout.
        mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mSure_txt.setEnabled(true);
            } else {
                mSure_txt.setEnabled(false);
            }
        });

        // Nicknames longer than 15 characters are cut to 15 and given "...", so a 20-character
        // name shows as 18 characters. An empty or missing nickname leaves the text view as the
        // layout set it.
        String nickname = Caches.getString(CacheKey.NICK_NAME);
        if (!TextUtils.isEmpty(nickname)) {
            if (nickname.length() > 15) {
                nickname = nickname.substring(0, 15);
                nickname += "...";
                mUser_name_txt.setText(nickname);
            }else {
                mUser_name_txt.setText(nickname);
            }
        }
    }

    /**
     * 注销
     */
    private void deleteAccount() {
        // A progress indicator covers the request and is hidden in both the success and the error
        // callback.
        showProgress();
        ServerRequest request = Api.deleteAccount();
        request.execute(new Response<ResponseData>(ResponseData.class) {

            @Override
            public void onSucceed(ResponseData rspData) {
                hideProgress();
                // Only status code 1 counts as deleted; any other code just hides the progress and
                // keeps the user on this screen.
                if (rspData.getStatusCode() == 1) {

                    AppManager.logout();
                    // Revokes the WeChat, QQ and Sina authorizations held by the UMeng share SDK;
                    // the listener is null, so no result is awaited.
                    UMShareAPI.get(DeleteAccountActivity.this).deleteOauth(DeleteAccountActivity.this, SHARE_MEDIA.WEIXIN, null);
                    UMShareAPI.get(DeleteAccountActivity.this).deleteOauth(DeleteAccountActivity.this, SHARE_MEDIA.QQ, null);
                    UMShareAPI.get(DeleteAccountActivity.this).deleteOauth(DeleteAccountActivity.this, SHARE_MEDIA.SINA, null);

                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
                    // together with FLAG_ACTIVITY_CLEAR_TASK it clears the existing task so the
                    // back button cannot return to a signed-in screen.
                    Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                }
            }

            @Override
            public void onError(AppError error) {
                // The base handler runs first, then the progress indicator is hidden so the screen
                // can be used again.
                super.onError(error);
                hideProgress();
            }
        });
    }
}
