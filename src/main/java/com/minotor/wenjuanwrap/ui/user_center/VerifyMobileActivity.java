/*
 * Verifies an SMS code sent to a phone number, for one of several flows chosen by the "action"
 * intent extra: "change", "member_steal_check", "forget", or any other value, which is handled
 * like "forget". onCreate and bindViews set up the title, the prefilled phone and the
 * PhoneCodeInputLayout mode for that action. onClick checks the phone and code locally.
 * validateVCode then sends them to the API call that matches the action and login state, and on
 * success opens the next screen for that flow. hasLogin is set in onCreate and later read by
 * onClick and validateVCode.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.BindAndUnBindMobileActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.PhoneCodeInputLayout;

//向服务器验证外显手机验证码
public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener {
    private PhoneCodeInputLayout phoneCodeInputLayout;
    private TextView mSure_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it takes effect before the base activity builds anything.
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_verify_mobile);
        setWhiteTheme();
        bindViews();
        showBackBtn();
        title_line.setVisibility(View.GONE);
        // A non-empty cached USER_ID counts as logged in; this must be set before any click,
        // because onClick and validateVCode both branch on it.
        hasLogin = !TextUtils.isEmpty(Caches.getString(CacheKey.USER_ID));
        // Only "forget" and "member_steal_check" are matched here; every other action, including a
        // missing one, falls into the final else.
        if ("forget".equals(getIntent().getStringExtra("action"))) {
            TextView mTitle = findViewById(R.id.title_txt);
            mTitle.setText("忘记密码");
        } else if ("member_steal_check".equals(getIntent().getStringExtra("action"))) {
            String phone = getIntent().getStringExtra("phone");
            // In the steal-check flow the phone comes from the intent, and onClick later skips the
            // format checks for it.
            phoneCodeInputLayout.setPhoneEditText(phone, true);
            View title_tip = findViewById(R.id.tip);
            title_tip.setVisibility(View.VISIBLE);
        } else {
            if ("change".equals(getIntent().getStringExtra("action"))) {
                String oldPhone = getIntent().getStringExtra("phone");
                phoneCodeInputLayout.setPhoneEditText(oldPhone, false);
                setTitle(getString(R.string.change_phone_bind));
            }
            // The help link and the cached phone are used only when logged in; the preDraw
            // listener in bindViews hides the tips again once authentication succeeds.
            if (hasLogin) {
                findViewById(R.id.ll_tips).setVisibility(View.VISIBLE);
                findViewById(R.id.phone_stop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VerifyMobileActivity.this, CommonWebActivity.class);
                        intent.putExtra("url_tag", Api.BASE_URL + "/s/UZBZJvTiJW/");
                        intent.putExtra("share", false);
                        intent.putExtra("theme", "white");
                        startActivity(intent);
                    }
                });
                String phone = Caches.getString(CacheKey.PHONE_NUMBER);
                if (!TextUtils.isEmpty(phone)) {
                    phoneCodeInputLayout.setPhoneEditText(phone, true);
                }
            }
        }
    }

    private void bindViews() {
        phoneCodeInputLayout = findViewById(R.id.phoneCodeInputLayout);
        mSure_txt = findViewById(R.id.sure_txt);
        phoneCodeInputLayout.setCheckAgreement(true);
        // Puts the input layout into the mode that matches the action, mirroring the branches in
        // onCreate; anything that is neither "change" nor "member_steal_check" uses the "forget"
        // mode.
        if ("change".equals(getIntent().getStringExtra("action"))) {
            phoneCodeInputLayout.reset("change", "first");
        } else if ("member_steal_check".equals(getIntent().getStringExtra("action"))) {
            phoneCodeInputLayout.reset("member_steal_check");
            // The same token is sent again to validateCodeSteal and passed on to
            // ModifyPasswordActivity.
            phoneCodeInputLayout.setToken(getIntent().getStringExtra("token"));
        } else {
            phoneCodeInputLayout.reset("forget");
        }
        mSure_txt.setOnClickListener(this);

        // Polls isAuthSuccess on every frame. The first time it is true, the tips are hidden
        // (INVISIBLE keeps their space), the help link is disabled and the listener removes
        // itself, so this runs at most once.
        phoneCodeInputLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (phoneCodeInputLayout.isAuthSuccess()) {
                    findViewById(R.id.ll_tips).setVisibility(View.INVISIBLE);
                    findViewById(R.id.phone_stop).setOnClickListener(null);
                    phoneCodeInputLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the frame draw normally whether or not the check passed.
                return true;
            }
        });
    }

    /**
     * Cached login state, written once in onCreate.
     */
    private boolean hasLogin;

    @Override
    public void onClick(View v) {
        final String phone = phoneCodeInputLayout.getPhone();
        // 已登录时输入框显示的是打码后的手机号，改用缓存中的完整号码
        String phoneNumber = phone;
        // For example, a field showing "138****5678" while logged in is replaced by the full
        // cached number; if the user is logged out, the masked text is kept and then fails the
        // format check below.
        if (phone.contains("****") && hasLogin) {
            phoneNumber = Caches.getString(CacheKey.PHONE_NUMBER);
        }
        if (v.getId() == R.id.sure_txt) {
            hideSoftInput();
            // Both phone checks are skipped for "member_steal_check", whose number was supplied by
            // the intent; the code check below applies to every flow.
            if (!"member_steal_check".equals(getIntent().getStringExtra("action")) && TextUtils.isEmpty(phoneNumber)) {
                CommonUtils.toast(getString(R.string.tip_phone_empty));
                return;
            }
            if (!"member_steal_check".equals(getIntent().getStringExtra("action")) && !CommonUtils.isPhoneNumber(phoneNumber)) {
                CommonUtils.toast(getString(R.string.tip_phone_format_error));
                return;
            }
            final String vCode = phoneCodeInputLayout.getVCode();
            if (TextUtils.isEmpty(vCode)) {
                CommonUtils.toast(getString(R.string.tip_v_code_empty));
                return;
            }
            // phoneNumber, not the displayed text, is what gets sent, so a masked number is never
            // submitted.
            validateVCode(phoneNumber, vCode);
        }
    }

    /**
     * Chooses the request from the action first and the login state second: "change" and
     * "member_steal_check" use dedicated calls, then logged-in users validate with the "forget"
     * scene and logged-out users use the not-logged-in call.
     */
    private void validateVCode(final String account, final String vCode) {
        showProgress();
        // Disabling the button stops duplicate submissions until one of the callbacks re-enables
        // it.
        mSure_txt.setEnabled(false);
        ("change".equals(getIntent().getStringExtra("action"))
                ? Api.validateVCodeWhenChange(account, vCode)
                : "member_steal_check".equals(getIntent().getStringExtra("action"))
                ? Api.validateCodeSteal(account, vCode, getIntent().getStringExtra("token"))
                : hasLogin
                ? Api.validateVCode(account, vCode, "forget")
                : Api.validateCodeNotLogin(account, vCode))
                .execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData result) {
                mSure_txt.setEnabled(true);
                hideProgress();
                // Any status other than 1 only restores the button and progress state, with no
                // message.
                if (result.getStatusCode() == 1) {
                    // The change flow hands the first verified code to the binding screen as
                    // "vCode1" and closes this screen, so back does not return here.
                    if ("change".equals(getIntent().getStringExtra("action"))) {
                        Intent mIntent = new Intent(VerifyMobileActivity.this, BindAndUnBindMobileActivity.class);
                        mIntent.putExtra("action", 1);
                        mIntent.putExtra("change", true);
                        mIntent.putExtra("vCode1", vCode);
                        startActivity(mIntent);
                        finish();
                        return;
                    }
                    if ("member_steal_check".equals(getIntent().getStringExtra("action"))) {
                        Intent mIntent = new Intent(VerifyMobileActivity.this, ModifyPasswordActivity.class);
                        mIntent.putExtra("action", "member_steal_check");
                        // The mobile number forwarded is the one from the incoming intent, not the
                        // typed value, and this screen stays open.
                        mIntent.putExtra("mobile", getIntent().getStringExtra("phone"));
                        mIntent.putExtra("token", getIntent().getStringExtra("token"));
                        startActivity(mIntent);
                        return;
                    }
                    // The default forget-password path passes the code and the resolved full
                    // account to ResetPasswordActivity.
                    Intent mIntent = new Intent(VerifyMobileActivity.this, ResetPasswordActivity.class);
                    mIntent.putExtra("wj_data", vCode);
                    mIntent.putExtra("wj_data_sub", account);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onError(AppError error) {
                mSure_txt.setEnabled(true);
                hideProgress();
                // A wrong code is reported through the input layout when it is already in its
                // authenticated state, and as a plain message otherwise.
                if (error == AppError.WRONG_VCODE) {
                    if (phoneCodeInputLayout.isAuthSuccess()) {
                        phoneCodeInputLayout.checkResultFail("", -1);
                    } else {
                        show(error.getMsg(), true);
                    }
                } else if (error == AppError.USER_NOT_EXIST) {
                    show("该手机号还没有注册", true);
                } else if (error == AppError.PHONE_ALREADY_EXIST) {
                    show(getString(R.string.app_error_phone_already_exist), true);
                } else {
                    // Errors not handled above fall back to the base Response handling.
                    super.onError(error);
                }
            }
        });
    }
}
