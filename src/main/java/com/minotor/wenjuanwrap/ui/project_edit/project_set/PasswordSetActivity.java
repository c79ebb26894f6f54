/*
 * Lets the user turn a project password on or off and edit it, then hands the choice back to the
 * calling screen as an activity result. onCreate fills the switch and field from the incoming
 * PASSWORD_TAG extra, and the switch and text listeners record any change in isEdit. The back
 * button reads isEdit to decide whether to confirm discarding. Save goes through setBackData,
 * which either returns the result or shows an animated error tip that hides itself after three
 * seconds.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

public class PasswordSetActivity extends BaseActivity {


    private CustomSwitchView mStart_sw;
    private LinearLayout mStart_time_linear;
    private EditText mPasswordEditText;
    /**
     * Set by switch toggles and by any text change. The text listener is attached only after the
     * field is filled, so opening with an existing password leaves this false and back closes
     * without asking.
     */
    private boolean isEdit = false;
    /**
     * Key for both the incoming current password and the returned one; a null or empty incoming
     * value opens the screen with the switch off.
     */
    public static final String PASSWORD_TAG = "password";
    private TextView mErr_tip_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_password_set);
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.project_password));

        String password = getIntent().getStringExtra(PASSWORD_TAG);
        if (TextUtils.isEmpty(password)) {
            mStart_sw.setOpened(false);
        } else {
            mStart_sw.setOpened(true);
            mStart_time_linear.setVisibility(View.VISIBLE);
            mPasswordEditText.setText(password);
            mPasswordEditText.setSelection(password.length());
        }

        mStart_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);
                isEdit = true;
                mStart_time_linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                view.toggleSwitch(false);
                isEdit = true;
                mStart_time_linear.setVisibility(View.GONE);
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEdit = true;
                String text = s.toString();
                // Input longer than 100 characters is cut back to its first 100; for example,
                // pasting 120 characters leaves 100 with the cursor at the end. The setText call
                // re-enters this method with exactly 100 characters, so it does not loop.
                if (text.length() > 100) {
                    show(getString(R.string.password_limit_tip), true);
                    mPasswordEditText.setText(text.substring(0, 100));
                    mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
                }
            }
        });
    }

    private void bindViews() {
        mStart_sw = (CustomSwitchView) findViewById(R.id.start_sw);
        mStart_time_linear = (LinearLayout) findViewById(R.id.start_time_linear);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
    }


    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        // Without edits the screen closes at once. Otherwise a dialog asks first, and its negative
        // button does nothing, so the dialog closes and the screen stays.
        if (isEdit) {
            IosAlertDialog cancelDialog = new IosAlertDialog(this)
                    .builder()
                    .setTitle(getResources().getString(R.string.password_cancel));
            cancelDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            cancelDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            cancelDialog.show();
        } else {
            finish();
        }

    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        setBackData();
    }

    private void setBackData() {
        String text = mPasswordEditText.getText().toString();
        Intent intent = new Intent();
        // With the switch on, an empty field blocks saving and shows the error tip instead. With
        // it off, an empty string is returned whatever the field holds, so a typed password is
        // dropped.
        if (mStart_sw.isOpened()) {
            if (TextUtils.isEmpty(text)){
                showError(getString(R.string.password_empty));
                return;
            }
            intent.putExtra(PASSWORD_TAG, text);
        }else {
            intent.putExtra(PASSWORD_TAG, "");
        }

        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private void showError(String errString) {

        // The text is updated on every call, but the show animation and the three-second hide are
        // scheduled only when the tip is GONE, so repeated saves while it is visible do not stack
        // hide timers.
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(errString);
            if (mErr_tip_txt.getVisibility() == View.GONE) {
                showErrTip();
                mErr_tip_txt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideErrTip();
                    }
                }, 3000);
            }
        }
    }

    // 显示错误提示
    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        // Keeping the final frame of the in animation holds the tip in its shown state until
        // hideErrTip runs.
        anim.setFillAfter(true);
        mErr_tip_txt.startAnimation(anim);
    }

    // 隐藏错误提示
    private void hideErrTip() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE when the out animation ends is what lets the next showError start a
                // fresh show-and-hide cycle.
                mErr_tip_txt.setVisibility(View.GONE);
            }
        });
        mErr_tip_txt.startAnimation(anim);
    }
}
