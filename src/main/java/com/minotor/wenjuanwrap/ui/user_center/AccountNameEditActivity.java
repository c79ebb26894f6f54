/*
 * Screen for editing the user's nickname. It pre-fills the field from the cache, and the title
 * bar's right button sends the new name to the server. Progress is shown during the request and
 * hidden on both success and error. The screen closes only when the server answers with status
 * code 1.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

public class AccountNameEditActivity extends BaseActivity {

    private EditText mName_edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_account_name_set);
        setWhiteTheme();
        setTitle(getString(R.string.user_name_set));
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        bindViews();
        String store_name = Caches.getString(CacheKey.NICK_NAME);
        mName_edit.setText(store_name);
        // Puts the cursor after the pre-filled text, so typing appends to it.
        mName_edit.setSelection(mName_edit.getText().toString().length());
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        String name = mName_edit.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so a name made of spaces passes
        // and is sent.
        if (TextUtils.isEmpty(name)) {
            show(getString(R.string.name_hint), true);
            return;
        }
        setUserInfoHttp(name);
    }

    private void bindViews() {
        mName_edit = (EditText) findViewById(R.id.name_edit);
    }


    private void setUserInfoHttp(final String name) {
        show(getString(R.string.saving), false);
        // The second argument is passed as null, so this screen supplies only the name.
        Api.setUserInfo(name, null)
                .execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData body) {
                        AccountNameEditActivity.this.hideProgress();
                        // Any other status code hides the progress but leaves the screen open with
                        // the typed name.
                        if (body.getStatusCode() == 1) {
                            AccountNameEditActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(AppError appError) {
                        // Runs the base error handling first, then hides the progress so the
                        // dialog does not stay up after a failure.
                        super.onError(appError);
                        AccountNameEditActivity.this.hideProgress();
                    }
                });
    }
}
