/*
 * Stand-in for the Shanyan one-key login SDK's auth page, which no registry here serves. A plain
 * page built from the theme the app gave OneKeyLoginManager.setAuthThemeConfig: the close control,
 * the SIM's number (masked; "本机号码" where the phone doesn't tell it), the one-key login button,
 * the agreement box with its text, and the app's custom views, each calling its own
 * ShanYanCustomInterface.onClick. The real SDK's manifest declares its page; here the app's does.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class AuthPageActivity extends Activity {
    static AuthPageActivity sShown;

    private final OneKeyLoginManager mManager = OneKeyLoginManager.getInstance();
    private ShanYanUIConfig mConfig;
    private ImageView mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShown = this;
        mConfig = mManager.mConfig != null ? mManager.mConfig : new ShanYanUIConfig.Builder().build();
        mManager.mChecked = mConfig.privacyState;

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFFFFFFF);

        RelativeLayout titleBar = new RelativeLayout(this);
        ImageView close = new ImageView(this);
        close.setImageDrawable(mConfig.navReturnImg);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp(mConfig.navReturnBtnWidth), dp(mConfig.navReturnBtnHeight));
        closeParams.leftMargin = dp(mConfig.navReturnBtnOffsetX);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        close.setOnClickListener(v -> cancel());
        titleBar.addView(close, closeParams);
        page.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, dp(48));

        RelativeLayout body = new RelativeLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(0, dp(60), 0, 0);

        TextView number = new TextView(this);
        String sim = OneKeyLoginManager.simNumber(this);
        number.setText(sim == null ? "本机号码" : sim.substring(0, 3) + "****" + sim.substring(7));
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.numberSize);
        number.setTextColor(mConfig.numberColor);
        number.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(number);

        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setTextColor(0xFFFFFFFF);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.logBtnTextSize);
        login.setBackground(mConfig.logBtnImg);
        login.setOnClickListener(v -> login(sim));
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(dp(mConfig.logBtnWidth), dp(mConfig.logBtnHeight));
        loginParams.topMargin = dp(40);
        column.addView(login, loginParams);

        LinearLayout agreement = new LinearLayout(this);
        agreement.setGravity(Gravity.CENTER_VERTICAL);
        agreement.setPadding(dp(18), dp(16), dp(18), 0);
        agreement.setOnClickListener(v -> tick(!mManager.mChecked));
        mCheckBox = new ImageView(this);
        agreement.addView(mCheckBox, dp(mConfig.checkBoxWidth), dp(mConfig.checkBoxHeight));
        TextView privacy = new TextView(this);
        String[] text = mConfig.privacyText;
        privacy.setText(text[0] + "《" + mConfig.privacyOneName + "》" + text[1] + "《" + mConfig.privacyTwoName + "》"
                + text[2] + text[3] + text[4]);
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agreement.addView(privacy);
        column.addView(agreement, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        body.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        for (ShanYanUIConfig.CustomView custom : mConfig.customViews) {
            View view = custom.view;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(v -> {
                custom.listener.onClick(this, v);
                if (custom.finishAuthPage) {
                    finish();
                }
            });
            (custom.inTitleBar ? titleBar : body).addView(view);
        }
        setContentView(page);
        showChecked();
        mManager.post(() -> mManager.mOpenListener.getOpenLoginAuthStatus(OneKeyLoginManager.CODE_AUTH_OK, "{\"message\":\"auth page opened\"}"));
    }

    void showChecked() {
        mCheckBox.setImageDrawable(mManager.mChecked ? mConfig.checkedImg : mConfig.uncheckedImg);
    }

    private void tick(boolean checked) {
        mManager.mChecked = checked;
        showChecked();
        if (mManager.mActionListener != null) {
            mManager.mActionListener.ActionListner(2, checked ? 1 : 0, checked ? "checked" : "unchecked");
        }
    }

    private void login(String sim) {
        if (!mManager.mChecked) {
            Toast.makeText(this, mConfig.privacyToastText, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mManager.mFinishAfterLogin) {
            finish();
        }
        String result = OneKeyLoginManager.loginResult(sim);
        mManager.post(() -> mManager.mLoginListener.getOneKeyLoginStatus(OneKeyLoginManager.CODE_AUTH_OK, result));
    }

    private void cancel() {
        finish();
        mManager.post(() -> mManager.mLoginListener.getOneKeyLoginStatus(OneKeyLoginManager.CODE_CANCEL, "{\"message\":\"cancelled\"}"));
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sShown == this) {
            sShown = null;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
