/*
 * Names every value Caches holds. Each constant is persistent unless built with false. Caches
 * writes persistent keys through to Preferences and reloads them on init, while IS_OUT_COWORK and
 * SELECTED_SPACE live only in memory and are empty after a restart. Caches.init rebuilds keys with
 * valueOf on the stored names, so renaming or removing a constant leaves its stored value unread.
 */
package com.minotor.wenjuanwrap.utils;

public enum CacheKey {
    USER_NAME,
    NICK_NAME,
    USER_AVATAR,
    USER_ID,
    MEMBER,
    PHONE_NUMBER,
    ALLOW_UPDATE_TIME,
    ALLOW_UPDATE_TIME_V2,
    JWT_TOKEN,
    JWT_REFRESH_TOKEN,
    APP_HOST,
    HAWKEYE_MID,
    NEW_FLAG,//标记新用户
    REG_SOURCE,
    BANNER_ID,
    FIRST_USE,
    FIRST_LOGIN,
    DEVICE_ID,
    CACHED_ANDROID_ID,//用来保存android id，属于持久缓存
    FLAG,//标记是否是vip用户
    CREATED_PROJECT_COUNT,//标记创建了多少项目
    CREATED_PROJECT_COUNT2,
    DOWNLOAD_APK_ID,
    NAME_QQ,
    NAME_WEIXIN,
    BIND_QQ,
    BIND_WEIXIN,
    HAS_INTO_LIB,//标记进入过题库
    HAS_CLICK_CREATE_NEW,
    HAS_PASSWORD,
    IS_BIND_THIRD_ACCOUNT,
    PROTOCOL_CHECKED, //保存已经选择过使用新版问卷豹
    APP_VERSION_CODE,
    PROTOCOL_VERSION,//最后回显给后台
    CLICK_INSERT_HORZ_FILLING_TIP,
    OAID,
    DEVICE_ID_ADVANCE,
    SHARE_MODEL_TIP, //记录是否已经显示过分享模板的提示信息
    PUSH_TOKEN,
    TRACK_ID,//设备关联id
    SOUGOU_ACTIVE,//搜狗渠道激活时，记录数据
    SOUGOU_REGISTER,//搜狗渠道注册时，记录数据
    WEBVIEW_UA,
    ANSWER_AND_SCORE_TIP,
    OCR_DATE, //用于记录ocr的now时间戳
    OCR_COUNT,//今天已经ocr的次数
    DOUYIN_REGISTER,//头条渠道注册时，记录数据
    DOUYIN_ACTIVE,//头条渠道激活时，记录数据
    XIAOMI_ACTIVE,//小米渠道激活时，记录数据
    /**
     * Holds the boolean written by AppManager.saveUserInfo: true only for the enterprise ultimate
     * package versions.
     */
    PACKAGE_STATUS,
    AGREEMENT_AGREED,//记录已经同意过的协议，","分隔协议
    BIND_SINA,//是否绑定了微博
    CLICK_INSERT_SCORE_TIP,//记录是否点击过插入分数的提示
    HAS_EDIT,//记录是否已经显示过编辑页的提示
    HAS_PROJECT_TAG,//标记是否已有项目
    MERCHANT_SETTLED,//商户入驻状态，"1"为已入驻
    SESSION_ID,
    IS_OUT_COWORK(false),//记录是否是外协
    SELECTED_SPACE(false),//记录选中的空间
    ;

    /**
     * 此字段用来确定是否需要将信息写入到持久存储中
     */
    private boolean isPersistent;

    /**
     * The no-argument constructor makes persistence the default.
     */
    CacheKey() {
        isPersistent = true;
    }

    CacheKey(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

    public boolean isPersistent() {
        return isPersistent;
    }
}
