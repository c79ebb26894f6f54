/*
 * A bottom-sheet dialog for sharing a score ranking, with share targets plus a password panel that
 * edits the share password setting on the server. refreshSetting() stores the server data and maps
 * passwd_on onto isOpen, the edit text and the switch; refreshOpenState() keeps the title,
 * password row and switch consistent with isOpen. Tapping sure_txt calls postReportShareInfo(),
 * which updates setting optimistically, posts it with pid, and rolls back on error. Call
 * builder(), then refreshSetting() and setPid() before the password panel is used, then show().
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestOrderListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AssessRankShareResponseData;
import com.minotor.wenjuanwrap.network.data.ReportShareResponseData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TestScoreOrderShareDialog implements View.OnClickListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout ll;

    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mTitle_txt;

    private ImageView mClose_img;

    private TextView mWx_txt;
    private TextView mLink_txt;
    private TextView mQq_txt;
    private TextView mWb_txt;

    private CustomSwitchView mPassword_switch;
    private LinearLayout mPasswordLayout;
    private TextView mPassword_back_txt;
    private EditText mPassword_edt;

    private ImageView clear_img;
    private TextView mSure_txt;

    private LinearLayout passwordLinear;
    /**
     * True means the password is off (passwd_on 0), with the password row hidden and the switch
     * off. False means a password is required.
     */
    private boolean isOpen;

    /**
     * The last known server setting. It is null until refreshSetting() runs, and both the sure and
     * back actions dereference it.
     */
    private AssessRankShareResponseData.Data setting;

    private onShareClickListener onShareClickListener;

    /**
     * Sent with every password update; it stays null unless setPid() is called.
     */
    private String pid;

    public TestScoreOrderShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every clickable child routes to onClick, and tapping the title text opens the password
     * panel.
     */
    public TestScoreOrderShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_share_test_score, null);

        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);
        mWx_txt = view.findViewById(R.id.wx_txt);
        mLink_txt = view.findViewById(R.id.link_txt);
        mQq_txt = view.findViewById(R.id.qq_txt);
        mWb_txt = view.findViewById(R.id.wb_txt);
        mPasswordLayout = view.findViewById(R.id.passwordLayout);
        mPassword_back_txt = view.findViewById(R.id.password_back_txt);
        mClose_img = view.findViewById(R.id.close_img);
        mPassword_switch = view.findViewById(R.id.password_switch);
        mPassword_edt = view.findViewById(R.id.password_edt);
        mSure_txt = view.findViewById(R.id.sure_txt);
        passwordLinear = view.findViewById(R.id.passwordLinear);
        clear_img = view.findViewById(R.id.clear_img);

        mCancel_txt.setOnClickListener(this);
        mWx_txt.setOnClickListener(this);
        mLink_txt.setOnClickListener(this);
        mQq_txt.setOnClickListener(this);
        mWb_txt.setOnClickListener(this);
        mTitle_txt.setOnClickListener(this);
        mPassword_back_txt.setOnClickListener(this);
        mClose_img.setOnClickListener(this);
        mSure_txt.setOnClickListener(this);
        clear_img.setOnClickListener(this);

        mPassword_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon and sure_txt consistent with the field: both are off for
                // empty text and on otherwise. Setting the text from code, as refreshSetting and
                // clear_img do, fires this too.
                if (TextUtils.isEmpty(s.toString())) {
                    clear_img.setVisibility(View.GONE);
                    mSure_txt.setEnabled(false);
                } else {
                    clear_img.setVisibility(View.VISIBLE);
                    mSure_txt.setEnabled(true);
                }
            }
        });
        view.setMinimumWidth(display.getWidth());
        ll = view.findViewById(R.id.ll);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Full display width and content height, anchored to the bottom with zero offsets.
        dialog.setContentView(view, new ViewGroup.LayoutParams(display
                .getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Changes only the views and isOpen; nothing is sent to the server here. The switch is flipped
     * only when it disagrees with the requested state.
     */
    private void refreshOpenState(boolean open) {
        isOpen = open;
        if (open) {
            mTitle_txt.setText(context.getString(R.string.report_share_open));

            passwordLinear.setVisibility(View.GONE);
            if (mPassword_switch.isOpened) {
                mPassword_switch.setOpened(false);
            }
        } else {
            mTitle_txt.setText(context.getString(R.string.report_share_not_open));

            passwordLinear.setVisibility(View.VISIBLE);
            if (!mPassword_switch.isOpened) {
                mPassword_switch.setOpened(true);
            }
        }
    }


    public void show() {
        dialog.show();
    }

    public TestScoreOrderShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TestScoreOrderShareDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public TestScoreOrderShareDialog setCanceledOnTouchOutside(boolean isOutsideCancel) {
        dialog.setCanceledOnTouchOutside(isOutsideCancel);
        return this;
    }

    public void setOnShareClickListener(onShareClickListener onShareClickListener){
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_txt:
                hideSoft();
                String result = mPassword_edt.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                String state;
                if (!isOpen) {      //设置密码
                    // When the password is on, a blank trimmed password shows a message and
                    // returns before any request or analytics event.
                    if (TextUtils.isEmpty(result)) {
                        ((BaseActivity) context).show(context.getString(R.string.password_empty),
                                true);
                        return;
                    }
                    // Both branches post the same way. The only difference is the analytics label,
                    // which uses the same strings refreshOpenState() shows as the title.
                    state = context.getResources().getString(R.string.report_share_not_open);
                    postReportShareInfo(true);
                } else {
                    state = context.getResources().getString(R.string.report_share_open);
                    postReportShareInfo(true);
                }
                map.put("wj_type", state);
                MobclickAgent.onEvent(context, "report_share_password", map);
                break;
            case R.id.password_back_txt:
                hideSoft();
                mPasswordLayout.setVisibility(View.GONE);
                // Going back discards unsaved edits by reapplying the stored setting to the views.
                refreshSetting(setting);
                break;
            case R.id.close_img:
            case R.id.cancel_txt:
                dialog.dismiss();
                break;
            case R.id.title_txt:
                // The title doubles as the entry point to the password panel.
                mPasswordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.wx_txt:
            case R.id.qq_txt:
            case R.id.wb_txt:
                // No break here: wx_txt, qq_txt and wb_txt dismiss and then fall through to notify
                // the listener, while link_txt notifies without dismissing.
                dialog.dismiss();
            case R.id.link_txt:
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(v.getId());
                }
                break;
            case R.id.clear_img:
                // Clearing the text fires the watcher, which hides this icon and disables
                // sure_txt.
                mPassword_edt.setText("");
                break;
            default:
                break;
        }
    }

    private void hideSoft() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mPassword_edt.getWindowToken(), 0);
    }

    public AssessRankShareResponseData.Data getSetting() {
        return setting;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Stores data before the null check, so a call made before builder() only saves it, and later
     * calls such as the back action reuse it.
     */
    public void refreshSetting(AssessRankShareResponseData.Data data) {
        setting = data;
        if (dialog == null) {
            return;
        }

        String password = setting.getShare_passwd();


        //接口规定 传0为不开启密码保护  1为开启
        int passwordState = setting.isPasswd_on();
        // Example: passwd_on 0 makes theState true, which clears the field and calls
        // refreshOpenState(true), hiding the row and turning the switch off. passwd_on 1, or any
        // other nonzero value, fills the field with share_passwd, puts the cursor at its end, and
        // shows the row with the switch on.
        boolean theState = passwordState == 0 ? true : false;
        if (theState) {  //关
            mPassword_edt.setText("");
            refreshOpenState(true);
        } else {
            mPassword_edt.setText(password);
            mPassword_edt.setSelection(mPassword_edt.getText().toString().length());
            refreshOpenState(false);
        }

        // The listener is set again on every refresh. Toggling the switch changes only the local
        // views, and turning it off also hides the keyboard; nothing is saved until sure_txt is
        // tapped.
        mPassword_switch.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                refreshOpenState(false);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                refreshOpenState(true);
                hideSoft();
            }
        });

    }

    /**
     * Writes the new state into setting and refreshes the views before the request is sent.
     * onError shows the error and restores the previous local state.
     */
    private void postReportShareInfo(boolean showLoading) {
        String password = mPassword_edt.getText().toString().trim();
        // The old values are captured before setting changes so onError can put them back.
        final String oldPassword = setting.getShare_passwd();
        final int oldOn = setting.isPasswd_on();

        int isOn;   //接口规定 传0不开启密码  传1开启
        if (!isOpen) {
            isOn = 1; //开启
            setting.setShare_passwd(password);
        } else {
            isOn = 0;
            setting.setShare_passwd("");
        }

        setting.setPasswd_on(isOn);
        // Re-derives isOpen and the views from the passwd_on just written, so the screen matches
        // what is being sent. The trimmed field text is sent as the password in both cases, while
        // setting keeps an empty string when the password is off.
        refreshSetting(setting);        //刷新状态
        Api.postAssessRankShareSetting(pid, isOn, password)
                .execute(new Response<ReportShareResponseData>(
                        ReportShareResponseData.class) {
                    @Override
                    public void onSucceed(ReportShareResponseData data) {
                        ((BaseActivity) context).show(context.getString(R.string.set_success),
                                true);
                        // Closes the password panel 1200 ms after the success message, on a
                        // Handler bound to the calling thread's looper.
                        new Handler().postDelayed(() -> mPasswordLayout.setVisibility(View.GONE), 1200);
                        EventBus.getDefault().post(new TestOrderListMessageEvent(TestOrderListMessageEvent.Operation.REFRESH_SHARE));
                    }

                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                        setting.setShare_passwd(oldPassword);
                        setting.setPasswd_on(oldOn);
                        refreshSetting(setting);
                    }
                });
    }

    public interface onShareClickListener{
        void onClick(int id);
    }
}
