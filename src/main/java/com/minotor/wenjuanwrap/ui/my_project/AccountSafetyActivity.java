/*
 * Shows the account-security screen, with rows for a bound mobile number, WeChat, QQ and setting
 * or changing the password, each filled from values kept in Caches. One shared click listener
 * handles every row: it opens another screen, or, for a third-party account that is already bound,
 * asks for confirmation before unbinding it. Binding starts qqLogin or wxLogin, whose authSuccess
 * callback posts the platform profile as JSON, and the server's answer may open a merge screen
 * whose result comes back through onActivityResult. After a successful bind or unbind, getUserInfo
 * fetches the profile again and hands it to AppManager.saveUserInfo, and refreshUI redraws the
 * rows from the cache.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BindMobileResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.user_center.ModifyPasswordActivity;
import com.minotor.wenjuanwrap.ui.user_center.SetPasswordActivity;
import com.minotor.wenjuanwrap.ui.user_center.VerifyMobileActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class AccountSafetyActivity extends BaseShareableActivity {
  /**
   * Sent as the "action" extra to BindAndUnBindMobileActivity; only ACTION_BIND is used in this
   * class.
   */
  public static final int ACTION_BIND = 1;
  public static final int ACTION_UNBIND = 2;
  /**
   * Request code for MergeThirdActivity; onActivityResult matches it to show the bind outcome.
   */
  public static final int REQUEST_CODE_MERGE = 1001;
  private LinearLayout mM_linear;
  private UserCenterItem mBind_mobile_view;
  private UserCenterItem mBind_wx_view;
  private UserCenterItem mBind_qq_view;
  private UserCenterItem mChange_psw_view;
  private UserCenterItem mSet_psw_view;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    forbidCaptureScreen();
    super.onCreate(savedInstanceState);
    addContentLayout(R.layout.activity_account_safety);
    setWhiteTheme();
    showBackBtn();
    // The log-off button is shown at first; refreshUI hides it again whenever
    // IS_BIND_THIRD_ACCOUNT is true.
    showRightBtn(getString(R.string.log_off), getResources().getColor(R.color.colorTextDark61));
    setTitle(getString(R.string.account_safety));
    bindViews();

    // A missing or 0 HAS_PASSWORD means no password is set, so only the "set" row shows; any other
    // value shows only the "change" row. Each visibility change is also reported to the GrowingIO
    // agent. refreshUI repeats this on every resume.
    if (Caches.getInt(CacheKey.HAS_PASSWORD, 0) == 0) {
      mChange_psw_view.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mChange_psw_view, View.GONE);
      mSet_psw_view.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mSet_psw_view, View.VISIBLE);
    } else {
      mChange_psw_view.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mChange_psw_view, View.VISIBLE);
      mSet_psw_view.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mSet_psw_view, View.GONE);

    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Reaching this screen again through a new intent means the cached account data may be out of
    // date, so it is fetched again and refreshUI runs when the answer arrives.
    VdsAgent.onNewIntent(this, intent);
    super.onNewIntent(intent);
    //需要更新用户信息
    getUserInfo();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onEvent(this,"safety_view");
    // Runs on every resume, so changes that other screens wrote to the cache appear when the user
    // comes back.
    refreshUI();
  }

  @Override
  protected void onTitleBarRightBtnClick(View v) {
    startActivity(new Intent(this, AccountManagerActivity.class));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK shows a bind success and RESULT_FIRST_USER a bind failure; any other result, such
    // as a cancelled merge, shows nothing.
    if (requestCode == REQUEST_CODE_MERGE) {
      if (resultCode == RESULT_OK) {
        show(getString(R.string.bind_success), true);
      } else if (resultCode == RESULT_FIRST_USER) {
        show(getString(R.string.bind_fail), true);
      }
    }
  }

  /**
   * One listener serves all five rows. A dialog is built on every click, but only the two unbind
   * branches show it; the cancel button's handler only reports the click.
   */
  private OnClickListener onClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      final IosAlertDialog dialog = new IosAlertDialog(
          AccountSafetyActivity.this).builder();
      dialog.setNegativeButton(
          getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
              VdsAgent.onClick(this, v);
            }
          });
      switch (v.getId()) {
        case R.id.set_psw_view:
          // Both password screens need a cached mobile number; if it is missing,
          // checkPhoneBeforePsw has already shown an explanation dialog and nothing is opened.
          if (!checkPhoneBeforePsw()) {
            return;
          }
          Intent intent2 = new Intent(AccountSafetyActivity.this, SetPasswordActivity.class);
          startActivity(intent2);
          break;
        case R.id.change_psw_view:
          if (!checkPhoneBeforePsw()) {
            return;
          }
          Intent intent = new Intent(AccountSafetyActivity.this, ModifyPasswordActivity.class);
          startActivity(intent);
          break;
        case R.id.bind_qq_view:
          // A bound QQ account asks for confirmation before unbinding; an unbound one starts the
          // QQ login, which leads to authSuccess.
          if (Caches.getBoolean(CacheKey.BIND_QQ, false)) {
            dialog.setTitle(String.format(getResources().getString(R.string.unbind_mobile_title2), "QQ")).setMsg(AccountSafetyActivity.this.getString(R.string.unbind_mobile_tip2));
            dialog.setPositiveButton(getResources().getString(R.string.unbind_sure), new OnClickListener() {

                      @Override
                      public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Unbinding goes ahead only when a mobile number is cached; otherwise the
                        // user is told to bind one first.
                        if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                          show(getString(R.string.bind_mobile_please), true);
                        } else {
                          unBindThird("qq");
                        }
                      }
                    }
            );
            dialog.show();
          } else {
            qqLogin();
          }
          break;
        case R.id.bind_wx_view:
          if (Caches.getBoolean(CacheKey.BIND_WEIXIN, false)) {
            // Same flow as QQ, with "weixin" as the unbind source and the platform's Chinese name
            // in the dialog title.
            dialog.setTitle(String.format(getResources().getString(R.string.unbind_mobile_title2), "微信")).setMsg(AccountSafetyActivity.this.getString(R.string.unbind_mobile_tip2));
            dialog.setPositiveButton(getResources().getString(R.string.unbind_sure), new OnClickListener() {

                      @Override
                      public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
                          show(getString(R.string.bind_mobile_please), true);
                        } else {
                          unBindThird("weixin");
                        }
                      }
                    }
            );
            dialog.show();
          } else {
            wxLogin();
          }
          break;
        case R.id.bind_mobile_view:
          // With no cached number, the bind-mobile screen opens; otherwise the number is changed
          // through VerifyMobileActivity with action "change".
          if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
            goToBind(AccountSafetyActivity.ACTION_BIND);
          } else {
            Intent intent1 = new Intent(AccountSafetyActivity.this, VerifyMobileActivity.class);
            intent1.putExtra("action","change");
            startActivity(intent1);

          }
          break;
        default:
      }
    }
  };

  /**
   * Must run before the password-row block in onCreate, because that block reads the fields set
   * here.
   */
  private void bindViews() {
    mM_linear = (LinearLayout) findViewById(R.id.m_linear);
    mBind_mobile_view = (UserCenterItem)
        findViewById(R.id.bind_mobile_view);
    mBind_wx_view = (UserCenterItem) findViewById(R.id.bind_wx_view);
    mBind_qq_view = (UserCenterItem) findViewById(R.id.bind_qq_view);
    mChange_psw_view = (UserCenterItem) findViewById(R.id.change_psw_view);
    mSet_psw_view = (UserCenterItem) findViewById(R.id.set_psw_view);


    mBind_mobile_view.setOnClickListener(onClickListener);
    mBind_wx_view.setOnClickListener(onClickListener);
    mBind_qq_view.setOnClickListener(onClickListener);

    mChange_psw_view.setOnClickListener(onClickListener);
    mSet_psw_view.setOnClickListener(onClickListener);
  }

  /**
   * Returns true when a mobile number is cached. Otherwise it shows a dialog titled for setting or
   * changing the password, based on HAS_PASSWORD, with that same title inserted into the message,
   * and returns false. The Boolean is unboxed at each call site.
   */
  private Boolean checkPhoneBeforePsw() {
    if (TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER))) {
      final IosAlertDialog dialog = new IosAlertDialog(
          AccountSafetyActivity.this).builder();
      if(Caches.getInt(CacheKey.HAS_PASSWORD, 0) == 0) {
        dialog.setTitle(getString(R.string.set_psw_title)).setMsg(String.format(getString(R.string.set_psw_title_msg), getString(R.string.set_psw_title))).setMsgGravity(Gravity.START);
      } else {
        dialog.setTitle(getString(R.string.modify_psw_title)).setMsg(String.format(getString(R.string.set_psw_title_msg), getString(R.string.modify_psw_title))).setMsgGravity(Gravity.START);
      }
      dialog.setPositiveButton(getString(R.string.ok3), new OnClickListener() {
        @Override
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
        }
      });
      dialog.show();
      return false;
    }
    return true;
  }

  private void goToBind(int action) {
    Intent intent = new Intent(AccountSafetyActivity.this, BindAndUnBindMobileActivity.class);
    intent.putExtra("action", action);
    startActivity(intent);
  }

  /**
   * Reads only the cache and makes no network call, so it is cheap enough to run on each resume
   * and after each profile fetch.
   */
  private void refreshUI() {

    if (Caches.getInt(CacheKey.HAS_PASSWORD, 0) == 0) {
      mChange_psw_view.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mChange_psw_view, View.GONE);
      mSet_psw_view.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mSet_psw_view, View.VISIBLE);
    } else {
      mChange_psw_view.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mChange_psw_view, View.VISIBLE);
      mSet_psw_view.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mSet_psw_view, View.GONE);
    }

    String mobile = Caches.getString(CacheKey.PHONE_NUMBER);
    Boolean isBindWx = Caches.getBoolean(CacheKey.BIND_WEIXIN, false);
    Boolean isBindSina = Caches.getBoolean(CacheKey.BIND_SINA, false);
    Boolean isBindQQ = Caches.getBoolean(CacheKey.BIND_QQ, false);

    if (TextUtils.isEmpty(mobile)) {
      mBind_mobile_view.setDesc(getString(R.string.not_bind));
    } else {
      // The number is shown masked through CommonUtils.hideMobile, never in full.
      String mobileStr = CommonUtils.hideMobile(mobile);
      mBind_mobile_view.setDesc(mobileStr);
    }

    if (isBindWx) {
      // A bound account shows its cached nickname instead of a status text.
      mBind_wx_view.setDesc(Caches.getString(CacheKey.NAME_WEIXIN));
    } else {
      mBind_wx_view.setDesc(getString(R.string.not_bind));
    }

    if (isBindQQ) {
      mBind_qq_view.setDesc(Caches.getString(CacheKey.NAME_QQ));
    } else {
      mBind_qq_view.setDesc(getString(R.string.not_bind));
    }

    if (!Caches.getBoolean(CacheKey.IS_BIND_THIRD_ACCOUNT, false)) {
      showRightBtn(getString(R.string.log_off), getResources().getColor(R.color.colorTextDark61));
    } else {
      hideRightBtn();
    }
  }

  @Override
  protected void authSuccess(SHARE_MEDIA platform, Map<String, String> data) {
    super.authSuccess(platform, data);
    // Maps the platform to the server's source name; any platform other than Sina, WeChat or QQ
    // leaves it empty.
    String source = "";
    if (platform.equals(SHARE_MEDIA.SINA)) {
      source = "sina";
    } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
      source = "weixin";
    } else if (platform.equals(SHARE_MEDIA.QQ)) {
      source = "qq";
    }
    String unionid = "";
    // QQ is identified by its "unionid" entry and every other platform by "uid".
    if (source.equals("qq")) {
      unionid = data.get("unionid");
    } else {
      unionid = data.get("uid");
    }
    Map params = new HashMap<>();
    params.put("id", unionid);
    params.put("nickname", data.get("name"));
    // Server gender codes: "男" gives 2, "女" gives 1, anything else keeps 3; for example, a profile
    // with gender "女" is sent with sex 1.
    int gender = 3;//未知
    if (data.get("gender").equals("男")) {
      gender = 2;
    } else if (data.get("gender").equals("女")) {
      gender = 1;
    }
    params.put("sex", gender);
    params.put("portrait", data.get("iconurl"));
    // The profile map is sent as a JSON string together with the source and id.
    bindThirdParty(source, unionid, CommonUtils.translateMapToJson(params));
  }

  /**
   * Status 0 with is_bind_other_account means the third-party account already belongs to another
   * user: if can_merge is set, MergeThirdActivity opens for a result, otherwise
   * CantMergeThirdActivity only explains. Status 1 means the account was bound, so success is
   * shown and the profile is fetched again. Any other status does nothing.
   */
  private void bindThirdParty(final String source, final String unionid, String userinfo) {
    showProgress();
    Api.bindThirdParty(source, unionid, userinfo).execute(new Response<BindMobileResponseData>(BindMobileResponseData.class) {
      @Override
      public void onSucceed(BindMobileResponseData result) {
        hideProgress();
        if (result.getStatusCode() == 0) {
          if (result.getData().isIs_bind_other_account()) {
            if (result.getData().isCan_merge()) {
              startActivityForResult(new Intent(AccountSafetyActivity.this, MergeThirdActivity.class).putExtra("source", source).putExtra("unionid", unionid), REQUEST_CODE_MERGE);
            } else {
              startActivity(new Intent(AccountSafetyActivity.this, CantMergeThirdActivity.class).putExtra("source", source));
            }
          }
        } else if (result.getStatusCode() == 1) {
          show(getString(R.string.bind_success), true);
          getUserInfo();
        }
      }

      @Override
      public void onError(AppError e) {
        // Hides the spinner before the base Response handles the error.
        hideProgress();
        super.onError(e);
      }
    });
  }

  /**
   * Only status 1 counts as unbound; it shows success and fetches the profile again, which redraws
   * the row as not bound.
   */
  private void unBindThird(String source) {
    showProgress();
    Api.unbindAccount(source).execute(new Response<ResponseData>(ResponseData.class) {
      @Override
      public void onSucceed(ResponseData result) {
        hideProgress();
        if (result.getStatusCode() == 1) {
          show(getString(R.string.unbind_success), true);
          getUserInfo();
        }
      }

      @Override
      public void onError(AppError e) {
        super.onError(e);
        hideProgress();
      }
    });
  }

  /**
   * Runs with no progress indicator; only status 1 updates the cache and the screen, and errors go
   * to the base Response handling.
   */
  private void getUserInfo() {
    Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
      @Override
      public void onSucceed(UserInfoResponseData result) {
        if (result.getStatusCode() == 1) {
          AppManager.saveUserInfo(result);
          refreshUI();
        }
      }

      @Override
      public void onError(AppError e) {
        super.onError(e);
      }
    });
  }
}
