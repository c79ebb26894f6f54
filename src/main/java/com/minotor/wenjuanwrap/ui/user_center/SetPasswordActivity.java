/*
 * Lets the user choose a new password by typing it twice, checks the pair on the device, and sends
 * it to the server with Api.setPassword. onCreate inflates the layout, binds the views, and
 * attaches a click handler to the finish text. That handler calls resetPsw only if every check
 * passes. The activity also listens for focus, which restyles each input's container, and for
 * checkbox changes, which switch an input between masked and plain text.
 */
package com.minotor.wenjuanwrap.ui.user_center;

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

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout passwordLayout1;
    private LinearLayout passwordLayout2;
    private EditText mNewEditText;
    private EditText mRepeatEditText;
    private TextView mFinish_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_reset_psw);
        // Must run before the click handler below, because the handler and the listeners read the
        // fields this method assigns.
        bindViews();

        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.set_psw_title));
        title_line.setVisibility(View.GONE);

        // Checks run in a fixed order and stop at the first failure, so only one message shows:
        // empty new password, empty repeat, mismatch, then strength and length.
        mFinish_txt.setOnClickListener(v -> {
            String password = mNewEditText.getText().toString();
            String repeatPassword = mRepeatEditText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                show("请输入新密码", true);
                return;
            }
            if (TextUtils.isEmpty(repeatPassword)) {
                show("请输入重复新密码", true);
                return;
            }
            if (!password.equals(repeatPassword)) {
                show("密码两次输入不一致", true);
                return;
            }
            // The length bounds are inclusive and count String.length(): 8 or 20 characters pass,
            // while 7 or 21 are rejected here even if CommonUtils.isEasyPassword accepts them.
            if (CommonUtils.isEasyPassword(password) || password.length() < 8 || password.length() > 20) {
                show("请设置包含数字、字母和符号的8~20位密码", true);
                return;
            }
            resetPsw(password);
        });
    }

    /**
     * Both inputs share this activity as focus listener, and both checkboxes share it as
     * checked-change listener; the callbacks below tell them apart by view id.
     */
    private void bindViews() {
        mNewEditText = findViewById(R.id.newEditText);
        mRepeatEditText = findViewById(R.id.repeatEditText);
        mFinish_txt = findViewById(R.id.finish_txt);

        passwordLayout1 = findViewById(R.id.passwordLayout1);
        passwordLayout2 = findViewById(R.id.passwordLayout2);
        mNewEditText.setOnFocusChangeListener(this);
        mRepeatEditText.setOnFocusChangeListener(this);
        CheckBox seePasswordCheckbox1 = findViewById(R.id.seePasswordCheckbox1);
        CheckBox seePasswordCheckbox2 = findViewById(R.id.seePasswordCheckbox2);
        seePasswordCheckbox1.setOnCheckedChangeListener(this);
        seePasswordCheckbox2.setOnCheckedChangeListener(this);
    }

    public void resetPsw(String password) {
        showProgress();
        // The same value is sent for both arguments, because the click handler has already
        // confirmed that the repeat matches.
        Api.setPassword(password, password).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                show("密码设置成功", false);
                // Posted through the finish view, so finish() runs 1000 ms later on the UI thread,
                // after the success message has been shown.
                mFinish_txt.postDelayed(() -> {
                    hideProgress();
                    finish();
                }, 1000);
            }

            @Override
            public void onError(AppError e) {
                hideProgress();
                // The server's error message is posted 100 ms after the progress indicator is
                // hidden; the screen stays open so the user can retry.
                mFinish_txt.postDelayed(() -> show(e.getMsg(), true), 100);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Ids other than the two inputs fall through with no change.
        switch (v.getId()) {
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays null for any other checkbox id, so the null check below skips it.
        EditText mEditText = null;
        switch (buttonView.getId()) {
            case R.id.seePasswordCheckbox1:
                mEditText = mNewEditText;
                break;
            case R.id.seePasswordCheckbox2:
                mEditText = mRepeatEditText;
                break;
        }
        if (mEditText != null) {
            if (isChecked) {
                // Checked shows the text in plain form and unchecked masks it again. In both
                // branches setSelection moves the cursor to the end of the text after the
                // transformation changes.
                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEditText.setSelection(mEditText.getText().toString().length());
            } else {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditText.setSelection(mEditText.getText().toString().length());
            }
        }
    }
}
