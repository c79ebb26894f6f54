/*
 * Lets the user bind a phone number, change an existing one or unbind it, chosen by the "action"
 * and "change" intent extras. onCreate reads the action before bindViews, which resets the
 * PhoneCodeInputLayout for that mode. The confirm button then validates the phone and code and
 * calls changeMobile, bindMobile or unBindMobile. Each request disables the button while it runs,
 * and success leads to getUserInfo, which saves the profile, returns RESULT_OK and closes the
 * screen. When the server reports that the number belongs to another account, CantMergeActivity
 * opens and the input is cleared instead.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BindMobileResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.PhoneCodeInputLayout;

/**
 * Binds, unbinds or changes the account's phone number.
 */
public class BindAndUnBindMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 绑定
     */
    public static final int ACTION_BIND = 1;
    /**
     * 解绑
     */
    public static final int ACTION_UNBIND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_bind_mobile);
        // This must be read before bindViews, which switches on it. A missing extra means bind;
        // any other value matches no case and leaves the title and input untouched.
        action = getIntent().getIntExtra("action", ACTION_BIND);
        showBackBtn();
        bindViews();
        setWhiteTheme();
        title_line.setVisibility(View.GONE);
        findViewById(R.id.close_img).setOnClickListener(v -> finish());
        switch (action) {
            case ACTION_BIND:
                title_txt.setText(getString(R.string.bind_mobile));
                setTitle(getString(R.string.bind_mobile));
                break;
            case ACTION_UNBIND:
                title_txt.setText(getString(R.string.unbind_sure));
                // Unbind works on the cached account number, which is prefilled rather than typed.
                String mobile = Caches.getString(CacheKey.PHONE_NUMBER);
                phoneCodeInputLayout.setPhoneEditText(mobile, true);
                break;
        }
    }

    private PhoneCodeInputLayout phoneCodeInputLayout;
    private TextView mSure_txt;
    private TextView title_txt;

    private void bindViews() {
        phoneCodeInputLayout = findViewById(R.id.phoneCodeInputLayout);
        mSure_txt = findViewById(R.id.sure_txt);
        title_txt = findViewById(R.id.title_txt);
        mSure_txt.setOnClickListener(this);
        switch (action) {
            case ACTION_BIND:
                phoneCodeInputLayout.reset("bind");
                break;
            case ACTION_UNBIND:
                phoneCodeInputLayout.reset("unbind");
                break;
        }
        // The change configuration is applied after the mode reset, so it wins when the change
        // extra is set.
        if (getIntent().getBooleanExtra("change", false)) {
            phoneCodeInputLayout.reset("change", "second");
        }
        phoneCodeInputLayout.setCheckAgreement(true);
    }

    /**
     * Holds ACTION_BIND or ACTION_UNBIND from the intent; it is set once in onCreate and read by
     * every flow.
     */
    private int action;

    @Override
    public void onClick(View v) {
        // For bind (including change) the number comes from the input, but for unbind it comes
        // from the cache, so an unbind ignores anything typed.
        String mobile = null;
        switch (action) {
            case ACTION_BIND:
                mobile = phoneCodeInputLayout.getPhone();
                break;
            case ACTION_UNBIND:
                mobile = Caches.getString(CacheKey.PHONE_NUMBER);
                break;
        }
        if (v.getId() == R.id.sure_txt) {
            hideSoftInput();
            // Checks run in order: empty phone, then format via CommonUtils.isPhoneNumber, then
            // empty code. The first failure shows its message, and no request is sent.
            if (TextUtils.isEmpty(mobile)) {
                show(getString(R.string.tip_phone_empty), true);
                return;
            } else if (CommonUtils.isPhoneNumber(mobile)) {
                String v_code = phoneCodeInputLayout.getVCode();
                if (TextUtils.isEmpty(v_code)) {
                    show(getString(R.string.tip_v_code_empty), true);
                    return;
                }
                switch (action) {
                    case ACTION_BIND:
                        // In bind mode, the change extra switches to the change flow instead of a
                        // plain bind.
                        if (getIntent().getBooleanExtra("change", false)) {
                            changeMobile(mobile, v_code);
                        } else {
                            bindMobile(mobile, v_code);
                        }
                        break;
                    case ACTION_UNBIND:
                        unBindMobile(mobile, v_code);
                        break;
                }
            } else {
                show(getString(R.string.tip_phone_format_error), true);
            }
        }
    }

    /**
     * Sends the old cached number with the first code from the vCode1 extra, plus the new number
     * with its code, for validation in one request.
     */
    private void changeMobile(String mobile, String v_code) {
        showProgress();
        // The button stays disabled until one of the two callbacks re-enables it, which prevents
        // duplicate submits.
        mSure_txt.setEnabled(false);
        Api.validateVCodeWhenChange(Caches.getString(CacheKey.PHONE_NUMBER), getIntent().getStringExtra("vCode1"), mobile, v_code).execute(new Response<BindMobileResponseData>(BindMobileResponseData.class) {
            @Override
            public void onSucceed(BindMobileResponseData bindMobileResponseData) {
                mSure_txt.setEnabled(true);
                hideProgress();
                // Status 0 with is_bind_other_account means the new number belongs to another
                // account, so the user is sent to CantMergeActivity and the form is reset. Status
                // 1 is success and triggers the profile refresh that closes this screen.
                if (bindMobileResponseData.getStatusCode() == 0) {
                    String mobile = phoneCodeInputLayout.getPhone();
                    if (bindMobileResponseData.getData().isIs_bind_other_account()) {
                        startActivity(new Intent(BindAndUnBindMobileActivity.this, CantMergeActivity.class).putExtra("mobile", mobile));
                        clearContent();
                    }
                } else if (bindMobileResponseData.getStatusCode() == 1) {
                    show(getString(R.string.bind_success), true);
                    getUserInfo();
                }
            }

            @Override
            public void onError(AppError e) {
                mSure_txt.setEnabled(true);
                hideProgress();
                // A wrong code is shown inside the input only when isAuthSuccess() is true. An
                // already-registered phone gets its own message, and every other error goes to
                // Response's onError.
                if (e.equals(AppError.WRONG_VCODE)
                        && phoneCodeInputLayout.isAuthSuccess()) {
                    phoneCodeInputLayout.checkResultFail("", -1);
                } else if (e == AppError.PHONE_ALREADY_EXIST) {
                    show(getString(R.string.app_error_phone_already_exist), true);
                } else {
                    super.onError(e);
                }
            }
        });
    }

    private void bindMobile(String mobile, String v_code) {
        showProgress();
        mSure_txt.setEnabled(false);
        // Binds against the cached user id, with the same result and error handling as
        // changeMobile; only the request and the already-registered message differ.
        Api.bindMobile(Caches.getString(CacheKey.USER_ID), mobile, v_code, 1, null).execute(new Response<BindMobileResponseData>(BindMobileResponseData.class) {
            @Override
            public void onSucceed(BindMobileResponseData bindMobileResponseData) {
                mSure_txt.setEnabled(true);
                hideProgress();
                if (bindMobileResponseData.getStatusCode() == 0) {
                    String mobile = phoneCodeInputLayout.getPhone();
                    if (bindMobileResponseData.getData().isIs_bind_other_account()) {
                        startActivity(new Intent(BindAndUnBindMobileActivity.this, CantMergeActivity.class).putExtra("mobile", mobile));
                        clearContent();
                    }
                } else if (bindMobileResponseData.getStatusCode() == 1) {
                    show(getString(R.string.bind_success), true);
                    getUserInfo();
                }
            }

            @Override
            public void onError(AppError e) {
                mSure_txt.setEnabled(true);
                hideProgress();
                if (e.equals(AppError.WRONG_VCODE)
                        && phoneCodeInputLayout.isAuthSuccess()) {
                    phoneCodeInputLayout.checkResultFail("", -1);
                } else if (e == AppError.PHONE_ALREADY_EXIST) {
                    show("当前手机号已注册，暂不支持绑定", true);
                } else {
                    super.onError(e);
                }
            }
        });
    }

    private void unBindMobile(String mobile, String v_code) {
        showProgress();
        mSure_txt.setEnabled(false);
        // Unbinding takes two requests: the code is validated for the number first, and only on
        // status 1 is the mobile binding removed with unbindAccount.
        Api.validateVCode(mobile, v_code).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                mSure_txt.setEnabled(true);
                hideProgress();
                if (responseData.getStatusCode() == 1) {
                    // The inner request does not override onError, so its failures go to
                    // Response's own onError. The button has already been re-enabled by the outer
                    // callback.
                    Api.unbindAccount("mobile").execute(new Response<ResponseData>(ResponseData.class) {
                        @Override
                        public void onSucceed(ResponseData responseData) {
                            if (responseData.getStatusCode() == 1) {
                                show(getString(R.string.unbind_success), true);
                                getUserInfo();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(AppError e) {
                mSure_txt.setEnabled(true);
                hideProgress();
                super.onError(e);

            }
        });
    }
    /**
     * 清空页面原有的数据
     */
    private void clearContent() {
        // Reapplies the same mode reset as bindViews, without the change override.
        switch (action) {
            case ACTION_BIND:
                phoneCodeInputLayout.reset("bind");
                break;
            case ACTION_UNBIND:
                phoneCodeInputLayout.reset("unbind");
                break;
        }
    }


    /**
     * Saves the profile only on status 1, but sets RESULT_OK and finishes in either case so the
     * caller can refresh. A network error keeps the screen open.
     */
    private void getUserInfo() {
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData userInfoResponseData) {
                if (userInfoResponseData.getStatusCode() == 1) {
                    AppManager.saveUserInfo(userInfoResponseData);
                }
                BindAndUnBindMobileActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
            }
        });
    }

}
