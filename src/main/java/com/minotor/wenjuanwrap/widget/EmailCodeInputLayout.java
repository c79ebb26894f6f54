/*
 * Compound widget that collects an e-mail address and a verification code, inflating the
 * phone-code layout and reconfiguring its first field for e-mail. Clicking the send view validates
 * the address, calls Api.sendEmailVCode with the current action, and on success starts a 60-second
 * countdown held in timer. While timer is non-null the send view stays disabled; the text watcher
 * and the countdown's onFinish decide when it is re-enabled. Focus changes swap icons and
 * backgrounds and clear error text once the input looks acceptable. Callers set action through
 * setAction or reset before the user sends, because the request forwards the field unchanged, null
 * included.
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.SimpleResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailCodeInputLayout extends LinearLayout implements View.OnFocusChangeListener {

    /**
     * Values a caller can hand to setAction or reset; sendVCodeClicked forwards whichever string
     * is stored as the request's action.
     */
    public static final String ACTION_BIND = "bind_mail";
    public static final String ACTION_UNBIND = "unbound";

    /**
     * The light icon marks an empty, unfocused address field; iconPhone is shown while it has
     * focus or after disableEmailEdit locks it.
     */
    private int iconPhoneLight = R.drawable.icon_email_light;
    private int iconPhone = R.drawable.icon_email;

    private EditText emailEditText;
    private EditText vCodeEditText;

    private TextView sendVCodeTextView;

    private TextView errorEmailTextView;
    private TextView errorVCodeTextView;

    private TextView tv_ok;

    /**
     * Non-null exactly while a countdown runs; sendVCodeClicked does nothing then, and the text
     * watcher keeps the send view disabled.
     */
    private CountDownTimer timer;

    private LinearLayout emailEditL;
    private ImageView ic_del;
    private LinearLayout vCodeLayout;

    private JSONObject jsonObject;

    /**
     * Sent with every code request; set by setAction or either reset overload.
     */
    private String action;

    public EmailCodeInputLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EmailCodeInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmailCodeInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Views must be looked up from the inflated layout before any listener is attached, since each
     * listener below reads these fields.
     */
    private void init(Context context, AttributeSet attrs) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reuses the phone input layout, reconfigured for e-mail entry
        LayoutInflater.from(context).inflate(R.layout.layout_phone_code_input, this);

        emailEditText = (EditText) findViewById(R.id.phoneEditText);
        if (emailEditText != null) {
            emailEditText.setHint(R.string.bind_email_hint);
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
        }
        vCodeEditText = (EditText) findViewById(R.id.vCodeEditText);
        vCodeLayout = findViewById(R.id.vCodeLayout);
        tv_ok = findViewById(R.id.tv_ok);
        errorEmailTextView = (TextView) findViewById(R.id.errorPhoneText);
        errorVCodeTextView = (TextView) findViewById(R.id.errorVCodeText);

        emailEditL = findViewById(R.id.phoneEditL);
        ic_del = findViewById(R.id.ic_del);

        sendVCodeTextView = (TextView) findViewById(R.id.sendVCodeTextView);
        sendVCodeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVCodeClicked();
            }
        });


        emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
        emailEditText.setPadding((int) CommonUtils.dip2px(8),0,0,0);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString().trim();
                // Send is enabled only when no countdown runs and the trimmed text passes
                // CommonUtils.isEmail, so typing a valid address mid-countdown still leaves it
                // disabled until onFinish.
                sendVCodeTextView.setEnabled(timer == null && CommonUtils.isEmail(email));
                if (TextUtils.isEmpty(email)){
                    ic_del.setVisibility(GONE);
                }else{
                    ic_del.setVisibility(VISIBLE);
                }
            }
        });
        // Clearing the text fires the watcher above, which hides this button again and disables
        // send.
        ic_del.setOnClickListener(view -> emailEditText.setText(""));

        emailEditText.setOnFocusChangeListener(this);
        vCodeEditText.setOnFocusChangeListener(this);

        if (attrs != null) {
            obtainAttributes(context, attrs);
        }

    }

    /**
     * Locks the field to a given address. setText first triggers the watcher, which enables send
     * only for a valid-looking e-mail; the last line then enables it for any non-empty string, so
     * a masked value that isEmail rejects can still be sent.
     */
    public void disableEmailEdit(String email) {
        emailEditText.setText(email);
        emailEditText.setEnabled(false);
        emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhone, 0, 0, 0);
        ic_del.setVisibility(GONE);;
        emailEditText.setTextColor(getResources().getColor(R.color.colorTextDark33));

        sendVCodeTextView.setEnabled(!TextUtils.isEmpty(email));
    }

    /**
     * Switches on view id because one listener serves both fields; leaving a field clears its
     * error only when the content is acceptable (a valid e-mail, or any non-empty code), otherwise
     * the error stays.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.phoneEditText:
                if (hasFocus) {
                    if (TextUtils.isEmpty(emailEditText.getText().toString())) {
                        ic_del.setVisibility(GONE);
                    } else {
                        ic_del.setVisibility(VISIBLE);
                    }
                    emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhone, 0, 0, 0);
                    emailEditL.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    if (TextUtils.isEmpty(emailEditText.getText())) {
                        emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
                    }
                    ic_del.setVisibility(GONE);;
                    emailEditL.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);

                    if (CommonUtils.isEmail(getEmail())) {
                        showEmailError(null);
                    }
                }
                break;
            case R.id.vCodeEditText:
                if (hasFocus) {
                    vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code, 0, 0, 0);
                    vCodeEditText.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    if (TextUtils.isEmpty(vCodeEditText.getText())) {
                        vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light, 0, 0, 0);
                    }
                    vCodeEditText.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);

                    if (!TextUtils.isEmpty(getVCode())) {
                        showVCodeError(null);
                    }
                }
        }
    }

    /**
     * Requires the context to be an Activity, or the cast throws. Clearing focus first keeps the
     * focus listener from re-highlighting the field while the toast shows.
     */
    private void showErrorTip(Context context, String msg, EditText[] editTexts) {
        CommonUtils.hideInputWindow((Activity) context);
        for (EditText editText : editTexts) {
            editText.clearFocus();
            editText.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
        }
        CommonUtils.toast(msg);
    }

    public String getVCode() {
        return vCodeEditText.getText().toString().trim();
    }

    public String getEmail() {
        return emailEditText.getText().toString().trim();
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Cancelling the timer stops onFinish from later re-enabling send; emptying the fields also
     * fires the watcher, which keeps send disabled.
     */
    public void reset(String action) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        sendVCodeTextView.setText(R.string.send_v_code2);
        sendVCodeTextView.setEnabled(false);

        emailEditText.setText("");
        vCodeEditText.setText("");

        emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
        vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light, 0, 0, 0);

        this.action = action;

        dismissSuccessUI();

        emailEditText.clearFocus();
        vCodeEditText.clearFocus();
    }

    /**
     * Runs the same steps as reset(String); the username argument is not read.
     */
    public void reset(String action, String username) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        sendVCodeTextView.setText(R.string.send_v_code2);
        sendVCodeTextView.setEnabled(false);

        emailEditText.setText("");
        vCodeEditText.setText("");

        emailEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
        vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light, 0, 0, 0);

        this.action = action;

        dismissSuccessUI();

        emailEditText.clearFocus();
        vCodeEditText.clearFocus();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * Hides the code row and both errors and closes the soft keyboard through the address field's
     * window token.
     */
    private void showSuccessUI() {
        tv_ok.setVisibility(VISIBLE);
        emailEditText.clearFocus();
        vCodeLayout.setVisibility(GONE);
        errorEmailTextView.setVisibility(GONE);
        errorVCodeTextView.setVisibility(GONE);
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
    }

    /**
     * Restores the code row and clears its text so a new code can be entered.
     */
    private void dismissSuccessUI() {
        tv_ok.setVisibility(GONE);
        vCodeLayout.setVisibility(VISIBLE);
        vCodeEditText.setText("");
        errorEmailTextView.setVisibility(GONE);
        errorVCodeTextView.setVisibility(GONE);
    }

    /**
     * Null or empty hides the error view; the text is still set, so an empty message also wipes
     * the old text.
     */
    public void showEmailError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            errorEmailTextView.setVisibility(GONE);
        } else {
            errorEmailTextView.setVisibility(VISIBLE);
        }
        errorEmailTextView.setText(msg);
    }

    public void showVCodeError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            errorVCodeTextView.setVisibility(GONE);
        } else {
            errorVCodeTextView.setVisibility(VISIBLE);
        }
        errorVCodeTextView.setText(msg);
    }

    /**
     * Every step runs only when no countdown is active, which prevents a second request while the
     * previous code is still valid.
     */
    private void sendVCodeClicked() {
        if (timer == null) {
            final String email = getEmail();

            if (TextUtils.isEmpty(email)) {
                showEmailError(getContext().getString(R.string.bind_email));
                return;
            }

            // Masked addresses (containing "****") skip format validation
            if (!email.contains("****") && !CommonUtils.isEmail(email)) {
                showEmailError(getContext().getString(R.string.tip_email_format_error));
                return;
            }

            showEmailError(null);

            // A non-cancelable progress toast blocks input until the request returns; it also
            // needs an Activity context.
            final WJToast wjToast = new WJToast((Activity) getContext());
            wjToast.setCancelable(false);
            wjToast.showWithProgress("", CommonUtils.dip2px(180));
            Api.sendEmailVCode(action, email).execute(new Response<SimpleResponseData>(SimpleResponseData.class) {
                @Override
                public void onSucceed(SimpleResponseData data) {
                    wjToast.dismiss();
                    // The success toast depends on the server flag, but the countdown below starts
                    // on any onSucceed, even when the flag is false.
                    if (data != null && data.getData() != null && data.getData().isSuccess()) {
                        CommonUtils.toast(R.string.send_v_code_success);
                    }
                    // 60000 ms total with a tick every 1000 ms; onTick shows whole seconds left,
                    // e.g. 59400 ms / 1000 shows 59.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendVCodeTextView.setText(String.format(getResources().getString(R.string.resend_v_code), millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            sendVCodeTextView.setText(R.string.resend_v_code3);
                            timer = null;

                            // Re-enables send for any non-empty text, without the isEmail check
                            // the watcher applies.
                            sendVCodeTextView.setEnabled(!TextUtils.isEmpty(emailEditText.getText().toString()));
                        }
                    };
                    // Disabled before start so no click lands between creating the timer and its
                    // first tick.
                    sendVCodeTextView.setEnabled(false);
                    timer.start();
                }

                @Override
                public void onError(AppError error) {
                    wjToast.dismiss();
                    // Network and default errors go to the base Response handling; any other
                    // error's message is toasted and focus leaves the code field.
                    if (error.equals(AppError.ERROR_NETWORK) || error.equals(AppError.ERROR_DEFAULT)) {
                        super.onError(error);
                    } else {
                        showErrorTip(getContext(), error.getMsg(), new EditText[]{vCodeEditText});
                    }
                }
            });
        }
    }
}
