/*
 * Shows the signed-in user's account details (avatar, name, nickname, email, phone, password
 * status and WeChat/QQ bindings) and sends each tap to the screen or dialog that changes that
 * detail. onCreate binds the rows and fills them at once from Caches through setInfo(null).
 * onResume then fetches fresh data, saves it through AppManager and calls setInfo again with the
 * server object. Binding a third-party account goes through the inherited wxLogin/qqLogin, whose
 * authSuccess callback posts a profile JSON. A successful bind or unbind fetches the user info
 * again so the rows update.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BaseUserInfoResponseData;
import com.minotor.wenjuanwrap.network.data.BindMobileResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UUBaseInfo;
import com.minotor.wenjuanwrap.ui.my_project.BindAndUnBindMobileActivity;
import com.minotor.wenjuanwrap.ui.my_project.CantMergeThirdActivity;
import com.minotor.wenjuanwrap.ui.my_project.MergeThirdActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extends the shareable base activity to reuse its third-party login flow; authSuccess is the hook
 * where a finished WeChat/QQ authorization comes back to this screen.
 */
public class UserInfoActivity extends BaseShareableActivity {

    private UserCenterItem mAvatar_view;
    private UserCenterItem mName_view;
    private UserCenterItem nickNameView;
    private UserCenterItem emailView;
    private UserCenterItem phoneView;
    private UserCenterItem passwordView;
    private UserCenterItem bindWxView;
    private UserCenterItem bindQQView;
    /**
     * Copy of the cached HAS_PASSWORD value, refreshed on every setInfo; 0 means no password is
     * set and picks SetPasswordActivity over ModifyPasswordActivity.
     */
    private int hasPassword = 0;
    /**
     * Null while no email is bound; the email row's click uses this to choose between binding and
     * unbinding.
     */
    private String email;
    //是否可以修改昵称
    private boolean canModifyNickname = true;

    /**
     * Request codes keep apart the two screens started for a result, so onActivityResult can tell
     * which one answered.
     */
    public static final int REQUEST_CODE_EDIT_NICKNAME = 1000;
    public static final int REQUEST_CODE_MERGE = 1001;

    /**
     * Screen capture is blocked before super.onCreate, and then the layout, theme, back button and
     * title are set up before the views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 防止截屏
        forbidCaptureScreen();

        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_user_info);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.info_q_type));

        // 埋点
        MobclickAgent.onEvent(UserInfoActivity.this, "user_center_view");


        // 处理Intent
        Intent intent = getIntent();
        // Defaults to true when the caller passes no extra; the value is later replaced by the
        // server's flag in setInfo and by the nickname editor's result.
        canModifyNickname = intent.getBooleanExtra("can_modify_nickname", true);

        // Views must be bound before setInfo, which writes into every row.
        bindViews();
        // Passing null shows only cached values and leaves email as "not bound" until the network
        // response supplies it.
        setInfo(null);
    }

    private void bindViews() {

        mAvatar_view = (UserCenterItem) findViewById(R.id.avatar_view);
        mName_view = (UserCenterItem) findViewById(R.id.name_view);
        nickNameView = (UserCenterItem) findViewById(R.id.nickNameView);
        emailView = (UserCenterItem) findViewById(R.id.emailView);
        phoneView = (UserCenterItem) findViewById(R.id.phoneView);
        passwordView = (UserCenterItem) findViewById(R.id.passwordView);
        bindWxView = (UserCenterItem) findViewById(R.id.bind_wx_view);
        bindQQView= (UserCenterItem) findViewById(R.id.bind_qq_view);

        nickNameView.setOnClickListener(onClickListener);
        emailView.setOnClickListener(onClickListener);
        phoneView.setOnClickListener(onClickListener);
        passwordView.setOnClickListener(onClickListener);
        bindWxView.setOnClickListener(onClickListener);
        bindQQView.setOnClickListener(onClickListener);
    }

    /**
     * Runs each time the screen comes back to the front, so changes made in child screens (phone,
     * password, email) are fetched and shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Action 1 is the value this screen uses to open the mobile screen for binding a number that
     * is not yet set.
     */
    private void goToBind() {
        Intent intent = new Intent(UserInfoActivity.this, BindAndUnBindMobileActivity.class);
        intent.putExtra("action", 1);
        startActivity(intent);
    }

    /**
     * Returns false, after showing a notice, when no phone number is cached; the password screens
     * open only when this returns true. The dialog title says "set" or "modify" based on the
     * cached HAS_PASSWORD flag, and its OK handler does nothing extra.
     */
    private Boolean checkPhoneBeforePsw() {
        if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
            IosAlertDialog dialog = new IosAlertDialog(UserInfoActivity.this).builder();
            if (Caches.getInt(CacheKey.HAS_PASSWORD, 0) == 0) {
                dialog.setTitle(getString(R.string.set_psw_title))
                        .setMsg(String.format(getString(R.string.set_psw_title_msg), getString(R.string.set_psw_title)))
                        .setMsgGravity(Gravity.START);
            } else {
                dialog.setTitle(getString(R.string.modify_psw_title))
                        .setMsg(String.format(getString(R.string.set_psw_title_msg), getString(R.string.modify_psw_title)))
                        .setMsgGravity(Gravity.START);
            }
            dialog.setPositiveButton(getString(R.string.ok3), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Only status code 1 is applied; any other status leaves the screen as it was, and network
     * errors fall to the Response default handling.
     */
    private void getUserInfo() {
        Api.getUserBaseInfo().execute(new Response<BaseUserInfoResponseData>(BaseUserInfoResponseData.class) {
            @Override
            public void onSucceed(BaseUserInfoResponseData responseData) {
                if (responseData.getStatusCode() == 1) {
                    // Saving runs before setInfo, which reads avatar, names, phone, password and
                    // binding state from Caches rather than from the response.
                    AppManager.saveUserInfo(responseData);
                    setInfo(responseData.getData());
                }
            }
        });
    }

    /**
     * One listener serves every clickable row. A fresh dialog with a Cancel button is made on each
     * click, but only the WeChat and QQ branches show it.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final IosAlertDialog dialog = new IosAlertDialog(UserInfoActivity.this).builder();
            dialog.setNegativeButton(getString(R.string.cancel), null);
            switch (v.getId()) {
                case R.id.nickNameView:{
                    Intent intent = new Intent(UserInfoActivity.this, EditNameDialog.class);
                    intent.putExtra("can_modify_nickname", canModifyNickname);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_NICKNAME);
                    break;
                }
                // With no email, the bind screen opens. With an email but no phone, a notice is
                // shown and the unbind screen is not opened. Otherwise the unbind screen gets the
                // current address.
                case R.id.emailView: {
                    if (TextUtils.isEmpty(email)) {
                        Intent intent = new Intent(UserInfoActivity.this, BindEmailActivity.class);
                        intent.putExtra("action", "bind_mail");
                        startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                            IosAlertDialog iosAlertDialog = new IosAlertDialog(UserInfoActivity.this).builder();
                            // The shared message template is filled with an empty action name
                            // here, unlike the password notice, which names set or modify.
                            iosAlertDialog.setMsg(String.format(getString(R.string.set_psw_title_msg), ""));
                            iosAlertDialog.setPositiveButton(getString(R.string.ok3), null);
                            iosAlertDialog.show();
                            break;
                        }
                        Intent emailIntent = new Intent(UserInfoActivity.this, BindEmailActivity.class);
                        emailIntent.putExtra("action", "unbound");
                        emailIntent.putExtra("email", email);
                        startActivity(emailIntent);
                    }
                    break;
                }
                // The choice rests on the cached phone: none cached opens binding, one cached
                // opens verification to change it.
                case R.id.phoneView: {
                    if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                        goToBind();
                    } else {
                        Intent intent = new Intent(UserInfoActivity.this, VerifyMobileActivity.class);
                        intent.putExtra("action", "change");
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.passwordView:{

                    // Returning rather than breaking ends the handler at once when the phone check
                    // fails.
                    if (!checkPhoneBeforePsw()) {
                        return;
                    }
                    if (hasPassword != 0) {
                        Intent pswIntent = new Intent(UserInfoActivity.this, ModifyPasswordActivity.class);
                        startActivity(pswIntent);
                    } else {
                        Intent pswIntent = new Intent(UserInfoActivity.this, SetPasswordActivity.class);
                        startActivity(pswIntent);
                    }
                    break;
                }
                // When WeChat is already bound, a confirmation dialog is shown; the phone is
                // checked again at confirm time, and with no phone the user is told to bind one
                // instead of being unbound.
                case R.id.bind_wx_view: {
                    if (Caches.getBoolean(CacheKey.BIND_WEIXIN, false)) {
                        dialog.setTitle(String.format(getResources().getString(R.string.unbind_mobile_title2), "微信"))
                                .setMsg(getString(R.string.unbind_mobile_tip2));
                        dialog.setPositiveButton(getString(R.string.unbind_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                                    show(getString(R.string.bind_mobile_please), true);
                                } else {
                                    unBindThird("weixin");
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // Starts the inherited WeChat authorization; its result comes back through
                        // authSuccess and goes on to bindThirdParty.
                        wxLogin();
                    }
                    break;
                }
                // Same flow as the WeChat row, keyed on BIND_QQ and sending source "qq".
                case R.id.bind_qq_view: {
                    if (Caches.getBoolean(CacheKey.BIND_QQ, false)) {
                        dialog.setTitle(String.format(getResources().getString(R.string.unbind_mobile_title2), "QQ"))
                                .setMsg(getString(R.string.unbind_mobile_tip2));
                        dialog.setPositiveButton(getString(R.string.unbind_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                                    show(getString(R.string.bind_mobile_please), true);
                                } else {
                                    unBindThird("qq");
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        qqLogin();
                    }
                    break;
                }
                default:break;
            }
        }
    };

    /**
     * Hides progress on both success and error. A status of 1 shows a toast and fetches the user
     * info again so the binding row shows "not bound"; any other status only hides progress.
     */
    private void unBindThird(String source) {
        showProgress();
        Api.unbindAccount(source).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 1) {
                    show(getString(R.string.unbind_success), true);
                    getUserInfo();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * Most values come from Caches; only email and the nickname permission are read from userInfo,
     * which is null on the first call from onCreate.
     */
    private void setInfo(UUBaseInfo userInfo) {
        String avatar = Caches.getString(CacheKey.USER_AVATAR);
        String name = Caches.getString(CacheKey.USER_NAME);
        String nickName = Caches.getString(CacheKey.NICK_NAME);
        if (!TextUtils.isEmpty(avatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(getApplicationContext()).load(avatar).apply(options).into(mAvatar_view.getVisibleAvatarImageView());
        }
        // An empty account name falls back to the nickname, so the name row still shows something.
        if (TextUtils.isEmpty(name)) {
            name = nickName;
        }
        if (!TextUtils.isEmpty(name)) {
            // Long names are cut to 15 characters plus an ellipsis; for example a 20-character
            // name shows as its first 15 characters followed by "...", 18 characters in all.
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
                mName_view.setDesc(name);
            } else {
                mName_view.setDesc(name);
            }
        }
        if (!TextUtils.isEmpty(nickName)) {
            if (nickName.length() > 15) {
                nickName = nickName.substring(0, 15) + "...";
                nickNameView.setDesc(nickName);
            } else {
                nickNameView.setDesc(nickName);
            }
        }
        // The permission flag is kept as it is when no server data is given, so the intent value
        // survives the first cached render.
        if (userInfo != null) {
            canModifyNickname = userInfo.isCanModifyNickname();
        }
        // A missing or empty email clears the field to null, so a later click takes the bind path
        // again.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
            email = null;
            emailView.setDescHint(getString(R.string.not_bind));
        } else {
            email = userInfo.getEmail();
            emailView.setDesc(email);
        }

        String phone = Caches.getString(CacheKey.PHONE_NUMBER);
        if (TextUtils.isEmpty(phone)) {
            phoneView.setDescHint(getString(R.string.not_bind));
        } else {
            // The cached number is passed through CommonUtils.hideMobile before display rather
            // than shown in full.
            String mobile = CommonUtils.hideMobile(phone);
            phoneView.setDesc(mobile);
        }
        // The assignment inside the condition keeps hasPassword in step with the cache, which the
        // password row's click depends on.
        if ((hasPassword = Caches.getInt(CacheKey.HAS_PASSWORD, 0)) == 0) {
            passwordView.setDescHint(getString(R.string.not_set));
        } else {
            passwordView.setDesc(getString(R.string.already_set));
        }

        boolean wxBind = Caches.getBoolean(CacheKey.BIND_WEIXIN, false);
        boolean qqBind = Caches.getBoolean(CacheKey.BIND_QQ, false);

        if (wxBind) {
            String wxName = Caches.getString(CacheKey.NAME_WEIXIN);
            // Shows the bound WeChat name when cached, and a generic "bound" label when the name
            // is empty.
            bindWxView.setDesc(TextUtils.isEmpty(wxName) ? getString(R.string.has_bind) : wxName);
        } else {
            bindWxView.setDescHint(getString(R.string.not_bind));
        }
        if  (qqBind){
            String qqName = Caches.getString(CacheKey.NAME_QQ);
            bindQQView.setDesc(TextUtils.isEmpty(qqName) ? getString(R.string.has_bind) : qqName);
        } else {
            bindQQView.setDescHint(getString(R.string.not_bind));
        }
    }

    /**
     * A nickname edit returns the updated permission flag. A merge returns RESULT_OK for success
     * and RESULT_FIRST_USER for failure; any other result, such as cancel, shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_NICKNAME) {
            if (resultCode == RESULT_OK && data != null) {
                canModifyNickname = data.getBooleanExtra("can_modify_nickname",canModifyNickname);
            }
        } else if (requestCode == REQUEST_CODE_MERGE) {
            if (resultCode == RESULT_OK) {
                show(getString(R.string.bind_success), true);
            } else if (resultCode == RESULT_FIRST_USER){
                show(getString(R.string.bind_fail), true);
            }
        }
    }

    /**
     * Maps the platform to the source string the bind API expects; platforms other than Sina,
     * WeChat and QQ leave it empty.
     */
    @Override
    protected void authSuccess(SHARE_MEDIA platform, Map<String, String> data) {
        super.authSuccess(platform, data);

        String source = "";
        if (platform.equals(SHARE_MEDIA.SINA)) {
            source = "sina";
        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            source = "weixin";
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            source = "qq";
        }

        if (data != null) {
            String id;
            // QQ is identified by its unionid field and the other platforms by uid, and that value
            // is sent as the account id.
            if (source.equals("qq")) {
                id = data.get("unionid");
            } else {
                id = data.get("uid");
            }

            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("nickname", data.get("name"));
            // 2：男 1 女 3未知，统一用3
            int sex = 3;
            if ("男".equals(data.get("gender"))) {
                sex = 2;
            } else if ("女".equals(data.get("gender"))) {
                sex = 1;
            }
            map.put("sex", sex);
            map.put("portrait", data.get("iconurl"));
            // The profile map is turned into JSON and sent along with the source and id; the
            // platform is passed too, so the error path can clear its authorization.
            bindThirdParty(source, id, CommonUtils.translateMapToJson(map), platform);
        }
    }

    /**
     * Status 0 with is_bind_other_account means the third-party account belongs to another user. A
     * mergeable case opens MergeThirdActivity for a result under REQUEST_CODE_MERGE; otherwise
     * CantMergeThirdActivity opens. Status 0 without that flag does nothing beyond hiding
     * progress.
     */
    private void bindThirdParty(final String source, final String id, String info, final SHARE_MEDIA platform) {
        showProgress();
        Api.bindThirdParty(source, id, info).execute(new Response<BindMobileResponseData>(BindMobileResponseData.class) {
            @Override
            public void onSucceed(BindMobileResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 0) {
                    // 已经绑定了其他（手机号）账户，需要验证后才能执行绑定
                    if (data.getData().isIs_bind_other_account()) {
                        if (data.getData().isCan_merge()) {
                            startActivityForResult(new Intent(UserInfoActivity.this, MergeThirdActivity.class).putExtra("source", source).putExtra("unionid", id), REQUEST_CODE_MERGE);
                        } else {
                            Intent intent = new Intent(UserInfoActivity.this, CantMergeThirdActivity.class);
                            intent.putExtra("source", source);
                            startActivity(intent);
                        }
                    }
                } else if (data.getStatusCode() == 1) {
                    // 三方登录绑定成功
                    show(getString(R.string.bind_success), true);
                    // 绑定成功需要刷新用户站息
                    getUserInfo();
                }
            }

            @Override
            public void onError(AppError error) {
                // Progress is hidden first, because both error branches below may show a message.
                hideProgress();
                // This error gets its own message naming WeChat or QQ, shown for 2000 ms; every
                // other error goes to the default handling.
                if (error == AppError.PHONE_EXIST_NEED_MERGE_ACCOUNT) {
                    String err = String.format(Locale.getDefault(), getString(R.string.app_error_third_already_exist), source.equals("weixin") ? "微信" : source.equals("qq") ? "QQ" : "");
                    show(err, true, 2000L);
                } else {
                    super.onError(error);
                }
                // 删除掉缓存中的授权信息
                UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, platform, null);
            }
        });
    }
}
