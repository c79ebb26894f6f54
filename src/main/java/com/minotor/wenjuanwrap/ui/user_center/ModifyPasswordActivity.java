/*
 * Lets a signed-in user change their password. Three masked fields are checked locally and then
 * sent to one of two server calls, and a successful change logs the user out and opens the login
 * screen. The intent's action chooses the call: for member_steal_check a tip is shown and the
 * change is sent with the token and mobile taken from the intent. Each field's container is
 * highlighted while the field has focus, and each eye checkbox toggles masking for its own field.
 * Screen capture is blocked before super.onCreate runs.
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

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    //旧密码
    private EditText mOldEditText;
    //新密码
    private EditText mNewEditText;
    //重复密码
    private EditText mRepeatEditText;
    private TextView mFinish_txt;
    private TextView forget_password_text;//忘记密码
    private LinearLayout passwordLayout1;
    private LinearLayout passwordLayout2;
    private LinearLayout passwordLayout3;
    private String inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_modify_psw);
        inputPassword = getIntent().getStringExtra("password");

        bindViews();
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.modify_psw_title));
        title_line.setVisibility(View.GONE);

        String action = getIntent().getStringExtra("action");
        // The tip stays hidden for any action other than member_steal_check, including when no
        // action is given.
        if ("member_steal_check".equals(action)){
            findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }

        mFinish_txt.setOnClickListener(v -> {
            String oldPassword = mOldEditText.getText().toString();
            String newPassword = mNewEditText.getText().toString();
            String newPassword1 = mRepeatEditText.getText().toString();
            // The checks run in order and stop at the first failure, so only one message is shown.
            // The old password is checked only for being non-empty, and the server judges whether
            // it is correct.
            if (TextUtils.isEmpty(oldPassword)) {
                show("请输入旧密码",true);
                return;
            }
            if (TextUtils.isEmpty(newPassword)) {
                show("请输入新密码",true);
                return;
            }
            if (TextUtils.isEmpty(newPassword1)) {
                show("请输入重复新密码",true);
                return;
            }
            if (!newPassword.equals(newPassword1)) {
                show("新密码输入不一致",true);
                return;
            }
            // The new password must be 8 to 20 characters long and must not be rejected by
            // isEasyPassword. An entry of 7 characters fails here even if both new fields match.
            if (CommonUtils.isEasyPassword(newPassword) || newPassword.length()< 8|| newPassword.length()>20 ){
              show("请设置包含数字、字母和符号的8~20位密码",true);
              return;
            }
            modifyPsw(oldPassword, newPassword);
        });


    }

    private void bindViews(){
        mOldEditText = (EditText) findViewById(R.id.oldEditText);
        mNewEditText = (EditText) findViewById(R.id.newEditText);
        mRepeatEditText = (EditText) findViewById(R.id.repeatEditText);
        mFinish_txt = (TextView) findViewById(R.id.finish_txt);
        forget_password_text = (TextView) findViewById(R.id.forget_password_text);
        // The forgot-password link opens mobile verification and leaves this screen on the back
        // stack.
        forget_password_text.setOnClickListener(view-> {
            Intent intent = new Intent(this, VerifyMobileActivity.class);
            startActivity(intent);
        });
        passwordLayout1 = (LinearLayout) findViewById(R.id.passwordLayout1);
        passwordLayout2 = (LinearLayout) findViewById(R.id.passwordLayout2);
        passwordLayout3 = (LinearLayout) findViewById(R.id.passwordLayout3);

        mOldEditText.setOnFocusChangeListener(this);
        mNewEditText.setOnFocusChangeListener(this);
        mRepeatEditText.setOnFocusChangeListener(this);

        CheckBox seePasswrodOn1 = (CheckBox) findViewById(R.id.seePasswordCheckbox1);
        CheckBox seePasswrodOn2 = (CheckBox) findViewById(R.id.seePasswordCheckbox2);
        CheckBox seePasswrodOn3 = (CheckBox) findViewById(R.id.seePasswordCheckbox3);

        seePasswrodOn1.setOnCheckedChangeListener(this);
        seePasswrodOn2.setOnCheckedChangeListener(this);
        seePasswrodOn3.setOnCheckedChangeListener(this);
    }


    /**
     * 修改密码
     *
     */
    public void modifyPsw(String oldPsw, String newPsw) {
        // The request depends on the intent's action. For member_steal_check, modifyPswSteal
        // receives both passwords plus the intent's token and mobile. Any other action, or none,
        // uses modifyPsw.
        showProgress();
        (getIntent().getStringExtra("action") != null && "member_steal_check".equals(getIntent().getStringExtra("action"))
                ? Api.modifyPswSteal(oldPsw, newPsw,getIntent().getStringExtra("token"),getIntent().getStringExtra("mobile"))
                : Api.modifyPsw(oldPsw, newPsw)).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();

                show("修改密码成功", false);
                // The one-second delay keeps the success message on screen before the session is
                // cleared and the login screen opens.
                mFinish_txt.postDelayed(()->{
                    hideProgress();
                    AppManager.logout();
                    AppManager.goLogin();
                },1000);
            }

            @Override
            public void onError(AppError e) {
                hideProgress();
                // On failure the fields keep their contents, and the server's message is shown
                // after a short delay.
                mFinish_txt.postDelayed(()->{
                    show(e.getMsg(),true);
                },100);
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The focused field's container gets the white bordered background, and a field that loses
        // focus goes back to grey.
        switch (view.getId()) {
            case R.id.oldEditText:
                if (hasFocus) {
                    passwordLayout1.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    passwordLayout1.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
                break;
            case R.id.newEditText:
                if (hasFocus) {
                    passwordLayout2.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    passwordLayout2.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
                break;
            case R.id.repeatEditText:
                if (hasFocus) {
                    passwordLayout3.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    passwordLayout3.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each checkbox to the field whose text it reveals.
        EditText curET = null;
        switch (buttonView.getId()) {
            case R.id.seePasswordCheckbox1:
                curET = mOldEditText;
                break;
            case R.id.seePasswordCheckbox2:
                curET = mNewEditText;
                break;
            case R.id.seePasswordCheckbox3:
                curET = mRepeatEditText;
                break;

        }
        // Checked shows the text in plain form, and unchecked masks it again. In both cases the
        // cursor is moved to the end of the current text after the change.
        if (isChecked && curET != null) {
            curET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            curET.setSelection(curET.getText().toString().length());
        } else {
            curET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            curET.setSelection(curET.getText().toString().length());
        }
    }
}
