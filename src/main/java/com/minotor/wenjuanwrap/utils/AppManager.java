/*
 * Keeps the signed-in user's state in step across the app. Login and profile responses are copied
 * into Caches and a few Hawk entries. Logout blanks them and removes the push alias, the MTrack
 * session, per-user settings and cookies. The other helpers start screens with Intents or post
 * EventBus events. The push alias is the MD5 of the user id: saveLoginInfo registers it, and
 * logout removes it by rehashing the cached USER_ID. The class keeps no state of its own.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.bytedance.applog.AppLog;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.WxShareResult;
import com.minotor.wenjuanwrap.network.PersistentCookieStore;
import com.minotor.wenjuanwrap.network.data.BaseUserInfoResponseData;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.UUBaseInfo;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.sql.UserSettingDao;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public class AppManager {

    /**
     * Skips a null response or user. Otherwise it caches identity and both JWT tokens, then ties
     * analytics, per-user settings and the push alias to that user id.
     */
    public static void saveLoginInfo(LoginResponseData loginResponseData) {
        if (loginResponseData != null && loginResponseData.getUser() != null) {
            Caches.put(CacheKey.NICK_NAME, loginResponseData.getUser().getNickName());
            Caches.put(CacheKey.USER_AVATAR, loginResponseData.getUser().getPortrait());
            Caches.put(CacheKey.USER_ID, loginResponseData.getUser().getUserId());
            Caches.put(CacheKey.NEW_FLAG, loginResponseData.getUser().getNew_flag());
            Caches.put(CacheKey.JWT_TOKEN, loginResponseData.getUser().getToken());
            Caches.put(CacheKey.JWT_REFRESH_TOKEN, loginResponseData.getUser().getRefresh_token());

            // The same hash is the AppLog unique ID and the push alias, and logout rebuilds it
            // from USER_ID to remove the alias.
            String md5id = MD5Util.getMD5String(loginResponseData.getUser().getUserId());
            if (CommonUtils.isDouYinChannel()) {
                AppLog.setUserUniqueID(md5id);
            }
            StatUtil.afterLoginReport(loginResponseData.getUser());
            //在数据库中创建当前用户的配置
            UserSettingDao.getInstance().refreshCurrentUserSetting(loginResponseData.getUser().getUserId());
            // The callback only logs; a failed alias registration does not undo the login.
            PushAgent.getInstance(MyApplication.getInstance()).addAlias(md5id, "wenjuan", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    LogUtil.e("addAlias", s + "");
                }
            });
        }
    }

    /**
     * A null response or null data changes nothing. Keys the response lacks keep their earlier
     * values, for example the QQ and WeChat keys when third_party is null.
     */
    public static void saveUserInfo(UserInfoResponseData userInfo) {
        if (userInfo != null && userInfo.getData() != null) {
            Caches.put(CacheKey.USER_AVATAR, userInfo.getData().getPortrait());
            Caches.put(CacheKey.NICK_NAME, userInfo.getData().getNickname());
            Caches.put(CacheKey.PHONE_NUMBER, userInfo.getData().getMobile());
            Caches.put(CacheKey.FLAG, userInfo.getData().getFlag());
            Caches.put(CacheKey.CREATED_PROJECT_COUNT, userInfo.getData().getCreated_project_count());
            Caches.put(CacheKey.CREATED_PROJECT_COUNT2, userInfo.getData().getCreated_project_count2());
            Caches.put(CacheKey.HAS_PASSWORD, userInfo.getData().isHas_pwd());
            //判断是否绑定了qq或者微信
            Caches.put(CacheKey.IS_BIND_THIRD_ACCOUNT, userInfo.getData().isIs_bind_third_account());
            if (userInfo.getData().getThird_party() != null) {
                Caches.put(CacheKey.NAME_QQ, userInfo.getData().getThird_party().getQq().getNickname());
                Caches.put(CacheKey.NAME_WEIXIN, userInfo.getData().getThird_party().getWeixin().getNickname());

                Caches.put(CacheKey.BIND_QQ, userInfo.getData().getThird_party().getQq().isIs_bound());
                Caches.put(CacheKey.BIND_WEIXIN, userInfo.getData().getThird_party().getWeixin().isIs_bound());
            }
            // PACKAGE_STATUS is true only for the two enterprise ultimate version strings; a
            // missing package_status, a null version or any other string caches false.
            Boolean status = false;
            if (userInfo.getData().getPackage_status() != null) {
                if (userInfo.getData().getPackage_status().getVersion() != null) {
                    if ("enterprise_ultimate_free_version".equals(userInfo.getData().getPackage_status().getVersion())
                            || "enterprise_ultimate_version".equals(userInfo.getData().getPackage_status().getVersion())) {
                        status = true;
                    }
                }
            }
            Caches.put(CacheKey.PACKAGE_STATUS, status);
            // The raw version goes to Hawk under package_version, written as null when absent so
            // an older value is not left behind.
            if (userInfo.getData() != null && userInfo.getData().getPackage_status() != null
                    && userInfo.getData().getPackage_status().getVersion() != null) {
                Hawk.put("package_version", userInfo.getData().getPackage_status().getVersion());
            } else {
                Hawk.put("package_version", null);
            }
        }
    }

    /**
     * Unlike the other overload, this one also caches USER_NAME and stores HAS_PASSWORD as 1 or 0.
     * The cached text is therefore "1"/"0" after this call but "true"/"false" after the other
     * overload.
     */
    public static void saveUserInfo(BaseUserInfoResponseData userInfo) {
        if (userInfo != null && userInfo.getData() != null) {
            Caches.put(CacheKey.USER_AVATAR, userInfo.getData().getPortrait());
            Caches.put(CacheKey.USER_NAME, userInfo.getData().getUsername());
            Caches.put(CacheKey.NICK_NAME, userInfo.getData().getNickname());
            Caches.put(CacheKey.PHONE_NUMBER, userInfo.getData().getMobile());
            Caches.put(CacheKey.HAS_PASSWORD, userInfo.getData().isHasPassword() ? 1 : 0);

            List<UUBaseInfo.UUThirdPartBindStatus> thirdPartBindStatus = userInfo.getData().getThirdPartBindStatus();
            boolean isBind = false;
            // Entries are matched case-insensitively to "qq" and "wechat", and others are ignored.
            // A list with neither leaves IS_BIND_THIRD_ACCOUNT false and the name and bind keys
            // unchanged.
            for (UUBaseInfo.UUThirdPartBindStatus thirdPart : thirdPartBindStatus) {
                //判断是否绑定了qq或者微信
                if (thirdPart.getThirdPart().equalsIgnoreCase("qq")) {
                    Caches.put(CacheKey.NAME_QQ, thirdPart.getThirdPartNickname());
                    Caches.put(CacheKey.BIND_QQ, thirdPart.isStatus());
                    isBind = true;
                }
                if (thirdPart.getThirdPart().equalsIgnoreCase("wechat")) {
                    Caches.put(CacheKey.NAME_WEIXIN, thirdPart.getThirdPartNickname());
                    Caches.put(CacheKey.BIND_WEIXIN, thirdPart.isStatus());
                    isBind = true;
                }
            }
            Caches.put(CacheKey.IS_BIND_THIRD_ACCOUNT, isBind);
        }
    }

    /**
     * Clears the session locally and starts no screen; goLogin does that.
     */
    public static void logout() {
        // Must run before USER_ID is blanked below, since the alias to delete is rebuilt from the
        // cached id.
        String md5id = MD5Util.getMD5String(Caches.getString(CacheKey.USER_ID));
        PushAgent.getInstance(MyApplication.getInstance()).deleteAlias(md5id, "wenjuan", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtil.e("deleteAlias", s + "");
            }
        });
        // Keys are overwritten, not removed, so afterwards getString returns "" and getBoolean
        // returns false. NEW_FLAG gets 0 so getInt can still parse it.
        Caches.put(CacheKey.USER_NAME, "");
        Caches.put(CacheKey.NICK_NAME, "");
        Caches.put(CacheKey.USER_AVATAR, "");
        Caches.put(CacheKey.USER_ID, "");
        Caches.put(CacheKey.JWT_TOKEN, "");
        Caches.put(CacheKey.JWT_REFRESH_TOKEN, "");
        Caches.put(CacheKey.HAWKEYE_MID, "");
        Caches.put(CacheKey.NEW_FLAG, 0);
        Caches.put(CacheKey.PHONE_NUMBER, "");
        Caches.put(CacheKey.BIND_QQ, false);
        Caches.put(CacheKey.BIND_WEIXIN, false);
        Caches.put(CacheKey.IS_BIND_THIRD_ACCOUNT, false);
        Caches.put(CacheKey.NAME_WEIXIN, "");
        Caches.put(CacheKey.NAME_QQ, "");
        Caches.put(CacheKey.DOUYIN_REGISTER, "");
        Caches.put(CacheKey.SOUGOU_REGISTER, "");
        Hawk.delete("selected_space");
        //为hawkeye记录
        if (MTrack.getInstance() != null){
            MTrack.getInstance().logout();
        }
        UserSettingDao.getInstance().clear();
        PersistentCookieStore.getInstance(MyApplication.getInstance()).clear();//清空客户端的cookie信息
        CookieManager.getInstance().removeAllCookies(null);//清空H5的 cookie信息
        // Project filter selections held in Constants are dropped so the next account starts
        // without them.
        Constants.projectFilterResultMap.clear();
        // The AppLog unique ID is reset under the same channel check that set it at login.
        if (CommonUtils.isDouYinChannel()){
            AppLog.setUserUniqueID(null);
        }
    }

    /**
     * Uses the caller's context without FLAG_ACTIVITY_NEW_TASK, so it needs an Activity context;
     * the no-argument overload works from any context.
     */
    public static void goHomeActivityList(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("intent_action", "to_list");
        context.startActivity(intent);
    }

    public static void goHomeActivityList() {
        Intent intent = new Intent(MyApplication.getInstance(), HomeActivity.class);
        intent.putExtra("intent_action", "to_list");
        // setFlags replaces any flags with CLEAR_TOP, which finishes activities above an existing
        // HomeActivity in its task; NEW_TASK is then added.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //从非Activity的上下文启动，需要FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    public static void goLogin() {
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * Posts on the default EventBus and returns at once; if no subscriber is registered, nothing
     * receives it.
     */
    public static void refreshMyProjectList() {
        EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));
    }

    public static void refreshProjectDetail() {
        refreshProjectDetail(false);
    }

    /**
     * true posts ADD and false posts REFRESH; the no-argument overload uses REFRESH.
     */
    public static void refreshProjectDetail(boolean add) {
        if (add) {
            EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.ADD));
        } else {
            //刷新题目列表
            EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.REFRESH));
        }
    }

    public static void downloadComplete(@Nullable String path) {
        EventBus.getDefault().post(new DownloadMessageEvent(path));
    }

    public static void showCreateTip() {
        EventBus.getDefault().post(new HomePageMessageEvent<>(HomePageMessageEvent.Type.CREATE_TIP));
    }

    /**
     * Posts the result object itself, so subscribers receive it by its WxShareResult type.
     */
    public static void broadcastWxResult(WxShareResult result) {
        EventBus.getDefault().post(result);
    }

}
