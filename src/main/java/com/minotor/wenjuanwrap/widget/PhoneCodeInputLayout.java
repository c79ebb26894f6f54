/*
 * Combines a phone-number field and a verification-code field into one widget that verifies a
 * number in one of two ways. On the normal path, sendVCodeClicked asks the server to text a code
 * and starts a 60-second countdown. When the countdown ends, a clickable tip appears; it leads to
 * prepareSend, where the user sends an SMS to a channel number and checkResult polls the server
 * for the outcome. Shared state ties these together: timer gates the send button, authSuccess and
 * currentAuthMobile mark a verified number, and action, token and curretTimes choose the request.
 * reset must set action before either send runs, since several methods call action.equals.
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SendMessageInfoResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeInputLayout extends LinearLayout implements View.OnFocusChangeListener {

    private EditText phoneEditText;


    /**
     * Icon shown while the phone field is empty and unfocused; iconPhone replaces it on focus.
     */
    private int iconPhoneLight= R.drawable.icon_phone_light;
    private int iconPhone = R.drawable.icon_phone;
    /**
     * Must be set true through setCheckAgreement before either send path proceeds; both stop with
     * a toast otherwise.
     */
    private boolean checkAgreement=false;
    private ImageView ic_del;
    private LinearLayout phoneEditL;
    /**
     * True once the number is verified; getVCode then returns a fixed string, and afterTextChanged
     * clears it if the number is edited.
     */
    private boolean authSuccess = false;

    private EditText vCodeEditText;
    private LinearLayout vCodeLayout;
    private TextView send_message_tip;


    private TextView sendVCodeTextView;
    private TextView tv_ok;
    /**
     * Non-null only during the 60-second resend countdown; its null state is what lets
     * sendVCodeClicked send and lets afterTextChanged re-enable the button.
     */
    private CountDownTimer timer;
    /**
     * Holds the field text with its spaces (for example "138 1234 5678"), recorded when the
     * channel check succeeds and compared verbatim in afterTextChanged; reset clears it.
     */
    private String currentAuthMobile="";
    private String token;
    private String phone;
    /**
     * Request type passed to the APIs; "change" and "forget" select different branches. Only reset
     * sets it.
     */
    private String action;
    private JSONObject jsonObject = new JSONObject();
    /**
     * Extra parameter for the "change" send request, set by the two-argument reset.
     */
    private String curretTimes="";

    public void setToken(String token){
        this.token=token;
    }

    public boolean isCheckAgreement() {
        return checkAgreement;
    }

    public void setCheckAgreement(boolean checkAgreement) {
        this.checkAgreement = checkAgreement;
    }

    public boolean isAuthSuccess() {
        return authSuccess;
    }

    public PhoneCodeInputLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PhoneCodeInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PhoneCodeInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shows a number the user cannot edit. The unmasked value is kept in phone, and getPhone
     * returns it because the field is disabled, so the masked text is only for display.
     */
    public void setPhoneEditText(String phone,boolean isHideLongNumber) {
        this.phone=phone;
        if(isHideLongNumber)
          phone= CommonUtils.hideMobile(phone);

        phoneEditText.setText(phone);
        phoneEditText.clearFocus();
        phoneEditText.setEnabled(false);
        phoneEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_phone,0,0,0);
        ic_del.setVisibility(GONE);
        phoneEditText.setTextColor(getResources().getColor(R.color.colorTextDark33));
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            jsonObject.put("client", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_phone_code_input, this);
        phoneEditText = findViewById(R.id.phoneEditText);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] filters = new InputFilter[1];

        // Thirteen characters fit the formatted number: eleven digits plus the two spaces the text
        // watcher inserts at index 3 and index 8.
        filters[0] = new InputFilter.LengthFilter(13);

        phoneEditText.setFilters(filters);
        vCodeEditText = findViewById(R.id.vCodeEditText);
        send_message_tip = findViewById(R.id.send_message_tip);
        vCodeLayout=findViewById(R.id.vCodeLayout);
        tv_ok=findViewById(R.id.tv_ok);
        String text= send_message_tip.getText().toString();
        SpannableString style = new SpannableString(text);
        MyClickableSpan clickableSpan = new MyClickableSpan();  //自定义的可点击text
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorRegisterTip));  //text的颜色
        // Colors the substring matching login_send_message_tip_span and makes it clickable; if the
        // tip text lacks it, the tip stays plain and nothing here opens prepareSend.
        int startIndex=text.indexOf(getResources().getString(R.string.login_send_message_tip_span));
        int endIndex=startIndex+getResources().getString(R.string.login_send_message_tip_span).length();
        if(startIndex!=-1) {
            style.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            send_message_tip.setMovementMethod(LinkMovementMethod.getInstance());     /**此{@link MovementMethod} 将会根据事件来判断 textview 上的超链接是否被点击,没有 {@link MovementMethod} 点击事件不会传到 {@link ClickableSpan} */
            send_message_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));    //去掉点击变色
            send_message_tip.setText(style);
        }
        phoneEditL=findViewById(R.id.phoneEditL);
        ic_del=findViewById(R.id.ic_del);
        sendVCodeTextView = findViewById(R.id.sendVCodeTextView);
        sendVCodeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVCodeClicked();
            }
        });
        // Starts in the light icon state; onFocusChange swaps the icons as focus moves.
        phoneEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
        phoneEditText.setPadding((int) CommonUtils.dip2px(8), 0, 0, 0);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Groups digits 3-4-4 by inserting spaces at index 3 and index 8. Each setText
                // re-enters this method, and the nested call finds the space already there.
                // Example: the fourth digit of "1381" gives "138 1", and the ninth character of
                // "138 12345" gives "138 1234 5". A trailing space, left when the digit after it
                // is deleted ("138 1" becoming "138 "), is trimmed to "138".
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                if (charSequence.length() > 3) {
                    StringBuilder sb = new StringBuilder(charSequence);
                    if (sb.charAt(3) != ' ') {
                        sb.insert(3, ' ');
                        phoneEditText.setText(sb);
                        phoneEditText.setSelection(phoneEditText.getText().length());
                    }
                    if (sb.length() > 8) {
                        if (sb.charAt(8) != ' ') {
                            sb.insert(8, ' ');
                            phoneEditText.setText(sb);
                            phoneEditText.setSelection(phoneEditText.getText().length());
                        }
                    }
                    if (sb.charAt(sb.length() - 1) == ' ') {
                        phoneEditText.setText(sb.toString().trim());
                        phoneEditText.setSelection(phoneEditText.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-entering exactly the verified formatted number restores success without
                // another check. Any other text after a success cancels the countdown, clears the
                // code and brings the code row back.
                if (!TextUtils.isEmpty(currentAuthMobile)&&editable.toString().equals(currentAuthMobile)) {
                    authSuccess = true;
                    showSuccessUI();
                    return;
                } else if(authSuccess){
                    authSuccess = false;
                    if(timer!=null) {
                        timer.cancel();
                        timer=null;
                    }
                    sendVCodeTextView.setText(R.string.send_v_code2);
                    vCodeEditText.setText("");
                    vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light,0,0,0);
                    dismissSuccessUI();
                }
                // While the countdown runs, the button stays disabled whatever is typed; otherwise
                // it is enabled for any non-empty text.
                if(timer==null){
                    sendVCodeTextView.setEnabled(!TextUtils.isEmpty(editable.toString()));
                }
                if(TextUtils.isEmpty(editable.toString())){
                    ic_del.setVisibility(GONE);
                }else{
                    ic_del.setVisibility(VISIBLE);
                }
            }
        });
        // Clearing the text fires afterTextChanged, which hides this button and disables sending.
        ic_del.setOnClickListener(v -> {
                phoneEditText.setText("");
        });
        phoneEditText.setOnFocusChangeListener(this);
        vCodeEditText.setOnFocusChangeListener(this);
        if (attrs != null) {
            obtainAttributes(context, attrs);
        }
    }


    /**
     * Opens the channel path when clicked, and is drawn without an underline so only the color
     * span marks it.
     */
    class MyClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            /**取消链接下面的下划线**/
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            prepareSend();
        }
    }

    /**
     * Swaps each field's icon and border as focus changes. On blur, the light icon returns only if
     * the field is empty, so a filled field keeps the darker icon. Both fields are routed here by
     * view id.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.phoneEditText:
                if (hasFocus) {
                    if(TextUtils.isEmpty(phoneEditText.getText().toString())){
                        ic_del.setVisibility(GONE);
                    }else{
                        ic_del.setVisibility(VISIBLE);
                    }
                    phoneEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhone, 0, 0, 0);
                    phoneEditL.setBackgroundResource(R.drawable.xml_rounded_view_white_with_border_primary);
                } else {
                    if (TextUtils.isEmpty(phoneEditText.getText())) {
                        phoneEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight, 0, 0, 0);
                    }
                    ic_del.setVisibility(GONE);
                    phoneEditL.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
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
                }
                break;
        }
    }


    /**
     * Hides the keyboard, unfocuses and greys the given fields, then toasts the tip. The cast
     * requires the widget's context to be an Activity.
     */
    private void showErrorTip(Context context, String tip, EditText[] editTexts) {
        CommonUtils.hideInputWindow((Activity) context);
        for (EditText editText : editTexts) {
            editText.clearFocus();
            editText.setBackgroundResource(R.drawable.xml_rounded_view_grey_light);
        }
        CommonUtils.toast(tip);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Once verified, returns the fixed string "666666" in place of the typed input; otherwise
     * returns the trimmed code text, which may be empty.
     */
    public String getVCode() {
        if (authSuccess) {
            return "666666";
        }
        return vCodeEditText.getText().toString().trim();
    }

    /**
     * For a field set by setPhoneEditText (so disabled), returns the stored unmasked number;
     * otherwise strips the formatting spaces, so "138 1234 5678" gives "13812345678".
     */
    public String getPhone() {
        if(!phoneEditText.isEnabled()){
            return phone;
        }
        return phoneEditText.getText().toString().trim().replace(" ","");
    }

    /**
     * Returns the widget to its first state for a new action. It stops the countdown, clears both
     * fields (which disables sending), restores the light icons and the code row, and forgets any
     * verification. curretTimes keeps its old value.
     */
    public void reset(String action) {
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        sendVCodeTextView.setText(R.string.send_v_code2);
        sendVCodeTextView.setEnabled(false);
        phoneEditText.setText("");
        vCodeEditText.setText("");
        phoneEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight,0,0,0);
        vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light,0,0,0);
        this.action=action;
        dismissSuccessUI();
        authSuccess = false;
        currentAuthMobile="";
        phoneEditText.clearFocus();
        vCodeEditText.clearFocus();
    }
    /**
     * Works like reset(String) but first stores curretTimes, which only the "change" send uses.
     */
    public void reset(String action,String curretTimes) {
        this.curretTimes=curretTimes;
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        sendVCodeTextView.setText(R.string.send_v_code2);
        sendVCodeTextView.setEnabled(false);
        phoneEditText.setText("");
        vCodeEditText.setText("");
        phoneEditText.setCompoundDrawablesWithIntrinsicBounds(iconPhoneLight,0,0,0);
        vCodeEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code_light,0,0,0);
        this.action=action;
        dismissSuccessUI();
        authSuccess = false;
        currentAuthMobile="";
        phoneEditText.clearFocus();
        vCodeEditText.clearFocus();
    }


    /**
     * 直接以客服通道方式发送验证码
     * 客服通道验证码发送成功后，查询发送结果。
     */

    private void prepareSend() {
        if (!checkAgreement) {
            CommonUtils.toast(getContext().getString(R.string.agreement_tip_check_err));
            return;
        }
        // A number containing "****" skips the format check and is accepted as it is.
        String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            showErrorTip(getContext(), getContext().getString(R.string.tip_phone_empty), new EditText[]{phoneEditText});
            return;
        } else if (!phone.contains("****")&&!CommonUtils.isPhoneNumber(phone)) {
            showErrorTip(getContext(), getContext().getString(R.string.tip_phone_format_error), new EditText[]{phoneEditText});
            return;
        }
        // The reply supplies the number, a channel number and a code; the sheet shows them and
        // offers two actions. Failures go to Response's default onError.
        Api.getSendMessageInfo(action,phone,token).execute(new Response<SendMessageInfoResponseData>(SendMessageInfoResponseData.class) {
            @Override
            public void onSucceed(SendMessageInfoResponseData responseData) {
                View view= LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_send_message_info, null);
                ActionSheetDialogV2 actionSheetDialog=new ActionSheetDialogV2.Builder(getContext()).setThemeId(R.style.ActionSheetDialogStyle).setCancelableOnTouchOutside(true).setCancelable(true)
                        .setContentView(view).build();
                View close_img= view.findViewById(R.id.close_img);
                close_img.setOnClickListener(v->{
                    actionSheetDialog.dismiss();
                });
                TextView tv_mobile=view.findViewById(R.id.tv_mobile);
                tv_mobile.setText(responseData.getData().getMobile());
                TextView tv_channel_number=view.findViewById(R.id.tv_channel_number);
                tv_channel_number.setText(responseData.getData().getChannel_number());
                TextView tv_code=view.findViewById(R.id.tv_code);
                tv_code.setText(responseData.getData().getCode());
                view.findViewById(R.id.goSend).setOnClickListener(v->{
                    try {
                        // Opens an SMS composer addressed to the channel number with the code
                        // prefilled. Any exception, such as no app handling ACTION_SENDTO, shows a
                        // toast asking the user to send it by hand.
                        Uri smsToUri =Uri.parse("smsto:"+responseData.getData().getChannel_number());
                        Intent intent =new Intent(Intent.ACTION_SENDTO,smsToUri);
                        intent.putExtra("sms_body",responseData.getData().getCode());
                        getContext().startActivity(intent);
                    }catch (Exception e){
                        CommonUtils.toast("当前设备不支持一键发送，请手动发送。");
                    }
                });

                // After the user confirms the SMS was sent, a non-cancelable progress toast stays
                // up while checkResult polls, starting at attempt 1.
                view.findViewById(R.id.hasSend).setOnClickListener(v->{
                    WJToast toast = new WJToast((Activity) getContext());
                    toast.setCancelable(false);
                    toast.showWithProgress("手机验证中",CommonUtils.dip2px(180));
                    checkResult(toast,actionSheetDialog,responseData.getData(),1);
                });
                actionSheetDialog.show();
            }
        });

    }

    /**
     * 查询客服通道验证结果，未收到短信时每秒重试一次
     * @param toast
     * @param dialog
     * @param cnt
     */
    private void checkResult(WJToast toast, ActionSheetDialogV2 dialog, SendMessageInfoResponseData.Data data,int cnt) {
        Api.getSendMessageResult(action,data.getMobile(),data.getCode(),token)
                .execute(new Response<SendMessageInfoResponseData>(SendMessageInfoResponseData.class) {
                    @Override
                    public void onSucceed(SendMessageInfoResponseData result) {
                        // Valid 0 means no SMS has been found yet. The check repeats after one
                        // second until cnt passes 10, so attempts 1 to 11 run, with about ten
                        // seconds of waiting, before failing with 0. Valid -1 fails at once, and
                        // valid 1 records the field text and marks success. Each of these outcomes
                        // dismisses the toast and the dialog.
                        if(result.getData().getValid() == 0) {//未发现有验证短信
                            if (cnt > 10) {
                                toast.dismiss();
                                dialog.dismiss();
                                checkResultFail(data.getMobile(),0);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkResult(toast, dialog,data, cnt + 1);
                                    }
                                }, 1000);
                            }
                        }else if(result.getData().getValid() == -1){//需要重发验证
                            toast.dismiss();
                            dialog.dismiss();
                            checkResultFail(data.getMobile(),-1);
                        }else if(result.getData().getValid() == 1) {//成功
                            toast.dismiss();
                            dialog.dismiss();
                            // Stores the field text with its spaces, the same form
                            // afterTextChanged compares against.
                            currentAuthMobile=phoneEditText.getText().toString().trim();
                            checkResultSuccess();
                        }
                    }
                    @Override
                    public void onError(AppError error) {

                        // Request errors share the success path's retry budget: an error on any
                        // attempt up to 10 retries after one second.
                        if(cnt>10) {
                            toast.dismiss();
                            dialog.dismiss();
                            checkResultFail(data.getMobile(),0);

                        }else{
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkResult(toast,dialog,data,cnt+1);
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * Hides the code row and tip, shows the confirmation, and forces the keyboard down.
     */
    private void showSuccessUI() {
        tv_ok.setVisibility(VISIBLE);
        phoneEditText.clearFocus();
        vCodeLayout.setVisibility(GONE);
        send_message_tip.setVisibility(GONE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0); //强制隐藏键盘
    }
    /**
     * Also clears the code and keeps the tip hidden; the tip reappears only when a countdown
     * finishes.
     */
    private void dismissSuccessUI() {
        tv_ok.setVisibility(GONE);
        vCodeLayout.setVisibility(VISIBLE);
        vCodeEditText.setText("");
        send_message_tip.setVisibility(GONE);

    }

    /**
     * Reports a failed channel check, and clears authSuccess in every case. An empty mobile falls
     * back to the field's digits. For valid 0, the dialog offers to edit the number or to resend
     * through prepareSend; its title depends on whether action is "forget", and in that case a
     * disabled field's number is masked. For valid -1, it only confirms and restores the code row.
     * Other values show nothing.
     */
    public void checkResultFail(String mobile, int valid) {
        if (TextUtils.isEmpty(mobile)) mobile=phoneEditText.getText().toString().trim().replace(" ","");
        authSuccess = false;
        if (valid==0) {
            String title=action.equals("forget")?"检查手机号":"更换手机号";
            if (action.equals("forget")){
                if(!phoneEditText.isEnabled()){
                    mobile=CommonUtils.hideMobile(mobile);
                }
            }
            new IosAlertDialog(getContext()).builder()
                    .setTitle("验证失败")
                    .setMsg(String.format(getContext().getString(R.string.tip_send_v_code_fail),mobile,title))
                    .setNegativeButton(title,v->{
                    })
                    .setPositiveButton("重新发送", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepareSend();
                        }
                    })
                    .show();
        } else if (valid==-1){
            new IosAlertDialog(getContext()).builder()
                    .setTitle("验证失败")
                    .setMsg(getContext().getString(R.string.tip_send_v_code_invalid))
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSuccessUI();
                        }
                    })
                    .show();

        }
    }
    /**
     * Marks the number verified and shows the success state; the caller sets currentAuthMobile
     * beforehand.
     */
    private void checkResultSuccess() {
        authSuccess = true;
        showSuccessUI();
    }
    /**
     * Does nothing while a countdown runs. Otherwise it checks the agreement and the number the
     * same way prepareSend does, then requests a texted code behind a progress toast.
     */
    private void sendVCodeClicked(){
        if (!checkAgreement) {
            CommonUtils.toast(getContext().getString(R.string.agreement_tip_check_err));
            return;
        }
        if (timer == null) {
            String phone = getPhone();
            if (TextUtils.isEmpty(phone)) {
                showErrorTip(getContext(), getContext().getString(R.string.tip_phone_empty), new EditText[]{phoneEditText});
                return;
            } else if (!phone.contains("****")&&!CommonUtils.isPhoneNumber(phone)) {
                showErrorTip(getContext(), getContext().getString(R.string.tip_phone_format_error), new EditText[]{phoneEditText});
                return;
            }

            WJToast toast = new WJToast((Activity) getContext());
            toast.setCancelable(false);
            toast.showWithProgress("",CommonUtils.dip2px(180));
            Response<ResponseData> response=new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData responseData) {
                    toast.dismiss();
                    // 获取成功，开启60秒倒计时，期间不可点击
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left; integer division drops the fraction, so
                            // 59999 ms shows as 59.
                            sendVCodeTextView.setText(String.format(getResources().getString(R.string.resend_v_code), millisUntilFinished / 1000));
                        }
                        // Clears timer so the button works again, enables it only for non-empty
                        // text, and reveals the tip that leads to the channel path.
                        @Override
                        public void onFinish() {
                            sendVCodeTextView.setText(R.string.resend_v_code3);
                            timer = null;
                            sendVCodeTextView.setEnabled(!TextUtils.isEmpty(phoneEditText.getText().toString()));
                            send_message_tip.setVisibility(VISIBLE);
                        }
                    };
                    // Disabled right before the countdown starts, so a second tap during the
                    // countdown cannot reach this request.
                    sendVCodeTextView.setEnabled(false);
                    timer.start();

                }
                @Override
                public void onError(AppError error) {
                    toast.dismiss();
                    // Server messages are shown with the code field greyed; network and default
                    // errors go to the base Response handling.
                    if (!error.equals(AppError.ERROR_NETWORK)&&!error.equals(AppError.ERROR_DEFAULT)) {
                        showErrorTip(getContext(), error.getMsg(), new EditText[]{vCodeEditText});
                    } else {
                        super.onError(error);
                    }
                }
            };
            // "change" sends without the token but with curretTimes; every other action sends with
            // the token.
            if(action.equals("change")){
                Api.sendVCode(phone,"change",curretTimes).execute(response);
            }else{
                Api.sendVCodeWithToken(phone,action,token).execute(response);
            }
        }
    }

}
