/*
 * Lets the user enter a new password twice and submits it to one of two reset endpoints, depending
 * on whether a user id is cached. onCreate reads the verification code and the mobile number from
 * the intent, binds the views, and validates the input on the finish button before resetPsw sends
 * it. The activity also serves as the focus listener that swaps each field frame's background, and
 * as the checkbox listener that switches each field between masked and plain text.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AccountLoginActivity;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView mFinish_txt;
    /**
     * Read from the wj_data_sub extra; only the not-logged-in endpoint uses it.
     */
    private String mobile;
    /**
     * Verification code from the wj_data extra, sent to both endpoints.
     */
    private String vcode;
    private EditText mNewEditText;
    private EditText mRepeatEditText;
    private LinearLayout passwordLayout1;
    private LinearLayout passwordLayout2;
    /**
     * True when a user id is cached. It selects both the endpoint and what happens after a
     * successful reset.
     */
    private boolean hasLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();

        super.onCreate(savedInstanceState);

        vcode = getIntent().getStringExtra("wj_data");
        mobile = getIntent().getStringExtra("wj_data_sub");
        hasLogin = !TextUtils.isEmpty(Caches.getString(CacheKey.USER_ID));

        addContentLayout(R.layout.activity_reset_psw);
        bindViews();
        setWhiteTheme();
        showBackBtn();
        // Hides the title divider supplied by the base layout.
        title_line.setVisibility(View.GONE);

        mFinish_txt.setOnClickListener(view -> {
            String newPassword = mNewEditText.getText().toString();
            String repeatPassword = mRepeatEditText.getText().toString();
            // Checks run in order: new password present, repeat present, both equal, then strength
            // and length. The first check that fails shows its message and stops.
            if (TextUtils.isEmpty(newPassword)) {
                show("请输入新密码", true);
                return;
            }
            if (TextUtils.isEmpty(repeatPassword)) {
                show("请输入重复新密码", true);
                return;
            }
            if (!newPassword.equals(repeatPassword)) {
                show("密码两次输入不一致", true);
                return;
            }

            // Accepted only when CommonUtils.isEasyPassword returns false and the length is 8 to
            // 20 inclusive: 7 or 21 characters fail, while 8 and 20 pass.
            if (!CommonUtils.isEasyPassword(newPassword) && newPassword.length() >= 8 && newPassword.length() <= 20) {
                // Both entries are equal at this point, so the same value is sent as the new
                // password and its confirmation.
                resetPsw(newPassword);
            } else {
                show("请设置包含数字、字母和符号的8~20位密码", true);
            }
        });
    }

    private void bindViews() {
        mNewEditText = findViewById(R.id.newEditText);
        mRepeatEditText = findViewById(R.id.repeatEditText);
        mFinish_txt = findViewById(R.id.finish_txt);
        passwordLayout1 = findViewById(R.id.passwordLayout1);
        passwordLayout2 = findViewById(R.id.passwordLayout2);

        mNewEditText.setOnFocusChangeListener(this);
        mRepeatEditText.setOnFocusChangeListener(this);

        CheckBox seePasswordCheckbox1 = findViewById(R.id.seePasswordCheckbox1);
        seePasswordCheckbox1.setOnCheckedChangeListener(this);
        CheckBox seePasswordCheckbox2 = findViewById(R.id.seePasswordCheckbox2);
        seePasswordCheckbox2.setOnCheckedChangeListener(this);
    }

    public void resetPsw(String confirmPsd) {
        // When logged in, sends the code and the password twice; otherwise the mobile number is
        // sent as well.
        showProgress();
        (hasLogin ? Api.resetPassword(vcode, confirmPsd, confirmPsd)
                : Api.resetPasswordNotLogin(mobile, vcode, confirmPsd, confirmPsd))
                .execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                show("密码重置成功", false);

                // Waits one second so the success message can be seen before leaving. A logged-in
                // user is logged out and sent to login; otherwise AccountLoginActivity is started.
                mFinish_txt.postDelayed(() -> {
                    hideProgress();
                    if (hasLogin) {
                        AppManager.logout();
                        AppManager.goLogin();
                    } else {
                        Intent intent = new Intent(ResetPasswordActivity.this, AccountLoginActivity.class);
                        startActivity(intent);
                    }
                }, 1000);
            }

            @Override
            public void onError(AppError e) {
                hideProgress();
                // Shows the server's message 100ms after the progress has been hidden.
                mFinish_txt.postDelayed(() -> {
                    show(e.getMsg(), true);
                }, 100);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused field's frame gets the white bordered background; losing focus restores the
        // grey one.
        int id = v.getId();
        switch (id) {
            case R.id.newEditText:
                if (hasFocus) {
                    passwordLayout1.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    passwordLayout1.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
                break;

            case R.id.repeatEditText:
                if (hasFocus) {
                    passwordLayout2.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    passwordLayout2.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        // Stays null for any other checkbox, which is then ignored.
        EditText editText = null;
        switch (id) {
            case R.id.seePasswordCheckbox1:
                editText = mNewEditText;
                break;
            case R.id.seePasswordCheckbox2:
                editText = mRepeatEditText;
                break;
        }

        if (editText != null) {
            // Checked shows the text plainly; unchecked masks it again.
            if (b) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                editText.setSelection(editText.getText().toString().length());
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }
}
