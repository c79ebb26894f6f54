/*
 * Bottom-sheet dialog for sharing a report. Taps on the share channels are passed to a listener,
 * and a second panel edits whether the shared result needs a password and which result types are
 * shared: report, answers or all. builder() must run before show() or before any view is updated,
 * because it inflates the views and creates the Dialog. refreshReportSetting() copies a server
 * setting into the checkbox flags, the password field and the switch. setReportShareInfo() writes
 * the screen state back into that same setting object, sends it with Api.setReportShareInfo and
 * restores the old values if the request fails. The fields isOpen, excelCheck and detailCheck are
 * the state that both paths read and write.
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
import com.minotor.wenjuanwrap.models.ReportMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ReportShareResponseData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReportShareDialog implements View.OnClickListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private ImageView clear_img;

    private LinearLayout ll;
    private TextView mTitle_txt;
    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mWx_txt;
    private TextView mLink_txt;
    private TextView mQq_txt;
    private TextView mWb_txt;

    private LinearLayout mCheck_linear;
    private ImageView mExcel_check;
    private ImageView mDetail_check;

    private LinearLayout mPasswordLayout;
    private TextView mPassword_back_txt;
    private ImageView mClose_img;
    private CustomSwitchView mPassword_switch;
    private EditText mPassword_edt;
    private TextView mSure_txt;
    private LinearLayout passwordLinear;

    private onShareClickListener onShareClickListener;
    /**
     * True when the result is shared without a password. refreshOpenState keeps it in step with
     * the switch: switch off means isOpen is true.
     */
    private boolean isOpen;
    /**
     * The same object passed to refreshReportSetting. setReportShareInfo mutates it in place and
     * getSetting hands it back out.
     */
    private ReportShareResponseData.Data setting;
    private String pid;

    /**
     * excelCheck stands for the "report" result type and detailCheck for "answers"; both together
     * mean "all".
     */
    private boolean excelCheck;
    private boolean detailCheck;


    public final String TYPE_REPORT = "report";
    public final String TYPE_ANSWERS = "answers";
    public final String TYPE_ALL = "all";

    /**
     * Holds the last result_data_type that refreshReportSetting copied in.
     */
    private String saveType = "";//存储在库里的类型

    /**
     * Maps the two checkbox flags to the server's type string. Both checked gives "all", only
     * excel gives "report", only detail gives "answers", and neither gives null.
     */
    private String getSaveType() {

        if (excelCheck && detailCheck) {
            return TYPE_ALL;
        } else if (excelCheck && !detailCheck) {
            return TYPE_REPORT;
        } else if (!excelCheck && detailCheck) {
            return TYPE_ANSWERS;
        }

        return null;
    }

    /**
     * Keeps the default display so builder() can size the sheet to the screen width.
     */
    public ReportShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, finds every view and routes their clicks to onClick. It returns this so
     * the setters can be chained before show().
     */
    public ReportShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_share_report, null);

        mCancel_txt = (TextView) view.findViewById(R.id.cancel_txt);
        mFinish_txt = (TextView) view.findViewById(R.id.finish_txt);
        mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
        mWx_txt = (TextView) view.findViewById(R.id.wx_txt);
        mLink_txt = (TextView) view.findViewById(R.id.link_txt);
        mQq_txt = (TextView) view.findViewById(R.id.qq_txt);
        mWb_txt = (TextView) view.findViewById(R.id.wb_txt);

        mCheck_linear = (LinearLayout) view.findViewById(R.id.check_linear);
        mExcel_check = (ImageView) view.findViewById(R.id.excel_check);
        mDetail_check = (ImageView) view.findViewById(R.id.detail_check);

        mPasswordLayout = (LinearLayout) view.findViewById(R.id.passwordLayout);
        mPassword_back_txt = (TextView) view.findViewById(R.id.password_back_txt);
        mClose_img = (ImageView) view.findViewById(R.id.close_img);
        mPassword_switch = (CustomSwitchView) view.findViewById(R.id.password_switch);
        mPassword_edt = (EditText) view.findViewById(R.id.password_edt);
        mSure_txt = (TextView) view.findViewById(R.id.sure_txt);
        passwordLinear = (LinearLayout) view.findViewById(R.id.passwordLinear);
        clear_img = (ImageView) view.findViewById(R.id.clear_img);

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


        // Keeps the confirm button and clear icon in step with the field. Empty text hides the
        // clear icon and disables confirm. This also runs when clear_img or refreshReportSetting
        // calls setText("").
        mPassword_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {

                    clear_img.setVisibility(View.GONE);
                    mSure_txt.setEnabled(false);
                } else {

                    clear_img.setVisibility(View.VISIBLE);
                    mSure_txt.setEnabled(true);
                }
            }

        });

        // The view width equals the display width, the height wraps its content, and bottom
        // gravity with zero offsets anchors the sheet to the bottom edge.
        view.setMinimumWidth(display.getWidth());
        ll = (LinearLayout) view.findViewById(R.id.ll);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(display.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Sets isOpen and the matching UI. Open hides the password row and turns the switch off; not
     * open shows the row and turns the switch on. The isOpened checks skip setOpened when the
     * switch already matches.
     */
    private void refreshOpenState(boolean isOpen) {

        this.isOpen = isOpen;
        if (isOpen) {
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


    /**
     * Only valid after builder(), because dialog is null until then.
     */
    public void show() {
        dialog.show();

    }

    public ReportShareDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }


    public ReportShareDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public ReportShareDialog setCanceledOnTouchOutside(
            boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void setOnShareClickListener(onShareClickListener listener) {
        this.onShareClickListener = listener;
    }

    /**
     * wx_txt, qq_txt and wb_txt dismiss the dialog before passing the view id to the listener.
     * link_txt notifies the listener but leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_txt:
                dialog.dismiss();
                break;
            case R.id.wx_txt:
            case R.id.qq_txt:
            case R.id.wb_txt:
                dialog.dismiss();
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(v.getId());
                }

                break;
            case R.id.link_txt:
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(v.getId());
                }
                break;

            // Tapping the title opens the password panel over the share options.
            case R.id.title_txt:
                mPasswordLayout.setVisibility(View.VISIBLE);

                break;
            // Closing the panel re-applies the stored setting, which discards unsaved switch or
            // password edits.
            case R.id.password_back_txt:
                hideSoft();
                mPasswordLayout.setVisibility(View.GONE);
                refreshReportSetting(setting);

                break;
            case R.id.close_img:

                dialog.dismiss();

                break;
            // When a password is required (isOpen false), the trimmed text must be non-empty and
            // at least 6 characters; for example, "12345" shows the too-short message and nothing
            // is sent. The cast requires context to be a BaseActivity.
            case R.id.sure_txt:
                hideSoft();
                String password = mPassword_edt.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                String wjType;
                if (!isOpen) {
                    if (TextUtils.isEmpty(password)) {
                        ((BaseActivity) context).show(context.getString(R.string.password_empty), true);
                        return;
                    } else if (password.length() < 6) {
                        ((BaseActivity) context).show(context.getString(R.string.password_short), true);
                        return;
                    } else {
                        wjType = context.getResources().getString(R.string.report_share_not_open);
                        setReportShareInfo(true);
                    }
                } else {
                    wjType = context.getResources().getString(R.string.report_share_open);
                    setReportShareInfo(true);
                }
                // The panel hides after 1200 ms whatever the request's outcome. The Handler binds
                // to the UI thread, because click callbacks run there.
                new Handler().postDelayed(() -> {
                    mPasswordLayout.setVisibility(View.GONE);

                }, 1200);

                //统计密码相关
                map.put("wj_type", wjType);
                // The analytics label is the title string of the chosen open or protected state.
                MobclickAgent.onEvent(context, "report_share_password", map);
                break;
            case R.id.clear_img:

                mPassword_edt.setText("");

                break;
        }
    }

    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassword_edt.getWindowToken(), 0);
    }

    /**
     * Receives the view id of the tapped share button.
     */
    public interface onShareClickListener {
        void onClick(int resId);
    }

    public ReportShareResponseData.Data getSetting() {
        return setting;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Can be called before builder(). The setting is stored, but the views are only updated once
     * the dialog exists. After that, setting must be non-null.
     */
    public void refreshReportSetting(ReportShareResponseData.Data setting) {

        this.setting = setting;

        if (dialog == null)
            return;

        String result_data_type = setting.getResult_data_type();
        this.saveType = result_data_type;

        // A non-empty value other than the three known types leaves both flags as they were.
        if (TextUtils.isEmpty(result_data_type)) {

            excelCheck = false;
            detailCheck = false;

        } else {

            if (result_data_type.equals(TYPE_REPORT)) {
                excelCheck = true;
                detailCheck = false;

            } else if (result_data_type.equals(TYPE_ANSWERS)) {
                excelCheck = false;
                detailCheck = true;

            } else if (result_data_type.equals(TYPE_ALL)) {
                excelCheck = true;
                detailCheck = true;

            }
        }
        refreshCheckState();

        // The listeners are replaced on each refresh. Tapping the only checked box is ignored, so
        // once one type is checked at least one stays checked. For example, with excel on and
        // detail off, a tap on excel does nothing and a tap on detail gives "all". Each accepted
        // toggle saves at once with refreshSetting false.
        mExcel_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (excelCheck && !detailCheck)
                    return;

                excelCheck = !excelCheck;

                refreshCheckState();

                setReportShareInfo(false);
            }
        });

        mDetail_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (detailCheck && !excelCheck)
                    return;

                detailCheck = !detailCheck;

                refreshCheckState();

                setReportShareInfo(false);
            }
        });

        // An empty flag or "0" means no password, so the field is cleared. Otherwise the saved
        // password is restored and the cursor is placed at its end.
        String is_result_shared_pw = setting.getIs_result_shared_pw();
        if (TextUtils.isEmpty(is_result_shared_pw) || is_result_shared_pw.equals("0")) {
            mPassword_edt.setText("");

            refreshOpenState(true);
        } else {

            mPassword_edt.setText(setting.getResult_shared_pw());
            mPassword_edt.setSelection(mPassword_edt.getText().toString().length());

            refreshOpenState(false);
        }

        // Toggling the switch only changes the UI. Nothing is saved until sure_txt is tapped.
        mPassword_switch.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView switchView) {

                refreshOpenState(false);
            }

            @Override
            public void toggleToOff(CustomSwitchView switchView) {

                refreshOpenState(true);
                hideSoft();
            }
        });

    }

    /**
     * Redraws both checkboxes from the flags; it does not change them.
     */
    private void refreshCheckState() {

        if (excelCheck) {
            mExcel_check.setImageResource(R.drawable.checkbox_checked);
        } else {
            mExcel_check.setImageResource(R.drawable.checkbox_unchecked);
        }

        if (detailCheck) {
            mDetail_check.setImageResource(R.drawable.checkbox_checked);
        } else {
            mDetail_check.setImageResource(R.drawable.checkbox_unchecked);
        }
    }


    /**
     * Pushes the on-screen state into the local setting, then to the server. When refreshSetting is
     * false only the result type is taken from the screen and the saved password state is kept. setting is
     * dereferenced without a check, so refreshReportSetting must have run once before this. The
     * password is read first because refreshReportSetting below clears the field when sharing is
     * open.
     */
    private void setReportShareInfo(final boolean refreshSetting) {
        String password = mPassword_edt.getText().toString().trim();
        String is_result_shared_pw;
        boolean open = this.isOpen;
        // Example: with saved flag "1" and password "abc123", a checkbox toggle sends "1" and
        // "abc123" even if the switch or field on screen was changed.
        if (!refreshSetting) {
            String savedFlag = setting.getIs_result_shared_pw();
            open = TextUtils.isEmpty(savedFlag) || savedFlag.equals("0");
            String savedPassword = setting.getResult_shared_pw();
            password = (open || savedPassword == null) ? "" : savedPassword;
        }
        // Snapshot taken before mutation so that onError can put the setting back.
        final ReportShareResponseData.Data savedSetting = setting;
        final String oldFlag = setting.getIs_result_shared_pw();
        final String oldPassword = setting.getResult_shared_pw();
        final String oldType = setting.getResult_data_type();
        if (open) {
            is_result_shared_pw = "0";
            setting.setResult_shared_pw("");
        } else {
            is_result_shared_pw = "1";
            setting.setResult_shared_pw(password);
        }

        setting.setIs_result_shared_pw(is_result_shared_pw);
        setting.setResult_data_type(this.getSaveType());
        // Redraws the UI from the new values before the request returns.
        refreshReportSetting(setting);

        // Success posts a refresh event for the report page. On error the error is shown and the
        // local setting is restored to its previous values.
        Api.setReportShareInfo(pid, is_result_shared_pw, password, this.getSaveType())
                .execute(new Response<ReportShareResponseData>(ReportShareResponseData.class) {
                    @Override
                    public void onSucceed(ReportShareResponseData data) {
                        EventBus.getDefault().post(new ReportMessageEvent(ReportMessageEvent.Operation.REFRESH_SHARE));//通知刷新统计页面
                        // Only the explicit confirm shows a success message; checkbox saves
                        // complete silently.
                        if (refreshSetting) {
                            ((BaseActivity) context).show(context.getString(R.string.set_success), true);
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                        savedSetting.setIs_result_shared_pw(oldFlag);
                        savedSetting.setResult_shared_pw(oldPassword);
                        savedSetting.setResult_data_type(oldType);
                        // Redraws the checkboxes, field and switch from the restored values.
                        refreshReportSetting(savedSetting);
                    }
                });

    }
}
