/*
 * Pays for a bonus described by the incoming WxBonusSetPostData, drawing first on the balance
 * passed in and charging the rest through one of two external payment apps. onCreate works out the
 * amount due and preselects a method. Confirming runs startPay, which either creates the bonus
 * straight away when the balance covers it, or creates a recharge bill with createBill and hands
 * its payload to PayUtil. The outcome returns as a PayResult event or, for PayMethod.WeiXin,
 * through onResume; a reported success or a confirmed result dialog queries the bill with
 * getBillState, and only a successful query leads to createBonus. The fields out_trade_no,
 * isWxPaying and timer, plus the two cached dialogs, are shared across these callbacks.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.BonusListMessageEvent;
import com.minotor.wenjuanwrap.models.PayCompleteMessageEvent;
import com.minotor.wenjuanwrap.models.PayResult;
import com.minotor.wenjuanwrap.models.ProjectSettingPayMessageEvent;
import com.minotor.wenjuanwrap.models.WxBonusSetPostData;
import com.minotor.wenjuanwrap.models.WxBonusType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CreateBonusResponseData;
import com.minotor.wenjuanwrap.network.data.RechargeBillData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.BindMobileAlertDialog;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.Arith;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.PayUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends AbstractPayActivity implements View.OnClickListener {

    private ImageView mClose_btn;
    private TextView mExisting_txt;
    private TextView mBalance_txt;
    private TextView mPay_amount_txt;
    private LinearLayout mWx_pay_linear;
    private ImageView mWx_check_img;
    private LinearLayout mAli_pay_linear;
    private ImageView mAli_check_img;
    private TextView mPay_confirm_txt;
    private WxBonusSetPostData wxBonusSetPostData;

    private PayMethod payMethod;//支付方式
    private PayUtil payUtil;
    /**
     * Order number of the latest recharge bill; cleared when a new bill is requested and read by
     * getBillState.
     */
    private String out_trade_no;
    private CountDownTimer timer;
    private IosAlertDialog payResultDialog;
    private IosAlertDialog cancelDialog;
    /**
     * True from the moment a PayMethod.WeiXin payment is handed to PayUtil until a PayResult event
     * arrives or the delayed check in onResume consumes it.
     */
    private boolean isWxPaying;
    /**
     * Amount still owed after the balance; startPay multiplies it by 100 to get the fen amount for
     * the bill.
     */
    private double needPay;
    private double availableAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        wxBonusSetPostData = (WxBonusSetPostData) getIntent().getSerializableExtra("wj_data");
        // The balance defaults to 0 when the extra is missing.
        availableAmount = getIntent().getDoubleExtra("wj_data_sub", 0);
        setContentView(R.layout.dialog_pay_confirm);

        int width = CommonUtils.getDisplayWidth();
        // The window takes the full display width and 70% of its height, for example 1400 px on a
        // 2000 px tall display, anchored at the bottom.
        int height = (int) (CommonUtils.getDisplayHeight() * 0.7);
        setDialogStyle(width, height, Gravity.BOTTOM, true);


        bindViews();
        // Listeners are attached before the amount block because its performClick goes through
        // onClick to select the default method.
        mClose_btn.setOnClickListener(this);
        mWx_pay_linear.setOnClickListener(this);
        mAli_pay_linear.setOnClickListener(this);
        mPay_confirm_txt.setOnClickListener(this);

        payUtil = new PayUtil(PayActivity.this);
        //需要付费的总金额
        try {
            double count = 0;
            // For LuckyBonus the total is en_money itself. For CertainlyBonus it is en_each_money
            // times en_count; for example, "0.5" and "20" give 10.0. Any other type leaves the
            // total at 0.
            if (WxBonusType.LuckyBonus.enType.equals(wxBonusSetPostData.getEn_type())) {
                count = Double.valueOf(wxBonusSetPostData.getEn_money());
            } else if (WxBonusType.CertainlyBonus.enType.equals(wxBonusSetPostData.getEn_type())) {
                count = Double.valueOf(wxBonusSetPostData.getEn_each_money()) * Integer.valueOf(wxBonusSetPostData.getEn_count());
            }
            double totalAmount = count;//总金额
            needPay = Arith.sub(totalAmount, availableAmount);

            String balance;
            String pay;
            NumberFormat numberFormat = new DecimalFormat("0.00");
            // When needPay is 0 or less, the balance line shows the full total and the pay line
            // shows 0.00. Both rows are disabled so taps cannot replace SURPLUS_AMOUNT. Otherwise
            // both lines show the two-decimal amounts; for example, needPay 6.5 is shown as
            // "6.50".
            if (needPay <= 0) {
                payMethod = PayMethod.SURPLUS_AMOUNT;
                mWx_pay_linear.setEnabled(false);
                mAli_pay_linear.setEnabled(false);
                balance = numberFormat.format(totalAmount);
                pay = numberFormat.format(0);
            } else {
                mWx_pay_linear.setEnabled(true);
                mAli_pay_linear.setEnabled(true);
                pay = numberFormat.format(needPay);
                balance = numberFormat.format(availableAmount);
                //默认选择微信
                mWx_pay_linear.performClick();
            }

            String balanceTip = String.format(getString(R.string.wx_pay_detail1), balance);
            String payTip = String.format(getString(R.string.wx_pay_detail2), pay);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(payTip);
            // Only the part of the pay line from the ¥ sign to its end is coloured.
            int startPos = payTip.indexOf("¥");
            int endPos = payTip.length();
            spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.project_status_editing)), startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mBalance_txt.setText(balanceTip);
            mPay_amount_txt.setText(spannableBuilder);
            // The confirm button is enabled only after both amounts parse. A NumberFormatException
            // skips this and shows a format message instead.
            mPay_confirm_txt.setEnabled(true);
        } catch (NumberFormatException e) {
            show(getString(R.string.number_format_err), true);
        }
    }

    private void bindViews() {
        mClose_btn = (ImageView) findViewById(R.id.close_btn);
        mExisting_txt = (TextView) findViewById(R.id.existing_txt);
        mBalance_txt = (TextView) findViewById(R.id.balance_txt);
        mPay_amount_txt = (TextView) findViewById(R.id.pay_amount_txt);
        mWx_pay_linear = (LinearLayout) findViewById(R.id.wx_pay_linear);
        mWx_check_img = (ImageView) findViewById(R.id.wx_check_img);
        mAli_pay_linear = (LinearLayout) findViewById(R.id.ali_pay_linear);
        mAli_check_img = (ImageView) findViewById(R.id.ali_check_img);
        mPay_confirm_txt = (TextView) findViewById(R.id.pay_confirm_txt);
    }

    private void showPayResultDialog() {
        // Built once and reused. Its positive button stops the countdown and checks the bill
        // immediately; its negative button opens the contact screen.
        if (payResultDialog == null) {
            payResultDialog = new IosAlertDialog(PayActivity.this)
                    .builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(getString(R.string.pay_result_content))
                    .setNegativeButton(getString(R.string.pay_result_trouble), false, view -> {
                        startActivity(new Intent(PayActivity.this, ContactUsActivity.class));
                    })
                    .setPositiveButton(getString(R.string.pay_result_success), view -> {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        getBillState(out_trade_no);
                    })
                    .setCancelable(false)
                    .setMsgGravity(Gravity.LEFT);
        }

        // Any running countdown is cancelled first, so only the timer created below keeps updating
        // the title.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The 10-second countdown starts only when the dialog was not already showing. Each tick
        // rewrites the title with the whole seconds left; for example, 6400 ms left shows 6. When
        // the countdown ends, the dialog closes and the bill is queried as if the user had
        // confirmed.
        if (!payResultDialog.isShowing()) {
            payResultDialog.show();
            timer = new CountDownTimer(10000, 1000) {

                final String payTipLeft = getString(R.string.pay_result_title);

                @Override
                public void onTick(long millisUntilFinished) {
                    String payTipRight = "（" + millisUntilFinished / 1000 + "s后）";
                    String totalText = payTipLeft + payTipRight;
                    SpannableString spannableStringBuilder = new SpannableString(totalText);

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                            totalText.indexOf(payTipRight),
                            totalText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // Guarded so ticks arriving after the dialog has been dismissed leave it
                    // alone.
                    if (payResultDialog != null && payResultDialog.isShowing()) {
                        payResultDialog.setTitle(spannableStringBuilder);
                    }
                }

                @Override
                public void onFinish() {
                    if (payResultDialog != null && payResultDialog.isShowing()) {
                        payResultDialog.dismiss();
                        getBillState(out_trade_no);
                    }
                }
            };
            timer.start();
        }
    }

    private void showCancelTipDialog() {
        String cancelResultStr = getString(R.string.pay_result_cancel);
        // Of the two leading spaces, index 0 is covered by the 17 dp icon span and index 1 stays
        // as a gap, so the text colour span runs from 2 to the message length plus 2.
        SpannableString spannableStringBuilder = new SpannableString("  " + cancelResultStr);// 首个空格替换成图标

        Drawable wrong = getResources().getDrawable(R.drawable.tip_red);
        wrong.setBounds(0, 0, (int) CommonUtils.dip2px(17), (int) CommonUtils.dip2px(17));
        ImageSpan imageSpan = new ImageSpan(wrong);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark)),
                2,
                cancelResultStr.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog is built on the first call only, so the message built on later calls is not
        // applied to it. Any result dialog and its timer are closed before it shows.
        if (cancelDialog == null) {
            cancelDialog = new IosAlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.pay_result_title))
                    .setMsg(spannableStringBuilder)
                    .setPositiveButton(getString(R.string.i_know), view -> {
                    });

        }
        cancelPayResultDialog();


        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }


    private void cancelPayResultDialog() {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }


    //设置对话框样式
    @Override
    public void setDialogStyle(int width, int height, int Gravity, boolean transparent) {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity;
        // The window gets the given width and height and is placed by the gravity argument.
        window.setLayout(width, height);//设置对话框大小(width, height)
        if (!transparent) {
            wl.dimAmount = 0.0f;// 背景不变暗
        }
        window.setAttributes(wl);
    }

    //开启支付
    private void startPay() {
        // SURPLUS_AMOUNT skips billing and goes straight to createBonus. For the two external
        // methods, nothing happens when needPay is below 0.01.
        if (payMethod == PayMethod.SURPLUS_AMOUNT) {
            createBonus();
        } else if (payMethod == PayMethod.WeiXin) {// 微信支付
            if (!payUtil.supportWxPay()) {
                show(getString(R.string.wx_not_installed), true);
                return;
            }

            if (needPay >= 0.01) {
                // Converts to fen through BigDecimal and rounds to the nearest whole fen; for
                // example, needPay 6.5 gives 650, and 0.1 gives 10.
                long dNum = Math.round(new BigDecimal(needPay).multiply(new BigDecimal("100")).doubleValue());
                LogUtil.e("dUnitFen", dNum + "");
                createBill(dNum, "wechatpay");
            }
        } else if (payMethod == PayMethod.Ali) {// 支付宝支付
            if (needPay >= 0.01) {
                long dNum = Math.round(new BigDecimal(needPay).multiply(new BigDecimal("100")).doubleValue());
                LogUtil.e("dUnitFen", dNum + "");
                createBill(dNum, "alipay");
            }
        }
    }

    // 创建充值账单，金额单位为分
    private void createBill(final long rechange_money_fen, final String pay_method) {
        showProgress();
        // Cleared before the request so a failed or rejected bill does not leave an earlier order
        // number for getBillState to query.
        out_trade_no = null;
        Api.wxRecharge(rechange_money_fen, pay_method).execute(new Response<RechargeBillData>(RechargeBillData.class) {
            @Override
            public void onSucceed(RechargeBillData data) {
                hideProgress();
                // A bill counts as created only with status code 1 and at least one payment
                // payload; the payload for the chosen method is then handed to PayUtil. Only the
                // PayMethod.WeiXin path sets isWxPaying, which onResume reads when the user comes
                // back.
                if (data.getStatusCode() == 1 && (data.getData().getWechatpay_value() != null || data.getData().getAlipay_value() != null)) {
                    out_trade_no = data.getData().getOut_trade_no();

                    if (payMethod == PayMethod.WeiXin) {
                        isWxPaying = true;
                        payUtil.payByWx(data.getData().getWechatpay_value());
                    } else if (payMethod == PayMethod.Ali) {
                        isWxPaying = false;
                        payUtil.payByAli(data.getData().getAlipay_value());
                    }
                } else {
                    isWxPaying = false;
                    show(getString(R.string.pay_failed), true);
                }

            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // Clearing the flag on error keeps onResume from opening the result dialog for a
                // bill that was never handed off.
                isWxPaying = false;
                hideProgress();
            }
        });
    }

    private void getBillState(String billId) {
        showProgress();
        Api.queryBill(billId).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                // Any successful query response leads on to creating the bonus.
                createBonus();
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                // PAY_ORDER_NOT_SUCCESS shows the cancel tip; every other error goes to the
                // default handling in Response.
                if (error == AppError.PAY_ORDER_NOT_SUCCESS) {
                    showCancelTipDialog();
                } else {
                    super.onError(error);
                }
            }
        });
    }

    //生成红包
    private void createBonus() {
        showProgress();
        Api.createWxBonus(wxBonusSetPostData).execute(new Response<CreateBonusResponseData>(CreateBonusResponseData.class) {
            @Override
            public void onSucceed(CreateBonusResponseData data) {
                hideProgress();
                Intent intent = new Intent(PayActivity.this, WxBonusStateActivity.class);
                // The post data and the status returned for the new bonus are passed to
                // WxBonusStateActivity under the same "wj_data" keys this screen reads.
                intent.putExtra("wj_data", wxBonusSetPostData);


                intent.putExtra("wj_data_sub", data.getData().getStatus());
                startActivity(intent);

                // The three events are posted one second later on a Handler of the current thread,
                // after WxBonusStateActivity has been started.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    EventBus.getDefault().post(new BonusListMessageEvent());
                    EventBus.getDefault().post(new ProjectSettingPayMessageEvent());
                    EventBus.getDefault().post(new PayCompleteMessageEvent());
                }, 1000);

            }

            @Override
            public void onError(AppError error) {
                // Both codes open a dialog whose success path calls createBonus again. Code 20015
                // also offers logging out, which opens LoginActivity and closes this screen.
                // hideProgress runs after every branch.
                if (error.getCode() == 13003) {//手机号未绑定
                    showBindDialog();
                } else if (error.getCode() == 20015) {
                    final BindMobileAlertDialog bindMobileAlertDialog = new BindMobileAlertDialog(PayActivity.this).builder();
                    bindMobileAlertDialog.setAction("payment_bind");
                    bindMobileAlertDialog.setTitleText2(getString(R.string.bind_mobile_tip_pay));
                    bindMobileAlertDialog.setSureText(getString(R.string.bind_sure2));
                    bindMobileAlertDialog.setBindDialogInterface(new BindMobileAlertDialog.BindDialogInterface() {
                        @Override
                        public void onLogout() {
                            AppManager.logout();
                            Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRelease() {
                            createBonus();
                        }
                    });
                    bindMobileAlertDialog.show();

                } else {
                    super.onError(error);
                }
                hideProgress();
            }
        });
    }

    public void showBindDialog() {
        VerifyMobileBeforePayAlertDialog bindDialog = new VerifyMobileBeforePayAlertDialog(PayActivity.this).builder();
        bindDialog.setBindDialogInterface(new VerifyMobileBeforePayAlertDialog.BindDialogInterface() {
            @Override
            public void onSuccess() {
                // A successful verification retries the bonus creation with the same post data.
                createBonus();
            }
        });
        bindDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.wx_pay_linear:
                // Tapping the selected method again clears the choice. circle_select2 marks the
                // selected row, and circle_select marks the other.
                if (payMethod == PayMethod.WeiXin) {
                    payMethod = null;
                    mWx_check_img.setImageResource(R.drawable.circle_select);
                    mAli_check_img.setImageResource(R.drawable.circle_select);
                } else {
                    payMethod = PayMethod.WeiXin;
                    mWx_check_img.setImageResource(R.drawable.circle_select2);
                    mAli_check_img.setImageResource(R.drawable.circle_select);
                }
                break;
            case R.id.ali_pay_linear:
                if (payMethod == PayMethod.Ali) {
                    payMethod = null;
                    mWx_check_img.setImageResource(R.drawable.circle_select);
                    mAli_check_img.setImageResource(R.drawable.circle_select);
                } else {
                    payMethod = PayMethod.Ali;
                    mWx_check_img.setImageResource(R.drawable.circle_select);
                    mAli_check_img.setImageResource(R.drawable.circle_select2);
                }
                break;
            case R.id.pay_confirm_txt:
                // Confirming with no method selected shows a prompt and does nothing else.
                if (payMethod == null) {
                    String message = getString(R.string.pay_method_null);
                    show(message, true);
                    return;
                }
                startPay();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume", "onResume");
        // 从微信返回后若仍在支付中，弹出支付结果对话框
        Handler handler = new Handler();
        // The check waits 200 ms, and the flag is cleared once the dialog opens, so it appears
        // once per hand-off. If a PayResult event clears isWxPaying before then, no dialog opens
        // from here.
        handler.postDelayed(() -> {
            if (isWxPaying) {
                showPayResultDialog();
                isWxPaying = false;
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayResult payResult) {
        LogUtil.e("handlePayResult", payResult.getStatus() + " handlePayResult");
        switch (payResult.getStatus()) {
            case SUCCESS:
                isWxPaying = false;
                cancelPayResultDialog();
                getBillState(out_trade_no);
                break;
            case FAIL:
                isWxPaying = false;
                showPayResultDialog();
                break;
            case CANCEL:
                isWxPaying = false;
                showCancelTipDialog();
                break;
        }
    }

    /**
     * SURPLUS_AMOUNT is set only in onCreate when nothing is owed; the other two are chosen by
     * tapping the rows.
     */
    enum PayMethod {WeiXin, Ali, SURPLUS_AMOUNT}


}
