/*
 * Builds a modal dialog that verifies the cached phone number by SMS code under the payment_verify
 * purpose, showing the number masked. builder() inflates the views, wires the listeners and
 * immediately requests a code. Typing exactly six characters sends the code for validation;
 * success enables the confirm button, and tapping it calls the BindDialogInterface callback. The
 * timer field also acts as the resend gate: while a countdown exists, a resend tap does nothing,
 * and the field is cleared when the countdown ends or a send fails. Call builder(), then
 * setBindDialogInterface, then show().
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class VerifyMobileBeforePayAlertDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout mLLayout_bg;
    private EditText mVCodeEditText;
    private TextView mSure_txt;
    private TextView tv_phone;
    private TextView tv_toast;
    private LinearLayout vCodeLayout;
    private TextView sendVCodeTextView;
    private CountDownTimer timer;
    private LinearLayout mToast_linear;
    private ImageView mToastImageView;
    private TextView mToastTextView;

    private Display display;
    private boolean stopDisplayTicking = false;
    /**
     * Failed validations since the last success or lockout. On the third failure the input is
     * locked and the count goes back to zero.
     */
    private int errCnt = 0;

    private BindDialogInterface bindDialogInterface;

    /**
     * Keeps only the context and the default display. The dialog and views are created in
     * builder(), so show() needs builder() to have run first.
     */
    public VerifyMobileBeforePayAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public VerifyMobileBeforePayAlertDialog builder() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_verify, null);
        mLLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        mVCodeEditText = (EditText) view.findViewById(R.id.vCodeEditText);
        mSure_txt = (TextView) view.findViewById(R.id.sure_txt);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(CommonUtils.hideMobile(Caches.getString(CacheKey.PHONE_NUMBER)));
        tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        vCodeLayout = (LinearLayout) view.findViewById(R.id.vCodeLayout);
        sendVCodeTextView = (TextView) view.findViewById(R.id.sendVCodeTextView);
        mToast_linear = (LinearLayout) view.findViewById(R.id.toast_linear);
        mToastImageView = (ImageView) view.findViewById(R.id.toastImageView);
        mToastTextView = (TextView) view.findViewById(R.id.toastTextView);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Touches outside the dialog do not dismiss it. The card is sized to 80% of the display
        // width, for example 864 px on a 1080 px screen.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        mLLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.80), FrameLayout.LayoutParams.WRAP_CONTENT));

        mVCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs only when the text reaches exactly six characters. Every other
                // length, including an emptied field, shows v_code_error4 instead.
                if (s.length() == 6) {
                    validateVCode(s.toString());
                } else {
                    showErr(context.getString(R.string.v_code_error4));
                }
            }
        });

        //点击发送验证码
        sendVCodeTextView.setOnClickListener(onClickListener);
        //确认按钮
        mSure_txt.setOnClickListener(onClickListener);
        // Closing cancels any running countdown and nulls the timer, so a later send is not
        // blocked.
        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                dialog.dismiss();
            }
        });

        //发送验证码
        sendVCode();
        // A send has already been requested by this point. Returning this lets
        // setBindDialogInterface and show be chained.
        return this;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setBindDialogInterface must have been called before confirm can be tapped. A resend
            // runs only when timer is null, meaning no countdown is active.
            switch (v.getId()) {
                case R.id.sure_txt:
                    hideSoftKeyboard(context);
                    bindDialogInterface.onSuccess();
                    break;
                case R.id.sendVCodeTextView:
                    if (timer == null) {
                        tv_toast.setVisibility(View.INVISIBLE);
                        sendVCode();
                    }
                    break;
                case R.id.close_img:
                case R.id.cancel_txt:
                    hideSoftKeyboard(context);
                    dialog.dismiss();
                    break;
            }
        }
    };


    public void validateVCode(String vCode) {
        // On success, the input is locked, the confirm button is enabled and errCnt is reset. On
        // error, the input is reopened and showErr(null) records the failure.
        Api.validateVCode(Caches.getString(CacheKey.PHONE_NUMBER), vCode, "payment_verify").execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                mSure_txt.setEnabled(true);
                mVCodeEditText.setEnabled(false);
                showErr(context.getString(R.string.v_code_success));
                errCnt = 0;
                hideToast();
            }

            @Override
            public void onError(AppError appError) {
                mVCodeEditText.setEnabled(true);
                hideToast();
                showErr(null);
                super.onError(appError);
            }
        });
    }

    public void sendVCode() {
        Api.sendVCode(Caches.getString(CacheKey.PHONE_NUMBER), "payment_verify")
                .execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData data) {
                        // A 60-second countdown ticks once a second and shows the seconds left in
                        // the label, such as 59 and then 58. When it finishes, the label returns
                        // to the primary color and the timer is nulled, which allows a resend
                        // again.
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!stopDisplayTicking) {
                                    sendVCodeTextView.setTextColor(context.getResources()
                                            .getColor(R.color.colorLoginLineGrey));
                                    sendVCodeTextView.setText(String.format(context.getResources()
                                            .getString(R.string.resend_v_code2), millisUntilFinished / 1000));
                                }
                            }

                            @Override
                            public void onFinish() {
                                sendVCodeTextView.setTextColor(context.getResources()
                                        .getColor(R.color.colorPrimary));
                                sendVCodeTextView.setText(R.string.resend_v_code3);
                                timer = null;
                            }
                        };
                        timer.start();
                        // A fresh send reopens and clears the input and blanks the error line,
                        // undoing any lockout set by showErr.
                        mVCodeEditText.setEnabled(true);
                        mVCodeEditText.setText("");
                        showErr("");
                        mVCodeEditText.requestFocus();
                    }


                    @Override
                    public void onError(AppError error) {
                        // Nulling the timer lets the user retry at once. Only network, default and
                        // send-too-quick errors reach the base handler; other errors pass with no
                        // message.
                        timer = null;
                        if (error.equals(AppError.ERROR_NETWORK)
                                || error.equals(AppError.ERROR_DEFAULT)
                                || error.equals(AppError.SEND_TOO_QUICK)) {
                            super.onError(error);
                        }
                    }
                });
    }

    public void setBindDialogInterface(BindDialogInterface bindDialogInterface) {
        this.bindDialogInterface = bindDialogInterface;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Sets the text, hides the icon and shows the toast row. With needHide, the row is hidden
     * again 800 ms later through a Handler on the calling thread's looper. Any exception is
     * swallowed.
     */
    private void showToast(String msg, boolean needHide) {
        try {
            if (mToastTextView != null) {
                mToastTextView.setText(msg);
            }
            if (mToastImageView != null) {
                mToastImageView.setVisibility(View.GONE);
            }
            mToast_linear.setVisibility(View.VISIBLE);
            if (needHide) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideToast();
                    }
                }, 800);
            }
        } catch (Exception e) {
        }
    }

    public interface BindDialogInterface {
        void onSuccess();
    }

    /**
     * A non-null text, including an empty string, is shown as given. Null counts one more failure:
     * the first and second failures show v_code_error2, and the third disables input, shows
     * v_code_error3 and sets errCnt back to zero.
     */
    private void showErr(String errText) {
        //不为空 视为错误提示，否则为错误数次过多的回退提示
        tv_toast.setVisibility(View.VISIBLE);
        if (errText != null) {
            tv_toast.setText(errText);
        } else {
            errCnt++;
            if (errCnt < 3) {
                tv_toast.setText(R.string.v_code_error2);
            } else {
                mVCodeEditText.setEnabled(false);
                tv_toast.setText(R.string.v_code_error3);
                errCnt = 0;
            }
            tv_toast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the code field's window token, and returns without doing anything if builder() never
     * ran.
     */
    public void hideSoftKeyboard(Context context) {
        if (mVCodeEditText == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mVCodeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideToast() {
        mToast_linear.setVisibility(View.GONE);
    }
}
