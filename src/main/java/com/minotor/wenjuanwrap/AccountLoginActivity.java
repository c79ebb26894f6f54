/*
 * Runs the sign-in screen, which offers three forms: account and password, phone plus verification
 * code, and registration. Registration reuses the phone-code form. The radio group and the tag on
 * registerTipTextView record which form is shown, and accountLogin reads both to pick a request.
 * Every login button first requires the agreement checkbox. Password, phone and third-party logins
 * all end in loginSucceed, which saves the login, refreshes the session and may open the home
 * screen. WeChat, QQ and Sina logins share one authListener, and onActivityResult must forward
 * results to UMShareAPI for it to be called.
 */
package com.minotor.wenjuanwrap;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.user_center.ModifyPasswordActivity;
import com.minotor.wenjuanwrap.ui.user_center.VerifyMobileActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.PhoneCodeInputLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AccountLoginActivity extends ActionBarActivity
        implements RadioGroup.OnCheckedChangeListener,CompoundButton.OnCheckedChangeListener,View.OnFocusChangeListener{

    private PhoneCodeInputLayout phoneCodeInputLayout;
    private RadioGroup loginTypeRadioGroup;
    private EditText accountEditText ;
    private LinearLayout passwordLayout;
    private CheckBox seePasswordCheckbox;
    private EditText passwordEditText ;
    private TextView registerTitleTextView;
    private TextView registerTipTextView;
    private TextView forgetTextView;
    private Button loginButton;
    private TextView tipTextView;
    private CheckBox checkbox;

    /**
     * The two values held in registerTipTextView's tag. TIP_TYPE_LOGIN means the register form is
     * showing and the link leads back to login. TIP_TYPE_REGISTER means a login form is showing
     * and the link opens registration.
     */
    private final String TIP_TYPE_LOGIN = "1";
    private final String TIP_TYPE_REGISTER = "2";

    private UMAuthListener authListener;
    private LinearLayout phoneEditL;
    private View ic_del;
    private int loginType = 1;//1账号登陆 2快速登陆 3：注册
    /**
     * The last tab picked in the radio group (1 or 2), never 3. After the register form is closed,
     * it decides which login tab comes back.
     */
    private int currentLoginType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);
        setHideKeyBordWhenTouchBlank(true);
        setStatusBar(getResources().getColor(R.color.white));
        setActionBarBackgroundColor(getResources().getColor(R.color.white));
        // The extra "login_type" picks the first form and defaults to 1, account login, when
        // absent.
        currentLoginType = loginType = getIntent().getIntExtra("login_type", 1);
        findViews();
        setActionBarTitle(R.string.back);

        // Type 3 opens straight on the register form. Otherwise, checking the matching radio goes
        // through onCheckedChanged, which builds the form for that tab.
        if (loginType==3){
            showRegisterUI();
        }else {
            loginTypeRadioGroup.check(loginType==2 ? R.id.quickRadioButon : R.id.accountRadioButon);
        }
        // The agreement starts unticked each time this screen is created, so checkAgreement blocks
        // every login until the user ticks it.
        checkbox.setChecked(false);
        // Shared by wxLogin, qqLogin and wbLogin. On success it maps the platform to the server's
        // type name and sends the returned user data to Api.thirdLogin.
        authListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             *
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Stays empty for any platform other than Sina, WeChat or QQ.
                String type = "";
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    type = "sina";
                }else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    type = "weixin";
                }else if (platform.equals(SHARE_MEDIA.QQ)) {
                    type = "qq";
                }

                ServerRequest request = Api.thirdLogin(type, data);
                // A null request ends in the qq_union_id_empty toast instead of a network call.
                if (request != null) {
                    request.execute(new Response<LoginResponseData>(LoginResponseData.class) {
                        @Override
                        public void onSucceed(LoginResponseData loginResponseData) {
                            if(loginResponseData != null){
                                loginResponseData.getUser();
                            }
                            loginSucceed(loginResponseData,true);

                        }

                        @Override
                        public void onError(AppError error) {
                            // A banned account gets a dialog with the server's message, and its
                            // only button just closes it. Every other error goes to the default
                            // Response handling.
                            if(error.equals(AppError.ACCOUNT_BAN)){
                                IosAlertDialog iosAlertDialog = new IosAlertDialog(AccountLoginActivity.this).builder();
                                iosAlertDialog.setTitle("账号异常").setMsg(error.getMsg()).setMsgGravity(Gravity.START).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                iosAlertDialog.show();
                            }else {
                                super.onError(error);
                            }
                        }
                    });
                } else {
                    CommonUtils.toast(R.string.qq_union_id_empty);
                }
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(AccountLoginActivity.this, "授权失败", Toast.LENGTH_LONG).show();
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(AccountLoginActivity.this, R.string.cancel_login, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this screen. LoginActivity is then reopened with the current tick
        // state, so the agreement choice carries back.
        super.onBackPressed();
        startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.PROTOCOL_CHECKED, checkbox.isChecked()));
        finish();
    }

    /**
     * 验证失败，提示用户，并清除操作痕迹
     */
    private void showErrorTip(int errStringId, EditText[] views){
        showErrorTip(getString(errStringId), views);
    }

    /**
     * 验证失败，提示用户，并清除操作痕迹
     */
    private void showErrorTip(String tip, EditText[] views){
        CommonUtils.hideInputWindow(this);
        CommonUtils.toast(tip);
        for (EditText view: views){
            view.clearFocus();
            view.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
        }

    }

    /**
     * Picks the phone-code path when the quick tab is checked or when the tag is TIP_TYPE_LOGIN.
     * So registration, which hides the radio group and sets that tag, also sends phone and code
     * through Api.quickLogin. Otherwise it checks the account and password and calls Api.login.
     */
    public void accountLogin(View view) {
        if (!checkAgreement())
            return;
        // Read before the branch, but only the password path uses it.
        final String username = accountEditText.getText().toString().trim();

        if (this.loginTypeRadioGroup.getCheckedRadioButtonId() == R.id.quickRadioButon ||
                registerTipTextView.getTag().equals(TIP_TYPE_LOGIN)) {
            final String phone = phoneCodeInputLayout.getPhone();
            if (TextUtils.isEmpty(phone)) {
                showErrorTip(R.string.tip_phone_empty, new EditText[]{accountEditText});
                return;
            }
            String vCode = phoneCodeInputLayout.getVCode();
            if (TextUtils.isEmpty(vCode)){
                showErrorTip(R.string.tip_v_code_empty, new EditText[]{accountEditText});
                return;
            }
            // A progress toast stays up until one of the callbacks below dismisses it.
            final WJToast toast = new WJToast(this);
            toast.showWithProgress();
            ServerRequest request = Api.quickLogin(phone, vCode);
            request.execute(new Response<LoginResponseData>(LoginResponseData.class) {
                @Override
                public void onSucceed(LoginResponseData loginResponseData) {
                    toast.dismiss();
                    loginSucceed(loginResponseData,true);
                }

                @Override
                public void onError(AppError error) {
                    toast.dismiss();
                    // Network and default errors get the base handling, and a banned account gets
                    // a dialog. A wrong code is handed back to the input layout only when
                    // isAuthSuccess reports true. Everything else is toasted.
                    if (error.equals(AppError.ERROR_NETWORK) || error.equals(AppError.ERROR_DEFAULT)) {// 网络错误
                        super.onError(error);
                    } else if(error.equals(AppError.ACCOUNT_BAN)){//账号异常
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(AccountLoginActivity.this).builder();
                        iosAlertDialog.setTitle("账号异常").setMsg(error.getMsg()).setMsgGravity(Gravity.START).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        iosAlertDialog.show();

                    }else if (error.equals(AppError.WRONG_VCODE) && phoneCodeInputLayout.isAuthSuccess()){
                        phoneCodeInputLayout.checkResultFail("", -1);
                    }else {
                        showErrorTip(error.getMsg(), new EditText[]{accountEditText});
                    }
                }
            });

        } else {
            if (TextUtils.isEmpty(username)) {
                showErrorTip(R.string.tip_account_empty, new EditText[]{accountEditText});
                return;
            }

            final String password = passwordEditText.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showErrorTip(R.string.tip_pwd_empty, new EditText[]{passwordEditText});
                return;
            }
            final WJToast toast = new WJToast(this);
            toast.showWithProgress();
            ServerRequest request = Api.login(username, password);
            request.execute(new Response<LoginResponseData>(LoginResponseData.class) {
                @Override
                public void onSucceed(final LoginResponseData loginResponseData) {
                    toast.dismiss();
                    if (CommonUtils.isEasyPassword(password)){//如果是弱密码修改
                        new IosAlertDialog(AccountLoginActivity.this).builder()
                                .setTitle(getString(R.string.psw_easy_title))
                                .setMsg(getString(R.string.psw_easy_content))
                                .setPositiveButton(getString(R.string.goto_change_psw), v -> {
                                    loginSucceed(loginResponseData,false);

                                    Intent intent = new Intent(AccountLoginActivity.this,ModifyPasswordActivity.class);
                                    intent.putExtra("password", password);
                                    startActivity(intent);
                                }).setNegativeButton(getString(R.string.later_change_psw), view -> {
                            loginSucceed(loginResponseData,true);
                        }).show();
                    }else {
                        loginSucceed(loginResponseData,true);
                    }

                }

                @Override
                public void onError(AppError error) {
                    if (error.equals(AppError.ERROR_NETWORK) || error.equals(AppError.ERROR_DEFAULT)) {// 网络错误
                        super.onError(error);
                    } else if(error.equals(AppError.ACCOUNT_BAN)){//账号异常
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(AccountLoginActivity.this).builder();
                        iosAlertDialog.setTitle("账号异常").setMsg(error.getMsg()).setMsgGravity(Gravity.START).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        iosAlertDialog.show();

                    } else {
                        showErrorTip(error.getMsg(), new EditText[]{accountEditText, passwordEditText});
                    }
                    // Here the progress toast is dismissed after the error has been shown, on
                    // every branch.
                    toast.dismiss();
                }

                @Override
                public void onErrorWithData(LoginResponseData loginResponseData) {
                    super.onErrorWithData(loginResponseData);
                    toast.dismiss();
                    Intent intent = new Intent(AccountLoginActivity.this, VerifyMobileActivity.class);
                    intent.putExtra("action","member_steal_check");
                    intent.putExtra("phone",loginResponseData.getSteal_data().getMember_mobile());
                    intent.putExtra("token",loginResponseData.getSteal_data().getToken());
                    startActivity(intent);
                }
            });

        }

    }

    public void wxLogin(View view) {
        if (!checkAgreement())return;

        // Only WeChat is checked for an installed client first. QQ and Sina go straight to
        // getPlatformInfo.
        if (UMShareAPI.get(this).isInstall(AccountLoginActivity.this, SHARE_MEDIA.WEIXIN)){
            UMShareAPI.get(this).getPlatformInfo(AccountLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        }else {
            CommonUtils.toast(R.string.no_wx_client);

        }


    }

    public void qqLogin(View view) {
        if (!checkAgreement())return;
        UMShareAPI.get(this).getPlatformInfo(AccountLoginActivity.this, SHARE_MEDIA.QQ, authListener);
    }

    public void wbLogin(View view) {
        if (!checkAgreement())return;
        UMShareAPI.get(this).getPlatformInfo(AccountLoginActivity.this, SHARE_MEDIA.SINA, authListener);
    }


    /**
     * Order matters here. Each view must be found before its listener or span setup runs.
     * addTipEvent(R.string.register_tip_span) needs registerTipTextView, and the no-argument
     * addTipEvent needs tipTextView, so it runs last.
     */
    private void findViews() {
        phoneCodeInputLayout = (PhoneCodeInputLayout)findViewById(R.id.phoneCodeInputLayout);
        loginTypeRadioGroup = (RadioGroup) findViewById(R.id.loginTypeRadioGroup);
        loginTypeRadioGroup.setOnCheckedChangeListener(this);
        accountEditText = (EditText) findViewById(R.id.accountEditText);
        accountEditText.setOnFocusChangeListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.passwordLayout);
        seePasswordCheckbox = (CheckBox) findViewById(R.id.seePasswordCheckbox);
        seePasswordCheckbox.setOnCheckedChangeListener(this);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        passwordEditText.setOnFocusChangeListener(this);
        registerTitleTextView = (TextView) findViewById(R.id.registerTitleTextView);
        registerTipTextView = (TextView) findViewById(R.id.registerTipTextView);
        // Starts in the login state, so the first tap on the link opens registration.
        registerTipTextView.setTag(TIP_TYPE_REGISTER);
        addTipEvent(R.string.register_tip_span);
        loginButton = (Button) findViewById(R.id.loginButton);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        forgetTextView = (TextView) findViewById(R.id.forgetTextView);

        // Opens VerifyMobileActivity with action "forget".
        forgetTextView.setOnClickListener((v)->{
            Intent intent = new Intent(AccountLoginActivity.this, VerifyMobileActivity.class);
            intent.putExtra("action","forget");

            startActivity(intent);
        });

        phoneEditL = (LinearLayout) findViewById(R.id.phoneEditL);
        ic_del = findViewById(R.id.ic_del);

        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    ic_del.setVisibility(View.GONE);
                }else {
                    ic_del.setVisibility(View.VISIBLE);
                }
            }
        });
        ic_del.setOnClickListener((v)->{
            accountEditText.setText("");
        });

        // The agreement checkbox has its own listener. Its state is passed to
        // phoneCodeInputLayout, while onCheckedChanged(CompoundButton) serves only the
        // show-password checkbox.
        checkbox.setOnCheckedChangeListener((b,c)->{
            phoneCodeInputLayout.setCheckAgreement(c);
        });

        addTipEvent();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.accountEditText) {
                if (hasFocus){
                    if (TextUtils.isEmpty(accountEditText.getText())){
                        ic_del.setVisibility(View.GONE);
                    }else {
                        ic_del.setVisibility(View.VISIBLE);
                    }
                    phoneEditL.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                    passwordLayout.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }else {
                    ic_del.setVisibility(View.GONE);
                    phoneEditL.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
        } else if (id == R.id.passwordEditText) {
                if (hasFocus){
                    passwordLayout.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                    phoneEditL.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }else {
                    passwordLayout.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
                }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.accountRadioButon) {
                currentLoginType = 1;
                showAccountLoginUI();
        } else if (checkedId == R.id.quickRadioButon) {
                currentLoginType = 2;
                showQuickLoginUI();
        }
    }


    /**
     * Finds the service and protocol phrases in the agreement text and makes each one clickable,
     * with type 0 and type 1. A phrase that is not found has indexOf return -1, so it gets no
     * span.
     */
    private void addTipEvent() {
        String tip = tipTextView.getText().toString();
        SpannableString spannableString = new SpannableString(tip);
        String  service_part = getString(R.string.service_part);
        String  protocol_part = getString(R.string.protocol_part);

        int startIndex = tip.indexOf(service_part);
        int endIndex = startIndex + service_part.length();
        if (startIndex != -1) {
            spannableString.setSpan(new AgreementClickableSpan(getResources().getColor(R.color.colorTextGrey),0), startIndex,endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        startIndex = tip.indexOf(protocol_part);
        endIndex = startIndex + protocol_part.length();
        if (startIndex != -1) {
            spannableString.setSpan(new AgreementClickableSpan(getResources().getColor(R.color.colorTextGrey),1), startIndex,endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, ClickableSpan taps are not delivered, and the transparent
        // highlight hides the press colour.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());// 使ClickableSpan可点击
        tipTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tipTextView.setText(spannableString);
    }

    private void showAccountLoginUI() {
        // Both fields are emptied on every switch to this tab, so typed credentials do not carry
        // over from another form.
        accountEditText.setText("");
        passwordEditText.setText("");
        accountEditText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        phoneCodeInputLayout.setVisibility(View.GONE);
        forgetTextView.setVisibility(View.VISIBLE);
        registerTipTextView.setGravity(Gravity.RIGHT);
    }

    private void showQuickLoginUI() {
        forgetTextView.setVisibility(View.GONE);
        accountEditText.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        phoneCodeInputLayout.setVisibility(View.VISIBLE);
        // Each switch resets the phone-code input into "login" mode.
        phoneCodeInputLayout.reset("login");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        }
    }

    /**
     * The link at the end of registerTipTextView. The tag decides its action: TIP_TYPE_REGISTER
     * opens the register form, while TIP_TYPE_LOGIN restores the login tab that currentLoginType
     * recorded. For example, a user on the quick tab (2) who opens registration and then taps back
     * returns to the quick tab.
     */
    class MyClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (registerTipTextView.getTag().equals(TIP_TYPE_REGISTER)) {
                showRegisterUI();

            } else if (registerTipTextView.getTag().equals(TIP_TYPE_LOGIN)) {
                // 显示登录布局
                registerTitleTextView.setVisibility(View.GONE);
                loginTypeRadioGroup.setVisibility(View.VISIBLE);
                if (currentLoginType == 2) {
                    // Checking the radio also fires onCheckedChanged, which builds the same form
                    // again. The direct call after it repeats that work.
                    loginTypeRadioGroup.check(R.id.quickRadioButon);
                    registerTipTextView.setGravity(Gravity.RIGHT);
                    showQuickLoginUI();
                } else {
                    loginTypeRadioGroup.check(R.id.accountRadioButon);
                    showAccountLoginUI();
                }
                loginButton.setText(R.string.login_with_gap);
                registerTipTextView.setText(R.string.register_tip);
                // The text was just replaced, so the span must be added again, and the tag updated
                // to match.
                addTipEvent(R.string.register_tip_span);
                registerTipTextView.setTag(TIP_TYPE_REGISTER);
            }
        }
    }
    /**
     * Colours the text and makes it clickable from the first match of the given string to the end
     * of the whole text. For example, a 20-character text whose match starts at 12 gets spans over
     * 12 to 20. With no match, nothing is applied and the text is not set again.
     */
    private void addTipEvent(int eventTZId) {
        String tip = registerTipTextView.getText().toString();
        SpannableString spannableString = new SpannableString(tip);

        AccountLoginActivity.MyClickableSpan clickableSpan = new AccountLoginActivity.MyClickableSpan();// 事件
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorRegisterTip));// 改变颜色

        int startIndex = tip.indexOf(getResources().getString(eventTZId));
        int endIndex = spannableString.length();
        if (startIndex != -1) {
            spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            registerTipTextView.setMovementMethod(LinkMovementMethod.getInstance());// 使ClickableSpan可点击
            registerTipTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            registerTipTextView.setText(spannableString);

        }
    }


    /**
     * Every login entry point calls this first. An unticked box shows a toast and stops the
     * action.
     */
    private boolean checkAgreement() {
        if (!checkbox.isChecked()) {
            CommonUtils.toast(getString(R.string.agreement_tip_check_err));
            return false;
        }
        return true;
    }

    /**
     * Shows the phone-code form under a register title. showQuickLoginUI resets the input to
     * "login", so the reset to "register" must come after it. The tag becomes TIP_TYPE_LOGIN,
     * which makes accountLogin take the phone path and makes the link lead back to login.
     */
    private void showRegisterUI() {
        // 显示注册布局
        registerTitleTextView.setVisibility(View.VISIBLE);
        loginTypeRadioGroup.setVisibility(View.GONE);
        showQuickLoginUI();
        this.phoneCodeInputLayout.reset("register");
        loginButton.setText(R.string.register_with_gap);
        registerTipTextView.setText(R.string.login_tip);
        addTipEvent(R.string.login_tip_span);
        registerTipTextView.setTag(TIP_TYPE_LOGIN);
        forgetTextView.setVisibility(View.GONE);
        registerTipTextView.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        // Releases the UMShareAPI instance tied to this activity.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must be passed to UMShareAPI, or authListener will not receive the outcome of
        // the third-party authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the login info first, then refreshes the session. Only when the refresh succeeds and
     * isGoMain is true does it open HomeActivity and finish this screen. A failed refresh leaves
     * the user here with the login already saved.
     */
    private void loginSucceed(LoginResponseData loginResponseData,boolean isGoMain) {
        AppManager.saveLoginInfo(loginResponseData);
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {
                if (isGoMain){
                    startActivity(new Intent(AccountLoginActivity.this, HomeActivity.class));
                    AccountLoginActivity.this.finish();
                }
            }
        });
    }

    /**
     * Link span for the agreement phrases, drawn in the given colour without an underline. type 0
     * is the service phrase and type 1 the protocol phrase, and onClick passes it to
     * AgreementWebViewActivity as "type".
     */
    class AgreementClickableSpan extends ClickableSpan {
        private int color;
        private int type;
        public AgreementClickableSpan(int color,int type){
            this.color = color;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(false); //为了避免带下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(AccountLoginActivity.this, AgreementWebViewActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }



    }
}
