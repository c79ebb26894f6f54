/*
 * Screen that binds an email address to the account or, when started with the action "unbound",
 * unbinds the email passed in. onCreate sets the title, label and button text for the mode and
 * forwards the action string to EmailCodeInputLayout. The button checks the email, then the code,
 * and calls bind or unbind. On success the screen shows a toast and closes. An error reply is
 * shown under the code field and the screen stays open.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.SimpleResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.EmailCodeInputLayout;

public class BindEmailActivity extends BaseActivity {

    private EmailCodeInputLayout emailCodeLayout;
    /**
     * This default is always replaced in onCreate by the intent extra, which is null when absent.
     * Any value other than "unbound", null included, takes the bind path.
     */
    private String action = "bind_mail";
    private TextView labelTextView;
    private TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_bind_email);
        showBackBtn();
        setWhiteTheme();

        labelTextView = findViewById(R.id.labelTextView);
        TextView statusTextView = findViewById(R.id.statusTextView);
        emailCodeLayout = findViewById(R.id.emailCodeLayout);
        actionButton = findViewById(R.id.actionButton);

        action = getIntent().getStringExtra("action");
        String defaultEmail = getIntent().getStringExtra("email");
        if ("unbound".equals(action)) { // 解绑
            setTitle(getString(R.string.unbind_email));
            labelTextView.setText(R.string.verify_mobile);
            statusTextView.setVisibility(View.VISIBLE);
            // In unbind mode the email field is fixed to the address from the intent.
            emailCodeLayout.disableEmailEdit(defaultEmail);
            actionButton.setText(R.string.confirm_unbind);
        } else { //绑定
            setTitle(getString(R.string.bind_email));
            labelTextView.setText(R.string.bind_email);
            statusTextView.setVisibility(View.INVISIBLE);
            actionButton.setText(R.string.ok_with_gap);
        }
        // The layout gets the same action string as this screen, whether that is "unbound",
        // another value or null.
        emailCodeLayout.setAction(action);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailCodeLayout.getEmail();
                // The checks run in order: email empty, email format, code empty, code length. The
                // first failure shows its error and stops, and each check that passes clears its
                // earlier error.
                if (TextUtils.isEmpty(email)) {
                    emailCodeLayout.showEmailError(getString(R.string.bind_email_hint));
                    return;
                } else if (!CommonUtils.isEmail(email)) {
                    emailCodeLayout.showEmailError(getString(R.string.tip_email_format_error));
                    return;
                } else {
                    emailCodeLayout.showEmailError(null);
                }

                String vcode = emailCodeLayout.getVCode();
                if (TextUtils.isEmpty(vcode)) {
                    emailCodeLayout.showVCodeError(getString(R.string.v_code3));
                    return;
                } else if (vcode.length() != 6) {
                    emailCodeLayout.showVCodeError(getString(R.string.v_code_error5));
                    return;
                } else {
                    emailCodeLayout.showVCodeError(null);
                }

                // Unbind sends only the code. The email is validated above but not passed to
                // unbind.
                if ("unbound".equals(action)) { // 解绑
                    unbind(vcode);
                    return;
                }
                bind(vcode, email);
            }
        });
    }

    private void bind(String vcode, String email) {
        showProgress();
        Api.bindEmail(vcode, email)
                .execute(new Response<SimpleResponseData>(SimpleResponseData.class) {
                    @Override
                    public void onSucceed(SimpleResponseData responseData) {
                        hideProgress();
                        // A reply that is not flagged as success is shown as a wrong code, and the
                        // screen stays open for another try.
                        if (responseData != null && responseData.getData() != null && responseData.getData().isSuccess()) {
                            CommonUtils.toast(R.string.bind_success);
                            finish();
                        } else {
                            emailCodeLayout.showVCodeError(getString(R.string.app_error_wrong_vcode));
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        // The error message from the reply is preferred. The generic wrong-code
                        // text is used only when that message is empty.
                        if (TextUtils.isEmpty(e.getMsg()))
                            emailCodeLayout.showVCodeError(getString(R.string.app_error_wrong_vcode));
                        else emailCodeLayout.showVCodeError(e.getMsg());
                        hideProgress();
                    }
                });
    }

    private void unbind(String vcode) {
        showProgress();
        Api.unbindEmail(vcode).execute(new Response<SimpleResponseData>(SimpleResponseData.class) {
            @Override
            public void onSucceed(SimpleResponseData responseData) {
                hideProgress();
                // Unlike bind, a reply that is not successful hides the progress indicator but
                // shows no message.
                if (responseData != null && responseData.getData() != null && responseData.getData().isSuccess()) {
                    CommonUtils.toast(R.string.unbind_email_success);
                    finish();
                }
            }

            @Override
            public void onError(AppError e) {
                if (TextUtils.isEmpty(e.getMsg()))
                    emailCodeLayout.showVCodeError(getString(R.string.app_error_wrong_vcode));
                else emailCodeLayout.showVCodeError(e.getMsg());
                hideProgress();
            }
        });
    }
}
