/*
 * Shows the app settings screen and sends taps on its rows to notification settings, account
 * management, the about page, logout or an update check. On creation it binds the views and runs a
 * silent update check, which can only reveal the new-version marker. Tapping the update row reruns
 * the same check with a progress message and, when the server returns a download URL, opens a
 * dialog that hands the package to DownloadManagerUtil. Logout clears the session through
 * AppManager, revokes the WEIXIN, QQ and SINA share authorizations and restarts the app at the
 * login screen in a fresh task.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckUpdateResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class AppSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        addContentLayout(R.layout.activity_app_set);
        setTitle(getString(R.string.app_set));
        setWhiteTheme();
        // Views must be bound before checkUpdate runs, because its success callback writes to
        // new_txt.
        bindViews();
        // Passing false keeps the startup check silent: no progress message, no "no update"
        // message and no dialog. Only the new-version marker can change.
        checkUpdate(false);
    }

    private LinearLayout mNotify_linear;
    private TextView update_txt;
    private LinearLayout update_linear;
    private TextView new_txt;
    private TextView mNotify_txt;
    private TextView mLogout_txt;
    private LinearLayout account_safety_linear;

    /**
     * Looks up the rows and attaches the one shared onClickListener, which dispatches by view id.
     * The version label is built from CommonUtils.getLocalVersionName(), so a version name of
     * 1.2.3 is shown as 版本1.2.3.
     */
    private void bindViews() {
        mNotify_linear = (LinearLayout) findViewById(R.id.notify_linear);
        mNotify_txt = (TextView) findViewById(R.id.notify_txt);
        account_safety_linear = (LinearLayout) findViewById(R.id.account_safety_linear);
        mLogout_txt = (TextView) findViewById(R.id.logout_txt);
        update_linear = (LinearLayout) findViewById(R.id.update_linear);
        update_txt = (TextView) findViewById(R.id.update_txt);
        new_txt = (TextView) findViewById(R.id.new_txt);
        mNotify_linear.setOnClickListener(onClickListener);
        mLogout_txt.setOnClickListener(onClickListener);
        update_linear.setOnClickListener(onClickListener);
        account_safety_linear.setOnClickListener(onClickListener);
        findViewById(R.id.aboutLayout).setOnClickListener(onClickListener);
        update_txt.setText("版本" + CommonUtils.getLocalVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-read on every resume so the label reflects changes made in NotifySetActivity.
        // Enabled shows an empty label and disabled shows the "off" string.
        if (CommonUtils.getNotificationOpen()) {
            mNotify_txt.setText("");
        } else {
            mNotify_txt.setText(getString(R.string.off));
        }
    }

    /**
     * One listener serves every row: the switch picks the action by the clicked view's id, and an
     * id with no case does nothing.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JSONObject jsonObject = new JSONObject();
            switch (v.getId()) {
                // 消息提醒
                case R.id.notify_linear:
                    MobclickAgent.onEvent(AppSettingActivity.this, "notify_click");
                    Intent intent = new Intent(AppSettingActivity.this, NotifySetActivity.class);
                    startActivity(intent);
                    break;

                case R.id.logout_txt:
                    // Logout asks for confirmation first; the negative button is given no listener
                    // of its own.
                    IosAlertDialog dialog = new IosAlertDialog(AppSettingActivity.this).builder().setTitle
                            (getString(R.string.logout_str))
                            .setMsg(getResources().getString(R.string.logout_title));
                    dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
                    dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The local session is cleared before the third-party authorizations
                            // are revoked. The deleteOauth calls pass no callback, so their
                            // results are not awaited before the login screen starts.
                            AppManager.logout();
                            UMShareAPI.get(AppSettingActivity.this).deleteOauth(AppSettingActivity.this, SHARE_MEDIA.WEIXIN, null);
                            UMShareAPI.get(AppSettingActivity.this).deleteOauth(AppSettingActivity.this, SHARE_MEDIA.QQ, null);
                            UMShareAPI.get(AppSettingActivity.this).deleteOauth(AppSettingActivity.this, SHARE_MEDIA.SINA, null);
                            // The login screen is started from the application context, which
                            // requires NEW_TASK. Combined with CLEAR_TASK, this removes this
                            // screen and every other activity in the task, so Back cannot return
                            // to a logged-out page.
                            Intent intentLogin = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intentLogin);
                        }
                    });
                    dialog.show();
                    break;
                case R.id.update_linear:
                    MobclickAgent.onEvent(AppSettingActivity.this, "app_setting_update_click");
                    checkUpdate(true);
                    break;
                case R.id.account_safety_linear:
                    MobclickAgent.onEvent(AppSettingActivity.this, "app_setting_safety_click");
                    // This reuses the intent variable declared in the notify case, since Java
                    // scopes it to the whole switch block; only the assignment happens here.
                    intent = new Intent(AppSettingActivity.this, AccountManagerActivity.class);
                    startActivity(intent);
                    break;
                case R.id.delete_linear:
                    intent = new Intent(AppSettingActivity.this, DeleteAccountActivity.class);
                    startActivity(intent);
                    break;
                case R.id.aboutLayout:
                    intent = new Intent(AppSettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds a custom dialog from dialog_check_update_layout showing the server's update
     * description. Callers must already have checked that getData() and its URL are non-null.
     */
    private void showUpdateDialog(CheckUpdateResponseData checkUpdateResponseData) {
        final Dialog dialog = new Dialog(AppSettingActivity.this, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(AppSettingActivity.this).inflate(
                R.layout.dialog_check_update_layout, null);
        TextView open_now_txt = (TextView) view.findViewById(R.id.open_now_txt);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView content_txt = (TextView) view.findViewById(R.id.content_txt);
        content_txt.setText(checkUpdateResponseData.getData().getDesc());
        open_now_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then the package download is queued with the
                // server URL. The title and description are both 问卷网 plus the short version, so
                // short_ver 2.0 gives 问卷网2.0, and the MIME type marks the file as an Android
                // package.
                DownloadManagerUtil.downloadByManager
                        (AppSettingActivity.this,
                                checkUpdateResponseData.getData().getUrl(),
                                "问卷网" + checkUpdateResponseData.getData().getShort_ver(),
                                "application/vnd.android.package-archive",
                                "问卷网" + checkUpdateResponseData.getData().getShort_ver()
                        );
            }
        });
        iv_close.setOnClickListener(v -> dialog.dismiss());
        // The dialog is 80% of the display width and the full display height, so a 1080-px-wide
        // screen gives an 864-px-wide dialog.
        int width = CommonUtils.getDisplayWidth();
        int height = CommonUtils.getDisplayHeight();
        dialog.setContentView(view,
                new ViewGroup.LayoutParams((int) (width * 0.8), height));
        dialog.show();
    }

    /**
     * showDialog separates the manual check from the startup one: only when it is true are the
     * progress message, the "no update" message and the update dialog shown.
     */
    private void checkUpdate(final boolean showDialog) {
        if (showDialog) {
            show(getString(R.string.check_update_ing), false);
        }
        Api.checkUpdate().execute(new Response<CheckUpdateResponseData>(CheckUpdateResponseData.class) {
            @Override
            public void onSucceed(CheckUpdateResponseData checkUpdateResponseData) {
                // Progress is hidden on both success and error, even for the silent check where
                // none was shown.
                hideProgress();
                // Only status code 1 is handled; any other code leaves the screen unchanged apart
                // from hiding progress.
                if (checkUpdateResponseData.getStatusCode() == 1) {
                    // A missing data block or a missing URL both mean no update is available.
                    if (checkUpdateResponseData.getData() == null || checkUpdateResponseData.getData().getUrl() == null) {
                        if (showDialog) {
                            show(getString(R.string.update_not_available), true);
                        }
                        return;
                    }
                    // The new-version marker is shown for both silent and manual checks whenever a
                    // URL is present.
                    new_txt.setVisibility(View.VISIBLE);
                    if (showDialog) {
                        showUpdateDialog(checkUpdateResponseData);
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                hideProgress();
            }
        });
    }
}
