/*
 * Runs the app's login screen: an agreement checkbox gates WeChat and QQ login, and a phone button
 * opens the one-key auth page of the OneKeyLoginManager SDK, falling back to AccountLoginActivity
 * when that page or its token fails. onCreate wires the buttons, then either shows the protocol
 * dialog or goes straight to the phone-permission step. It can also run an app update check and,
 * in debug builds, offers a base-URL switcher. Both the one-key and the WeChat/QQ success paths
 * end in loginSucceed, which saves the login, refreshes the session and opens HomeActivity. The
 * firstLogin flag and its cache entry are shared by the click handlers and onDestroy to send
 * first-visit analytics events, and checkbox holds the agreement state that the auth page's
 * listener mirrors into and goToAccountLogin forwards.
 */
package com.minotor.wenjuanwrap;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CheckUpdateResponseData;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Config;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.ProtocolManager;
import com.minotor.wenjuanwrap.utils.StatUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

public class LoginActivity extends BaseShareableActivity {

    /**
     * 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int; checkUpdate adds it to the
     * current time to get the earliest moment an optional update prompt may show again.
     */
    public static final int CHECK_UPDATE_INTERVAL_V2 = 3 * 24 * 60 * 60 * 1000; // 3 days
    //微信/QQ账号登录
    private ImageView wxLoginLayout;
    private ImageView qqLoginLayout;
    private ImageView accountLoginTextView;
    private TextView tip4_txt;
    /**
     * Agreement box on this screen: checkAgreement reads it for WeChat and QQ, goToAccountLogin
     * forwards its state, and while the one-key auth page is open its ActionListener keeps this
     * box in step with the page's own box.
     */
    private CheckBox checkbox;
    private TextView tipTextView;
    private TextView changeHostTextView;

    private ProtocolManager protocolManager;
    /**
     * Loaded from the cache in onCreate and shared by the phone, WeChat and QQ click handlers:
     * whichever is tapped first sends its analytics event and clears the flag in memory and in the
     * cache, so later taps send none of those three events.
     */
    private boolean firstLogin;

    /**
     * Intent extra key under which goToAccountLogin passes the checkbox state on to
     * AccountLoginActivity.
     */
    public static String PROTOCOL_CHECKED = "PROTOCOL_CHECKED";

    /**
     * The click listeners set up here refer to checkbox, which is only looked up further down;
     * this works because no click can arrive before onCreate returns. The agreement gate at the
     * end decides whether the protocol dialog runs first or the phone-permission step starts at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHideKeyBordWhenTouchBlank(true);

        // Defaults to true when nothing is cached, so a fresh install reports login_view;
        // onDestroy stores false, so instances created after that skip the event.
        firstLogin = Caches.getBoolean(CacheKey.FIRST_LOGIN, true);
        if (firstLogin) {
            MobclickAgent.onEvent(this, "login_view");
        }

        int color = getResources().getColor(R.color.white);
        setStatusBar(color);

        changeHostTextView = (TextView) findViewById(R.id.changeHostTextView);
        // The host switcher label is only set up in debug builds; otherwise it is left as the
        // layout defines it.
        if (Config.isDebug) {
            initChangeHost();
        }
        // The update check runs only when the starting intent carries needUpdate=true.
        if (getIntent().getBooleanExtra("needUpdate", false)) {
            checkUpdate();
        }

        accountLoginTextView = (ImageView) findViewById(R.id.accountLoginTextView);
        accountLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //debounce
                if (isFastClick()) return;
                // Until a nonzero APP_VERSION_CODE is cached, taps on the phone-login button are
                // ignored without any message.
                if (Caches.getInt(CacheKey.APP_VERSION_CODE, 0) == 0) {
                    return;
                }

                //Check if first login
                if (firstLogin) {
                    firstLogin = false;
                    Caches.put(CacheKey.FIRST_LOGIN, firstLogin);
                    MobclickAgent.onEvent(LoginActivity.this, "login_mobile");
                }

                // The theme is rebuilt on every tap and applied before openLoginAuth, so the auth
                // page gets fresh custom views and privacy links built from the current base URL.
                OneKeyLoginManager.getInstance().setAuthThemeConfig(getConfig(getApplicationContext()), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        LogUtil.e("shanyan getOpenLoginAuthStatus", code + "    " + result);
                        // On 1000 the auth page is up: its own box is reset to unchecked and a
                        // listener mirrors later changes into checkbox. Any other code falls back
                        // to the account-login screen.
                        if (code == 1000) {
                            OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                                @Override
                                public void ActionListner(int type, int code, final String message) {
                                    // 2: checkbox state on the auth page
                                    if (type == 2) {
                                        // Any nonzero code counts as checked. Mirroring the auth
                                        // page's box into this screen's checkbox matters because
                                        // the custom WeChat/QQ views and goToAccountLogin read
                                        // checkbox, not the auth page.
                                        if (code == 0) {
                                            checkbox.setChecked(false);
                                        } else {
                                            checkbox.setChecked(true);
                                        }
                                    }
                                }
                            });
                        } else {
                            goToAccountLogin();
                        }
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        LogUtil.e("shanyan getOneKeyLoginStatus", code + "    " + result);
                        // Only code 1000 leads to parsing a token from the result JSON; an empty
                        // token and a parse failure both toast and fall back to account login.
                        if (code == 1000) {
                            String token;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                token = jsonObject.optString("token");
                                if (TextUtils.isEmpty(token)) {
                                    showToast("token解析失败");
                                    goToAccountLogin();
                                } else {
                                    // The token is exchanged with the server; success shows a
                                    // toast and goes through loginSucceed, which saves the login
                                    // before opening the home screen.
                                    Api.shanyanLogin(token).execute(new Response<LoginResponseData>(LoginResponseData.class) {
                                        @Override
                                        public void onSucceed(LoginResponseData data) {
                                            show(getString(R.string.login_success), true);
                                            loginSucceed(data);
                                        }

                                        @Override
                                        public void onError(AppError e) {
                                            // A banned account gets a modal message with the
                                            // server's text, and its button does nothing further;
                                            // every other error goes to the default Response
                                            // handling.
                                            if (e.equals(AppError.ACCOUNT_BAN)) {
                                                IosAlertDialog dialog = new IosAlertDialog(LoginActivity.this).builder();
                                                dialog.setTitle("账号异常").setMsg(e.getMsg()).setMsgGravity(Gravity.START)
                                                        .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        });
                                                dialog.show();
                                            } else {
                                                super.onError(e);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("token解析失败");
                                goToAccountLogin();
                            }
                        } else if (code != 1011) {
                            showToast(result);
                            goToAccountLogin();
                        }
                    }
                });
            }
        });

        wxLoginLayout = (ImageView) findViewById(R.id.wxLoginLayout);
        qqLoginLayout = (ImageView) findViewById(R.id.qqLoginLayout);

        tipTextView = (TextView) findViewById(R.id.tipTextView);
        addTipEvent();
        tip4_txt = (TextView) findViewById(R.id.tip4_txt);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        // Starts unchecked on each creation, so the agreement must be ticked again every time this
        // screen is built.
        checkbox.setChecked(false);

        wxLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                // With null, checkAgreement toasts the default agreement error string.
                if (checkAgreement(null)) {
                    //Check if first login
                    if (firstLogin) {
                        firstLogin = false;
                        Caches.put(CacheKey.FIRST_LOGIN, firstLogin);
                        MobclickAgent.onEvent(LoginActivity.this, "login_weixin");

                    }
                    wxLogin();
                }
            }
        });
        qqLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                if (checkAgreement(null)) {
                    //Check if first login
                    if (firstLogin) {
                        firstLogin = false;
                        Caches.put(CacheKey.FIRST_LOGIN, firstLogin);
                        MobclickAgent.onEvent(LoginActivity.this, "login_qq");
                    }
                    qqLogin();
                }
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Caches.getInt(CacheKey.APP_VERSION_CODE, 0);
            }
        });

        /**
         * check protocol
         */
        protocolManager = new ProtocolManager(this);
        // Only onAgree and onRefuse act; the other callbacks are empty.
        protocolManager.setOnChooseListener(new ProtocolManager.OnChooseListener() {
            @Override
            public void onProtocolUpdate() {

            }

            @Override
            public void onAgree() {
                // Storing the flag means later launches skip the protocol dialog and go straight
                // to checkPhonePermission at the end of onCreate.
                Caches.put(CacheKey.AGREEMENT_AGREED, true);
                checkPhonePermission();
                // prepareShanyan is called only on this path; the already-agreed branch at the end
                // of onCreate calls checkPhonePermission alone.
                prepareShanyan();
            }

            @Override
            public void onRefuse() {
                // Refusal is not final: this dialog cannot be cancelled, "no" closes the login
                // screen, and "yes" hands back to protocolManager.checkUpdate.
                final IosAlertDialog dialog = new IosAlertDialog(LoginActivity.this).builder()
                        .setTitle(getResources().getString(R.string.need_agree_title));
                dialog.setNegativeButton(getResources().getString(R.string.need_agree_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.need_agree_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        protocolManager.checkUpdate();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onAppUpdate() {

            }

            @Override
            public void onTaskFinish(boolean isFinished) {

            }
        });

        // Any launch before AGREEMENT_AGREED is stored shows the protocol dialog first, and the
        // permission step then waits for onAgree.
        if (!Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false)) {
            protocolManager.showProtocolDialog(2);
        } else {
            checkPhonePermission();
        }
    }

    /**
     * After initialising SDKs, each case settles the Tencent permission flag differently. If
     * needRequestPhone is false the flag is set true with no prompt and no ocpcActive. If
     * READ_PHONE_STATE is already granted the flag is true and ocpcActive runs. Otherwise a reason
     * dialog appears: confirming requests the permission and passes the real result to Tencent
     * before ocpcActive, while declining only calls ocpcActive and leaves the Tencent flag unset.
     */
    private void checkPhonePermission() {
        MyApplication.getInstance().initSDKs();
        if (CommonUtils.needRequestPhone()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                Tencent.setIsPermissionGranted(true);
                StatUtil.ocpcActive();
            } else {
                CommonUtils.showPermissionReasonDialog(LoginActivity.this, getString(R.string.permission_reason_device), view -> {
                    new RxPermissions(LoginActivity.this)
                            .request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    Tencent.setIsPermissionGranted(granted);
                                    StatUtil.ocpcActive();
                                }
                            });
                }, view -> {
                    StatUtil.ocpcActive();
                });
            }
        } else {
            Tencent.setIsPermissionGranted(true);
        }
    }

    /**
     * Only statusCode 1 is handled. With data, update_type below 2 and a non-empty url, type 0 is
     * optional and throttled while type 1 always shows the dialog. Missing data, an empty url or
     * type 2 and up skip the dialog and go to protocolManager.checkUpdate; request errors use the
     * default handler.
     */
    private void checkUpdate() {
        Api.checkUpdate().execute(new Response<CheckUpdateResponseData>(CheckUpdateResponseData.class) {
            @Override
            public void onSucceed(final CheckUpdateResponseData checkUpdateResponseData) {
                if (checkUpdateResponseData.getStatusCode() == 1) {
                    if (checkUpdateResponseData.getData() != null && checkUpdateResponseData.getData().getUpdate_type() < 2 && !TextUtils.isEmpty(checkUpdateResponseData.getData().getUrl())) {
                        if (checkUpdateResponseData.getData().getUpdate_type() == 0) {
                            //限定三天出现一次
                            long allowUpdateTime = Caches.getLong(CacheKey.ALLOW_UPDATE_TIME_V2, 0);
                            // The prompt shows when no time is stored or the stored time has
                            // passed, and the next allowed time becomes now plus the interval; a
                            // prompt shown at t appears again only for a check after t +
                            // 259,200,000 ms. A suppressed prompt falls through to
                            // protocolManager.checkUpdate.
                            if (allowUpdateTime == 0 || System.currentTimeMillis() > allowUpdateTime) {
                                allowUpdateTime = System.currentTimeMillis() + CHECK_UPDATE_INTERVAL_V2;
                                Caches.put(CacheKey.ALLOW_UPDATE_TIME_V2, allowUpdateTime);
                                showUpdateDialog(checkUpdateResponseData);
                            } else {
                                protocolManager.checkUpdate();
                            }
                        } else {
                            showUpdateDialog(checkUpdateResponseData);
                        }
                    } else {
                        protocolManager.checkUpdate();
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Custom dialog filled from the response's desc. For a forced update (type 1) the close icon
     * is hidden, the dialog can't be cancelled, and title and body are replaced by fixed strings.
     */
    private void showUpdateDialog(final CheckUpdateResponseData checkUpdateResponseData) {
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_check_update_layout, null);
        TextView openNowTxt = view.findViewById(R.id.open_now_txt);
        ImageView closeView = (ImageView) view.findViewById(R.id.iv_close);
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        contentTxt.setText(checkUpdateResponseData.getData().getDesc());
        openNowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a forced update the dialog stays open after a download starts, so the user
                // cannot get past it.
                if (checkUpdateResponseData.getData().getUpdate_type() != 1) {
                    dialog.dismiss();
                }
                show("正在下载...", true);
                // The url goes to DownloadManagerUtil with the APK mime type, and "问卷网" plus
                // short_ver is passed for both name arguments.
                DownloadManagerUtil.downloadByManager(LoginActivity.this, checkUpdateResponseData.getData().getUrl(), "问卷网" + checkUpdateResponseData.getData().getShort_ver(), "application/vnd.android.package-archive", "问卷网" + checkUpdateResponseData.getData().getShort_ver());
            }
        });
        // Closing an optional update goes on to the protocol check, just as the paths in
        // checkUpdate that show no dialog do.
        closeView.setOnClickListener(v -> {
            protocolManager.checkUpdate();
            dialog.dismiss();
        });

        if (checkUpdateResponseData.getData().getUpdate_type() == 1) {
            closeView.setVisibility(View.GONE);
            //强制更新设置背景
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(getString(R.string.update_force_title));
            // Overwrites the desc text set above, so forced updates always show the fixed message.
            contentTxt.setText(getString(R.string.update_force_content));
            final ImageView img = (ImageView) view.findViewById(R.id.img);
            img.setImageResource(R.drawable.update_bg_force);
            dialog.setCancelable(false);
        }
        // 80% of the display width and the full display height; a display 1080 pixels wide gives
        // (int)(1080 * 0.8) = 864.
        int dialogWidth = (int) (CommonUtils.getDisplayWidth() * 0.8);
        int dialogHeight = CommonUtils.getDisplayHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
        dialog.show();
    }


    /**
     * 授权成功的回调
     *
     * @param platform 平台名称
     * @param data     请求到的用户信息
     */
    @Override
    protected void authSuccess(final SHARE_MEDIA platform, Map<String, String> data) {
        // Overrides the base-class hook: WEIXIN maps to "weixin", QQ to "qq", and any other
        // platform sends an empty string. When Api.thirdLogin returns null, only the
        // qq_union_id_empty toast is shown and nothing is sent. Unlike the one-key path, success
        // shows no toast before loginSucceed.
        ServerRequest request = Api.thirdLogin(
                SHARE_MEDIA.WEIXIN.equals(platform) ? "weixin" :
                        (SHARE_MEDIA.QQ.equals(platform) ? "qq" : ""), data);
        if (request != null) {
            request.execute(new Response<LoginResponseData>(LoginResponseData.class) {
                @Override
                public void onSucceed(LoginResponseData data) {
                    loginSucceed(data);
                }

                @Override
                public void onError(AppError e) {
                    if (e.equals(AppError.ACCOUNT_BAN)) {
                        IosAlertDialog dialog = new IosAlertDialog(LoginActivity.this).builder();
                        dialog.setTitle("账号异常").setMsg(e.getMsg()).setMsgGravity(Gravity.START)
                                .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                    } else {
                        super.onError(e);
                    }
                }
            });
        } else {
            CommonUtils.toast(R.string.qq_union_id_empty);
        }
    }

    /**
     * Returns whether the checkbox is ticked and toasts errMsg when it isn't. A null or empty
     * errMsg falls back to agreement_tip_check_err, so the "" that getCheckTipOneKey returns for
     * an unknown operator still gives the default message.
     */
    private boolean checkAgreement(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getString(R.string.agreement_tip_check_err);
        }
        if (!checkbox.isChecked()) {
            showToast(errMsg);
            return false;
        }
        return true;
    }

    /**
     * The label shows the cached APP_HOST, or the current base URL when none is cached; tapping it
     * opens the switcher.
     */
    private void initChangeHost() {
        changeHostTextView.setVisibility(View.VISIBLE);
        String host = Caches.getString(CacheKey.APP_HOST, Api.getBaseUrl());
        changeHostTextView.setText(host);
        changeHostTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeHostDialog();
            }
        });
    }

    /**
     * Preselection runs in this order: the first two presets must match exactly, the later ones
     * match by prefix, and anything else selects custom. So if one prefix preset starts another
     * later one, the earlier radio wins.
     */
    private void showChangeHostDialog() {
        final String sourceHost = getString(R.string.default_host_1);
        final String testHost01 = getString(R.string.default_host_2);
        final String wxhost = getString(R.string.default_host_3);
        final String  defaulthost_4 = getString(R.string.default_host_4);
        final String  defaulthost_5 = getString(R.string.default_host_5);
        final String  defaulthost_6 = getString(R.string.default_host_6);
        // Every "?" is removed from the local preset before it is used for matching and for
        // filling the field.
        final String  localhost = getString(R.string.default_host_local).replace("?","");
        View dialogView = LayoutInflater.from(this).inflate(R.layout.change_host, null, false);
        final RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.change_host_radio_group);
        final EditText hostET = (EditText) dialogView.findViewById(R.id.change_host_edittext);
        String host = Caches.getString(CacheKey.APP_HOST, Api.getBaseUrl());
        hostET.setText(host);
        hostET.setSelection(hostET.getText().toString().length());//光标置于最后
        if (host.equals(sourceHost)) {
            group.check(R.id.change_host_radio81);
        } else if (host.equals(testHost01)) {
            group.check(R.id.change_host_radio_218);
        } else if (host.startsWith(wxhost)) {
            group.check(R.id.change_host_radio_wxtest01);
        }else if( host.startsWith(defaulthost_4)){
            group.check(R.id.change_host_radio_4);
        }else if( host.startsWith(defaulthost_5)){
            group.check(R.id.change_host_radio_5);
        }else if( host.startsWith(defaulthost_6)){
            group.check(R.id.change_host_radio_6);
        } else if( host.startsWith(localhost)){
            group.check(R.id.change_host_radio_local);
        }else {
            group.check(R.id.change_host_radio_custom);
        }
        // Registered only after the preselection above, so opening the dialog keeps the cached
        // host text instead of overwriting it with a preset.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.change_host_radio81:
                        hostET.setText(sourceHost);
                        break;
                    case R.id.change_host_radio_218:
                        hostET.setText(testHost01);
                        break;
                    case R.id.change_host_radio_4:
                        hostET.setText(defaulthost_4);
                        break;
                    case R.id.change_host_radio_5:
                        hostET.setText(defaulthost_5);
                        break;
                    case R.id.change_host_radio_6:
                        hostET.setText(defaulthost_6);
                        break;
                    case R.id.change_host_radio_custom:
                        // Choosing custom resets the field to just the scheme, ready for typing.
                        hostET.setText("http://");
                        break;
                    case R.id.change_host_radio_local:
                        hostET.setText(localhost);
                        break;
                    case R.id.change_host_radio_wxtest01:
                        hostET.setText(wxhost);
                        break;
                    default:
                        break;
                }
                String temp = hostET.getText().toString();
                hostET.setSelection(temp.length());//光标置于最后
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.change_host));
        dialogBuilder.setView(dialogView);
        // Only OK applies a change: the text is used as typed for the base URL, cached for later
        // launches and shown on the label. Cancel changes nothing.
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String host = hostET.getText().toString();
                        Api.setBaseUrl(host);
                        Caches.put(CacheKey.APP_HOST, host);
                        changeHostTextView.setText(host);
                    }
                }
        );
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        dialogBuilder.show();
    }

    /**
     * Below 10,000 the number is printed as is; below 10^8 it is divided by 10^4 and rounded to a
     * whole count of 万, otherwise divided by 10^8 and rounded to whole 亿. For example, 12,345
     * gives 1.2345 and then "1万". Because the tier is chosen before rounding, 99,999,999 gives
     * "10000万".
     */
    private String userNumZn(long userNum) {
        if (userNum < Math.pow(10, 4)) {
            return userNum + "";
        } else if (userNum < Math.pow(10, 8)) {
            userNum = Math.round(userNum / Math.pow(10, 4));
            return userNum + "万";
        } else {
            userNum = Math.round(userNum / Math.pow(10, 8));
            return userNum + "亿";
        }
    }

    /**
     * Same tiers as userNumZn, but one decimal is kept with half-up rounding. 12,345 gives 1.2345
     * and then "1.2万"; 12,500 gives exactly 1.25 and then "1.3万"; 123,456,789 gives "1.2亿".
     */
    private String rspdNumZn(long rspdNum) {
        if (rspdNum < Math.pow(10, 4)) {
            return rspdNum + "";
        } else if (rspdNum < Math.pow(10, 8)) {
            BigDecimal bigDecimal = new BigDecimal(rspdNum / Math.pow(10, 4));
            double bigDouble = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            return bigDouble + "万";
        } else {
            BigDecimal bigDecimal = new BigDecimal(rspdNum / Math.pow(10, 8));
            double bigDouble = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            return bigDouble + "亿";
        }
    }

    /**
     * Carries the checkbox state over under PROTOCOL_CHECKED, then finishes this screen 600 ms
     * later through a post on one of its views. It is also reached from the auth page's 其他号码 view
     * and from its failure paths.
     */
    private void goToAccountLogin() {
        startActivity(new Intent(LoginActivity.this, AccountLoginActivity.class).putExtra(PROTOCOL_CHECKED, checkbox.isChecked()));
        accountLoginTextView.postDelayed(() -> finish(), 600);
    }

    /**
     * Login info is saved before the session refresh. Only a successful refresh opens HomeActivity
     * and finishes this screen; a failed refresh goes to the default Response error handling and
     * the user stays here.
     */
    private void loginSucceed(LoginResponseData data) {
        AppManager.saveLoginInfo(data);
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    /**
     * Link span for the tip text: it is drawn in the given colour without underline, and a tap
     * opens AgreementWebViewActivity with type as the "type" extra (addTipEvent passes 0 for the
     * service part and 1 for the protocol part).
     */
    class AgreementClickableSpan extends ClickableSpan {

        private int color;
        private int type;

        public AgreementClickableSpan(int color,int type){
            this.color = color;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, AgreementWebViewActivity.class);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }

    /**
     * Only the first occurrence of each part is linked. A part missing from the text gives indexOf
     * -1 and is skipped, so its unused endIndex does no harm.
     */
    private void addTipEvent() {
        String tip = tipTextView.getText().toString();

        SpannableString spannableString = new SpannableString(tip);

        String servicePart = getString(R.string.service_part);
        String protocolPart = getString(R.string.protocol_part);
        int startIndex = tip.indexOf(servicePart);
        int endIndex = startIndex + servicePart.length();
        if (startIndex != -1) {
            spannableString.setSpan(new AgreementClickableSpan(getResources().getColor(R.color.colorTextGrey),0), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        startIndex = tip.indexOf(protocolPart);
        endIndex = startIndex + protocolPart.length();
        if (startIndex != -1) {
            spannableString.setSpan(new AgreementClickableSpan(getResources().getColor(R.color.colorTextGrey),1), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // ClickableSpan needs LinkMovementMethod to receive taps in a TextView, and the
        // transparent highlight removes the press colour on the links.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tipTextView.setText(spannableString);
    }

    /**
     * Asks the SDK for phone info once the agreement is accepted. The result is only logged and is
     * not checked before openLoginAuth.
     */
    private void prepareShanyan() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String msg) {
                LogUtil.e("shanyan getPhoneInfoStatus", code + "   " + msg);
            }
        });
    }

    /**
     * This runs on every destroy, so the cache gets false even if no login button was tapped, and
     * later instances skip the login_view event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 设置不是第一次登录
        Caches.put(CacheKey.FIRST_LOGIN, false);
    }


    /**
     * Builds the one-key auth page theme with fixed positions, an unchecked agreement box, privacy
     * links under the current base URL and a loading view. It adds three custom views: 其他号码 goes
     * to account login, while the WeChat and QQ icons need this screen's checkbox and close the
     * auth page after starting their login.
     */
    private ShanYanUIConfig getConfig(Context context) {

        Drawable logBtnDrawable = (Drawable) context.getResources().getDrawable(R.drawable.xml_selector_common_btn);
        Drawable navLiftDrawable = (Drawable) context.getResources().getDrawable(R.drawable.close_grey);
        Drawable loginbtnDrawable = (Drawable) context.getResources().getDrawable(R.drawable.checkbox_style1_checked);
        Drawable checkedDrawable = (Drawable) context.getResources().getDrawable(R.drawable.grey_unchecked);

        ImageView customView = new ImageView(this);
        customView.setImageResource(R.drawable.close_grey);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) CommonUtils.dip2px(24), (int) CommonUtils.dip2px(24));
        layoutParams.setMargins((int) CommonUtils.dip2px(11), (int) CommonUtils.dip2px(9), 0, 0);

        TextView otherNumberView = new TextView(context);
        otherNumberView.setText("其他号码");
        otherNumberView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark4a, null));
        otherNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, (int) CommonUtils.dip2px(18), 0);
        otherNumberView.setPadding(0, 0, 0, 0);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        otherNumberView.setLayoutParams(layoutParams1);

        int widthMargin = (int) CommonUtils.dip2px(37);
        int imgWidth = (int) CommonUtils.dip2px(46);
        int screenWidth = CommonUtils.getDisplayWidth();
        int bottomMargin = (int) CommonUtils.dip2px(104);
        // Centres the two icons with widthMargin between them. For example, if the values come out
        // as 1080, 138 and 111 pixels, (1080 - 276 - 111) / 2 = 346: the left icon spans 346 to
        // 484, the right one 596 to 734, leaving about 111 between them.
        int widthMargin2 = (screenWidth - 2 * imgWidth - 1 * widthMargin) / 2;
        ImageView wxImageView = new ImageView(this);
        wxImageView.setImageResource(R.drawable.login_v2_weixin);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        layoutParams2.setMargins(widthMargin2, 0, 0, bottomMargin);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wxImageView.setLayoutParams(layoutParams2);

        ImageView qqImageView = new ImageView(this);
        qqImageView.setImageResource(R.drawable.login_v2_qq);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        layoutParams3.setMargins(0, 0, widthMargin2, bottomMargin);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        qqImageView.setLayoutParams(layoutParams3);

        //自定义的loading图
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toastv2, null);
        // The loading view shows the logining text and fills the auth page, centred.
        TextView toastTextView = (TextView) linearLayout.findViewById(R.id.toastTextView);
        toastTextView.setText(getString(R.string.logining));
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(rlLayoutParams);

        // Computed once here for the WeChat and QQ checks; if no operator matches it is "", and
        // checkAgreement then uses its default message.
        String finalOperatorTip = getCheckTipOneKey();
        // The privacy URLs are joined to Api.getBaseUrl() at build time, so a host changed in the
        // debug switcher applies from the next tap.
        return new ShanYanUIConfig.Builder()
                //导航栏
                .setNavText("")
                .setNavReturnImgPath(navLiftDrawable)     //导航栏左侧图标iv
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(12)
                //隐私栏
                .setPrivacyState(false) //设置协议选项默认
                //logo2
                .setLogoHidden(true) //隐藏logo2
                .setNumFieldOffsetY(86)//手机号码的顶部 margin
                .setNumberSize(24)
                .setNumberColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDark, null)) //手机号颜色
                .setSloganOffsetY(122)
                .setShanYanSloganTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextGrey, null))
                .setSloganTextSize(12)
                //登录按钮
                .setLogBtnOffsetY(178)
                .setLogBtnImgPath(logBtnDrawable)
                .setLogBtnTextSize(18)
                .setLogBtnWidth(330)
                .setLogBtnHeight(50)
                .setCheckBoxHidden(false)
                //隐私
                .setPrivacyOffsetY(241)
                .setAppPrivacyColor(Color.parseColor("#CCCCCC"), Color.parseColor("#AAAAAA"))
                .setAppPrivacyOne("问卷网服务协议", Api.getBaseUrl() + "/register/protocol")
                .setAppPrivacyTwo("隐私政策", Api.getBaseUrl() + "/app_api/get/ystk/")
                .setPrivacyText("我已阅读并同意", "和", "", "", "")
                .setPrivacyCustomToastText(getCheckTipOneKey())
                .setPrivacyTextSize(12)
                .setPrivacyOffsetGravityLeft(true) //隐私栏设置居左
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacyOffsetX(18)
                //checkbox图
                .setCheckedImgPath(loginbtnDrawable)
                .setUncheckedImgPath(checkedDrawable)
                .setcheckBoxOffsetXY(0,0)
                .setCheckBoxWH(24,24)
                .setLoadingView(linearLayout)
                //使用自定义view
                .addCustomView(otherNumberView, true, true, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        goToAccountLogin();
                    }
                })
                .addCustomView(wxImageView, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // The check reads this screen's checkbox, which the ActionListener set up
                        // in onCreate keeps equal to the auth page's box. The auth page is closed
                        // only after wxLogin has been started.
                        if (checkAgreement(finalOperatorTip)) {
                            wxLogin();
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }
                })
                .addCustomView(qqImageView, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        if (checkAgreement(finalOperatorTip)) {
                            qqLogin();
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }
                })
                .build();
    }

    /**
     * Maps three operator type strings to their agreement tips; any other value, including null,
     * returns "".
     */
    private String getCheckTipOneKey() {
        String carrierType = OneKeyLoginManager.getInstance().getOperatorType(this);
        if ("CMCC".equals(carrierType)) {
            return "请先勾选同意《中国移动认证服务条款》和《问卷网服务协议》《隐私政策》";
        } else if ("CUCC".equals(carrierType)) {
            return "请先勾选同意《中国联通认证服务条款》和《问卷网服务协议》《隐私政策》";
        } else if ("CTCC".equals(carrierType)) {
            return "请先勾选同意《天翼服务及隐私协议》和《问卷网服务协议》《隐私政策》";
        }
        return "";
    }
}
