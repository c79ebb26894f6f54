/*
 * Holds the event names and variable values used with the GrowingIO analytics SDK. They are
 * grouped by feature: sign-up, publishing, floating layers, SMS verification, advertising, goods,
 * search and the epidemic entry points. The class has only public static final String fields and
 * no methods.
 */
package com.minotor.wenjuanwrap.utils;

public class GioStatUtil {

    /**
     * These are compile-time constants, so callers compile the text in, and changing a value means
     * rebuilding those callers. Keep each text exactly, since Java strings are case-sensitive and
     * the file mixes Android and android prefixes.
     */
    public static final String GIO_EVENT_REGISTER = "new_register";
    public static final String GIO_EVENT_QUOTE_SUCCESS = "android_quotetemplate_success";
    public static final String GIO_EVENT_PUBLISH_SUCCESS = "android_publishproject_success";
    /**
     * These three end in an underscore, so text appended to them forms a longer event name rather
     * than a separate one.
     */
    public static final String GIO_FLOATING_WINDOW_CLICK = "backstage_android_popup_window_click_";
    public static final String GIO_FLOATING_SHOW = "backstage_android_floating_layer_show_";
    public static final String GIO_FLOATING_CLICK = "backstage_android_floating_layer_click_";

    /**
     * 分享邀请
     */
    public static final String GIO_EVENT_SAMPLE_INVITATION = "Sample_fission_Invitation";
    public static final String GIO_STUDENT_SAMPLE = "for_student_special_sample";
    public static final String GIO_STUDENT_SAMPLE_EX = "professional_sample_service";

    /**
     * 创建项目成功
     */
    public static final String GIO_EVENT_CREATE_PROJECT_SUCCESS = "android_createproject_success";
    /**
     * 红包活动
     */
    public static final String GIO_EVENT_BONUS_VERIFY_DIALOG = "android_redpacket_authentication_popupwindow";
    public static final String GIO_EVENT_BONUS_VERIFY_SUCCESS = "android_redpacket_authentication_successful";
    /**
     * Only the two verification events below share the auto_sms_verification stem; the link and
     * single-send events use other names.
     */
    public static final String GIO_EVENT_MESSAGE = "message_link";
    public static final String GIO_EVENT_MESSAGE_VERI = "auto_sms_verification";
    public static final String GIO_EVENT_MESSAGE_POP = "auto_sms_verification_pop";
    public static final String GIO_EVENT_MESSAGE_SEND = "sms_verification_one_send";
    /**
     * Three numbered events share the stolen_verification stem: a plain one and mobile and
     * password variants.
     */
    public static final String GIO_STEAL_1 = "stolen_verification";
    public static final String GIO_STEAL_2 = "stolen_verification_mobile";
    public static final String GIO_STEAL_3 = "stolen_verification_password";

    /**
     * 广告
     */
    public static final String GIO_ADVERTISE_SHOW = "Android_advertise_show";
    public static final String GIO_ADVERTISE_JUMP = "Android_advertise_jump";
    public static final String GIO_ADVERTISE_CLICK = "Android_advertise_click";

    public static final String GIO_GOODS_Q = "Android_q_goods";
    public static final String GIO_GOODS_OPEN_PAY = "Android_goods_open_pay";
    public static final String GIO_GOODS_COPY_LINK = "Android_goods_copylink";

    /**
     * 搜索入口点击
     */
    public static final String GIO_EVENT_SEARCH = "android_search";
    public static final String GIO_EVENT_SEARCH_PAGE = "android_searchpage";
    public static final String GIO_EVENT_SEARCH_HOT = "android_searchhot";
    public static final String GIO_EVENT_SEARCH_SCENE = "android_searchscene";
    /**
     * 点击分享按钮
     */
    public static final String GIO_EVENT_SEARCH_SHARE = "android_searchshare";
    /**
     * 点击收藏按钮
     */
    public static final String GIO_EVENT_SEARCH_COLLECT = "android_searchcollect";

    /**
     * 搜索页类型
     */
    public static final String GIO_VAR_SEARCH_PAGE_RESULT = "result";
    /**
     * With result above, guide is the other search page type value; these two are values rather
     * than event keys.
     */
    public static final String GIO_VAR_SEARCH_PAGE_GUIDE = "guide";

    /**
     * 疫情
     */
    public static final String GIO_EVENT_NCOV_ENTRANCE_CLICK = "assault_android_entrance";
    /**
     * Both epidemic events share the assault stem, one for the entrance and one for the floating
     * window.
     */
    public static final String GIO_EVENT_NCOV_POPUP_CLICK = "assault_floating_window_android";
}
