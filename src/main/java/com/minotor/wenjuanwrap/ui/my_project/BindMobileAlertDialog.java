/*
 * Builds and drives a modal dialog that binds a mobile number to the cached user. One layout holds
 * three panels: phone and code entry, a merge prompt, and a cannot-merge notice. builder() must
 * run first, because it inflates the view, fills every view field and creates the Dialog that
 * show(), the setters and the click listener all use. Confirming sends the number, the code and
 * the value set by setAction to the bind API. A status of 0 for a number already on another
 * account swaps in one of the other two panels, while a status of 1 closes the dialog. Outcomes
 * reach the host only through the BindDialogInterface callbacks.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BindMobileResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.PhoneCodeInputLayout;

public class BindMobileAlertDialog {

    private final Context context;
    /**
     * Created by builder(); show(), the setters and the click paths all dereference it, so they
     * need builder() to have run first.
     */
    private Dialog dialog;
    private RelativeLayout mLLayout_bg;
    private TextView mTitle_txt2;
    private TextView mSure_txt;
    private ImageView mClose_img;
    private LinearLayout mCant_merge_linear;
    private TextView mLogout_txt;
    private TextView mCancel_txt;
    private LinearLayout mCan_merge_linear;
    private TextView mTip_txt;
    private TextView mNext_txt;
    private LinearLayout mobile_linear;

    private PhoneCodeInputLayout phoneCodeInputLayout;

    /**
     * Passed unchanged as the last argument of the bind request and read when the confirm button
     * is tapped, so setAction takes effect whenever it is called before that tap; stays null if
     * never set.
     */
    private String action = null;
    /**
     * Optional listener; every callback site checks it for null, so leaving it unset only means
     * the host is not told of the outcome.
     */
    private BindDialogInterface bindDialogInterface;

    public BindMobileAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates dialog_bind, keeps a reference to each child view, prepares the phone/code input
     * for binding, creates the Dialog and routes the five clickable views to one shared listener;
     * returns this so calls chain, e.g. new BindMobileAlertDialog(ctx).builder().show().
     */
    public BindMobileAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind, null);

        // 获取自定义Dialog布局中的控件
        mLLayout_bg = view.findViewById(R.id.lLayout_bg);
        mTitle_txt2 = view.findViewById(R.id.title_txt2);
        mSure_txt = view.findViewById(R.id.sure_txt);
        mClose_img = view.findViewById(R.id.close_img);

        mCant_merge_linear = view.findViewById(R.id.cant_merge_linear);
        mLogout_txt = view.findViewById(R.id.logout_txt);
        mCancel_txt = view.findViewById(R.id.cancel_txt);

        mCan_merge_linear = view.findViewById(R.id.can_merge_linear);
        mTip_txt = view.findViewById(R.id.tip_txt);
        mNext_txt = view.findViewById(R.id.next_txt);

        mobile_linear = view.findViewById(R.id.mobile_linear);
        phoneCodeInputLayout = view.findViewById(R.id.phoneCodeInputLayout);
        phoneCodeInputLayout.reset("bind");
        phoneCodeInputLayout.setCheckAgreement(true);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(view);
        // With outside taps ignored, the dialog closes only through close, cancel, logout, a
        // successful bind or a successful merge.
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部不消失

        // 调整dialog背景大小
        mLLayout_bg.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 设置监听事件
        mClose_img.setOnClickListener(onClickListener);
        mSure_txt.setOnClickListener(onClickListener);
        mCancel_txt.setOnClickListener(onClickListener);
        mNext_txt.setOnClickListener(onClickListener);
        mLogout_txt.setOnClickListener(onClickListener);
        return this;
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; close and cancel fall through to the same
            // branch.
            switch (v.getId()) {
                case R.id.close_img:
                case R.id.cancel_txt:
                    // The keyboard is hidden first, while the input layout's window token is still
                    // attached, and only then is the dialog dismissed.
                    hideSoftKeyboard(context);
                    dialog.dismiss();
                    break;

                case R.id.sure_txt:
                    hideSoftKeyboard(context);
                    final String mPhone = phoneCodeInputLayout.getPhone();
                    // Checks run in order: empty number, then number format, then empty code; each
                    // stops with a toast before any request is sent.
                    if (TextUtils.isEmpty(mPhone)) {
                        showToast(context.getString(R.string.tip_phone_empty), true);
                        return;
                    }

                    if (CommonUtils.isPhoneNumber(mPhone)) {
                        // 手机号格式正确
                        final String verifyCode = phoneCodeInputLayout.getVCode();
                        if (TextUtils.isEmpty(verifyCode)) {
                            showToast(context.getString(R.string.tip_v_code_empty), true);
                            return;
                        }

                        // Disabled until the request answers so repeated taps cannot send a second
                        // bind; onSucceed and onError both re-enable it.
                        mSure_txt.setEnabled(false);
                        // The user id is read from the shared cache at tap time, not held by this
                        // dialog.
                        String userId = Caches.getString(CacheKey.USER_ID);
                        Api.bindMobile(userId, mPhone, verifyCode, 0, action).execute(
                                new Response<BindMobileResponseData>(BindMobileResponseData.class) {

                                    @Override
                                    public void onSucceed(BindMobileResponseData data) {
                                        mSure_txt.setEnabled(true);
                                        hideToast();

                                        // Only statuses 0 and 1 change the UI; any other status
                                        // just re-enables the button, and status 0 without
                                        // is_bind_other_account leaves the entry panel showing.
                                        if (data.getStatusCode() == 0) {

                                            if (data.getData().isIs_bind_other_account()) {
                                                // 手机号已绑定其他账号
                                                if (data.getData().isCan_merge()) {
                                                    // 可合并
                                                    String bindPhone = phoneCodeInputLayout.getPhone();
                                                    // Masks the middle four digits for the tip, e.g.
                                                    // 13812345678 becomes 138****5678; a number of 7 or
                                                    // fewer characters is shown as typed.
                                                    if (bindPhone.length() > 7) {
                                                        bindPhone =
                                                                bindPhone.substring(0, 3) + "****" + bindPhone.substring(7,
                                                                        11);
                                                    }

                                                    // String.replace swaps every lowercase x in the
                                                    // resource text for the masked number.
                                                    mTip_txt.setText(context.getString(R.string.bind_mobile_tip6)
                                                            .replace("x", bindPhone));

                                                    // Shows the merge panel and hides the others; its
                                                    // next button then merges using the number still
                                                    // held in the input layout.
                                                    mCan_merge_linear.setVisibility(View.VISIBLE);
                                                    mobile_linear.setVisibility(View.GONE);
                                                    mCant_merge_linear.setVisibility(View.GONE);
                                                } else {
                                                    // 不可合并
                                                    mCan_merge_linear.setVisibility(View.GONE);
                                                    mobile_linear.setVisibility(View.GONE);
                                                    // The no-merge panel only offers logout or cancel.
                                                    mCant_merge_linear.setVisibility(View.VISIBLE);
                                                }
                                            }

                                        } else if (data.getStatusCode() == 1) {
                                            // 1：绑定手机号成功
                                            dialog.dismiss();
                                            // Stores mPhone, the number captured when confirm was
                                            // tapped, not a fresh read of the input.
                                            Caches.put(CacheKey.PHONE_NUMBER, mPhone); // 保存手机号
                                            if (bindDialogInterface != null) {
                                                bindDialogInterface.onRelease(); // 通知释放界面
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(AppError error) {
                                        mSure_txt.setEnabled(true);
                                        hideToast();

                                        // When the server rejects the code although the input
                                        // layout already counts verification as passed,
                                        // checkResultFail resets it so the user must verify again;
                                        // every other error goes to the default Response handling.
                                        if (error.equals(AppError.WRONG_VCODE) &&
                                                phoneCodeInputLayout.isAuthSuccess()) {
                                            // 认证通过的情况，需要重置状态，并重新验证
                                            phoneCodeInputLayout.checkResultFail("", -1);
                                        } else {
                                            super.onError(error);
                                        }
                                    }
                                });
                    } else {
                        // 手机号格式错误
                        showToast(context.getString(R.string.tip_phone_format_error), true);
                    }
                    break;

                case R.id.next_txt:
                    // Re-read from the input layout at tap time; the merge request is keyed by the
                    // type "mobile".
                    final String mNewPhone = phoneCodeInputLayout.getPhone();
                    mNext_txt.setEnabled(false);

                    Api.memberMerge("mobile", mNewPhone).execute(new Response<ResponseData>(ResponseData.class) {

                        @Override
                        public void onSucceed(ResponseData data) {
                            mNext_txt.setEnabled(true);
                            hideToast();

                            // Only status 1 closes the dialog and reports onRelease; other
                            // statuses leave the merge panel showing with the button re-enabled.
                            if (data.getStatusCode() == 1) {
                                // 关闭对话框，通知界面绑定完成
                                dialog.dismiss();
                                if (bindDialogInterface != null) {
                                    bindDialogInterface.onRelease();
                                }
                            }
                        }

                        @Override
                        public void onError(AppError error) {
                            mNext_txt.setEnabled(true);
                            hideToast();
                            super.onError(error);
                        }
                    });
                    break;

                case R.id.logout_txt:
                    // 退出当前账户
                    dialog.dismiss();
                    if (bindDialogInterface != null) {
                        bindDialogInterface.onLogout();
                    }
                    break;
            }
        }

    };

    /**
     * 设置action
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setBindDialogInterface(BindDialogInterface bindDialogInterface) {
        this.bindDialogInterface = bindDialogInterface;
    }

    public void show() {
        // Skips showing when the context is an Activity that is finishing, so no dialog window is
        // attached to a screen that is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // 页面销毁，不再显示对话框
            return;
        }

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            //使dialog占据状态栏
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void showToast(String tip, boolean useSafe) {
        CommonUtils.toast(tip);
    }

    private void hideToast() {

    }

    // 设置标题文字
    public void setTitleText2(String title) {
        mTitle_txt2.setText(title);
    }

    // 设置"确定"文字
    public void setSureText(String sure_color) {
        // Sets the confirm button's label; like the other setters it needs builder() to have run.
        mSure_txt.setText(sure_color);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard(Context context) {
        // Uses the input layout's window token, so it needs builder() first; the context argument
        // only supplies the InputMethodManager, and HIDE_NOT_ALWAYS leaves a keyboard that was
        // explicitly forced open.
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(phoneCodeInputLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 手机绑定逻辑交互接口
     */
    public interface BindDialogInterface {

        /**
         * 退出当前账号
         */
        public void onLogout();

        /**
         * 绑定完成，释放当前界面
         */
        public void onRelease();

    }

}
