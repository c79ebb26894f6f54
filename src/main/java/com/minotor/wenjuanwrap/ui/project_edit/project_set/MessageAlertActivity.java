/*
 * Edits a project's message alert settings: whether alerts are on, the alert mode, night-time
 * behaviour and which co-workers are notified. onCreate reads the current values from intent
 * extras into the switches and the currentMode and currentCoworkMode fields. It then wires pickers
 * and switch listeners that mark the screen as edited, and starts a subscription check that may
 * open MessageBindWxDialog. The save button posts all values with Api.wxMessageAlert and returns
 * the resulting values to the caller. The back button asks for confirmation only after an edit.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.WxMessageAlertCowork;
import com.minotor.wenjuanwrap.models.WxMessageAlertMode;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckWXSubscribeResponseData;
import com.minotor.wenjuanwrap.network.data.WxMessageAlertResponseData;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageAlertActivity extends BaseActivity {

    /**
     * Set by every switch toggle and picker selection and never reset, so once it is true the back
     * button always asks before leaving.
     */
    private boolean isEdit = false;

    private LinearLayout detailLayout;
    private LinearLayout alertModeLayout;
    private LinearLayout alertCoworkLayout;

    private CustomSwitchView alertSwitch;
    private CustomSwitchView nightSwitch;

    private TextView modeTextView;
    private TextView coworkTextView;

    /**
     * Entries for the mode picker wheel; a mode's position in this list decides where the wheel
     * starts.
     */
    private List<WxMessageAlertMode> modeList = new ArrayList<>(Arrays.asList(
            WxMessageAlertMode.ALL,
            WxMessageAlertMode.ONE_HOUR,
            WxMessageAlertMode.THREE_TIMES
    ));

    private List<WxMessageAlertCowork> coworkModeList = new ArrayList<>(Arrays.asList(
            WxMessageAlertCowork.ONLY_CREATOR,
            WxMessageAlertCowork.ALL_MEMBERS
    ));

    /**
     * These hold the chosen values between picker use and saving. They are initialised in onCreate
     * from the intent extras and sent as key and code on save.
     */
    private WxMessageAlertMode currentMode;
    private WxMessageAlertCowork currentCoworkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_message_alert);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.message_alert));

        boolean alertOpen = getIntent().getBooleanExtra("alert_open", false);
        String alertMode = getIntent().getStringExtra("alert_mode");
        boolean nightNotify = getIntent().getBooleanExtra("night_notify", false);
        String notifyOthersType = getIntent().getStringExtra("notify_others_type");

        // Extras arrive as plain strings and are mapped to enum values here; the text views below
        // read from these fields rather than from the raw extras.
        currentMode = WxMessageAlertMode.findByKey(alertMode);
        currentCoworkMode = WxMessageAlertCowork.findByCode(notifyOthersType);

        detailLayout = findViewById(R.id.detailLayout);
        alertModeLayout = findViewById(R.id.alertModeLayout);
        alertSwitch = findViewById(R.id.alertSwitch);
        nightSwitch = findViewById(R.id.nightSwitch);
        modeTextView = findViewById(R.id.alertModeTextView);
        coworkTextView = findViewById(R.id.alertCoworkTextView);
        alertCoworkLayout = findViewById(R.id.alertCoworkLayout);

        // 免打扰是个反的
        alertSwitch.setOpened(alertOpen);
        // The switch is shown opened when night_notify is false, and the save call negates it
        // back, so an opened switch is sent as false.
        nightSwitch.setOpened(!nightNotify);
        modeTextView.setText(currentMode.getText());
        coworkTextView.setText(currentCoworkMode.getText());

        // detailLayout holds the detail rows; it is visible only while alerts are on, matching the
        // toggle handling below.
        if (alertOpen) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
        }

        // Each toggle passes the target state to toggleSwitch itself and marks the screen edited.
        // Turning alerts off hides the detail rows but keeps their values, which are still sent on
        // save.
        alertSwitch.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                isEdit = true;
                view.toggleSwitch(true);
                detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                isEdit = true;
                view.toggleSwitch(false);
                detailLayout.setVisibility(View.GONE);
            }
        });

        nightSwitch.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                isEdit = true;
                view.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                isEdit = true;
                view.toggleSwitch(false);
            }
        });

        alertModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel starts at the current mode's position. A selection updates currentMode
                // and its label, and counts as an edit even when the same mode is picked again.
                CommonPickerDialog<WxMessageAlertMode> dialog = new CommonPickerDialog<WxMessageAlertMode>(MessageAlertActivity.this).builder();
                dialog.initWheel(modeList);
                dialog.setCurrent(ListUtil.getPosition(modeList, currentMode));
                dialog.setOnSelectListener(finalSelected -> {
                    isEdit = true;
                    MessageAlertActivity.this.currentMode = finalSelected;
                    modeTextView.setText(currentMode.getText());
                });
                dialog.show();
            }
        });

        alertCoworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the mode picker, applied to the co-work choice and its label.
                CommonPickerDialog<WxMessageAlertCowork> dialog = new CommonPickerDialog<WxMessageAlertCowork>(MessageAlertActivity.this).builder();
                dialog.initWheel(coworkModeList);
                dialog.setCurrent(ListUtil.getPosition(coworkModeList, currentCoworkMode));
                dialog.setOnSelectListener(finalSelected -> {
                    isEdit = true;
                    MessageAlertActivity.this.currentCoworkMode = finalSelected;
                    coworkTextView.setText(currentCoworkMode.getText());
                });
                dialog.show();
            }
        });

        // The subscription check runs on each creation, independent of the loaded settings.
        checkWXSubscribe();
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // Without edits the screen closes at once. With edits the user must confirm; the negative
        // button has no listener of its own, so only the positive one calls finish.
        if (isEdit) {
            IosAlertDialog dialog = new IosAlertDialog(this)
                    .builder()
                    .setTitle(getResources().getString(R.string.password_cancel));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // The project id comes from the project_id extra. Mode and co-work values are sent even
        // when alerts are switched off.
        Api.wxMessageAlert(
                getIntent().getStringExtra("project_id"),
                alertSwitch.isOpened(),
                currentMode.getKey(),
                !nightSwitch.isOpened(),
                currentCoworkMode.getCode()
        ).execute(new Response<WxMessageAlertResponseData>(WxMessageAlertResponseData.class) {
            @Override
            public void onSucceed(WxMessageAlertResponseData data) {
                // Three of the returned extras come from the server's reply, but
                // notify_others_type is taken from the local choice. A reply without data leaves
                // the screen open and sets no result.
                if (data != null && data.getData() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("alert_open", data.getData().isAlertOpen());
                    intent.putExtra("alert_mode", data.getData().getAlertMode());
                    intent.putExtra("night_notify", data.getData().isNightNotify());
                    intent.putExtra("notify_others_type", currentCoworkMode.getCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Opens the binding dialog only when the account is unbound or unsubscribed and a QR code URL
     * is present. A bound and subscribed account, or an empty URL, does nothing. The URL is passed
     * on as the qrcode_url extra.
     */
    private void checkWXSubscribe() {
        Api.checkWXSubscribe().execute(new Response<CheckWXSubscribeResponseData>(CheckWXSubscribeResponseData.class) {
            @Override
            public void onSucceed(CheckWXSubscribeResponseData data) {
                if (
                        data != null
                        && data.getData() != null
                        && (!data.getData().isBindWeiXin() || !data.getData().isSubscribe())
                        && !TextUtils.isEmpty(data.getData().getQrcodeUrl())
                ) {
                    Intent intent = new Intent(MessageAlertActivity.this, MessageBindWxDialog.class);
                    intent.putExtra("qrcode_url", data.getData().getQrcodeUrl());
                    startActivity(intent);
                }
            }
        });
    }
}
