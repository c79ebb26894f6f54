/*
 * Holds the analytics event IDs and property keys, and sends the login, registration and
 * ad-channel reports. afterLoginReport picks a path from the login result. A new user is tracked
 * as "register" through MTrack and GameReportHelper, and ocpcRegister is then called. A returning
 * user is tracked as "login". ocpcActive and ocpcRegister report conversions to the Douyin and
 * Xiaomi channels, each guarded by a boolean flag in Caches that is written from the report
 * callback. statisticsDid sends one request through Api and ignores its outcome.
 */
package com.minotor.wenjuanwrap.utils;

import android.os.Build;

import com.bytedance.applog.game.GameReportHelper;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;

import java.util.HashMap;
import java.util.Locale;

/**
 * 事件分析
 *
 */
public class StatUtil {

    /**
     * This is a property-map key, not an event ID; it goes into the map sent with an event.
     */
    public static final String EVENT_MAP_KEY_TYPE = "wj_type";  //问卷类型

    /**
     * 登录页面
     */
    public static final String EVENT_ID_LOGIN_VIEW = "login_view";//登录页面访问
    public static final String EVENT_ID_LOGIN_WEIXIN = "login_weixin";//微信
    public static final String EVENT_ID_LOGIN_QQ = "login_qq";//QQ
    /**
     * Values in each group share a page prefix, such as login_, so events from one screen can be
     * grouped by their string.
     */
    public static final String EVENT_ID_LOGIN_MOBILE = "login_mobile";//手机号

    /**
     * 首页
     */
    public static final String EVENT_ID_HOME_PAGE_VIEW = "home_page_view";//首页访问
    public static final String EVENT_ID_HOME_PAGE_CREATE_NEW = "home_page_create_new";//创建新项目
    public static final String EVENT_ID_HOME_PAGE_SEARCH = "home_page_search";//搜索
    public static final String EVENT_ID_HOME_PAGE_MODEL_SUBJECT_CLICK = "home_page_model_subject_click";//点击问卷模板专题

    /**
     * 模板
     */
    public static final String EVENT_ID_TEMPLATE_VIEW = "template_view";//模板页面访问
    public static final String EVENT_ID_TEMPLATE_COPY = "template_copy";//模板页面复制

    /**
     * 新建页操作点击
     */
    public static final String EVENT_ID_CREATE_PAGE_CLICK = "create_page_click";//新建页面点击
    /**
     * The sent string is tab_create_new, not a _view string as the constant name suggests; the
     * event is identified by the value, not by the constant name.
     */
    public static final String EVENT_ID_TAB_CREATE_VIEW = "tab_create_new";//新建处访问

    /**
     * 项目列表
     */
    public static final String EVENT_ID_LIST_PAGE_VIEW = "list_page_view";//项目列表页面访问
    public static final String EVENT_ID_LIST_PAGE_BANNER_CLICK = "list_page_banner_click";//项目列表页面banner点击
    public static final String EVENT_ID_LIST_PAGE_USERCENTER_CLICK = "list_page_usercenter_click";//项目列表页面用户中心点击
    public static final String EVENT_ID_LIST_PAGE_SEARCH_VIEW = "list_page_search_view";//项目列表搜索访问
    public static final String EVENT_ID_LIST_PAGE_SEARCH_CLICK = "list_page_search_click";//列表搜索
    public static final String EVENT_ID_LIST_PAGE_FILTER = "list_page_filter";//筛选
    /**
     * CLEAR_CLICK and DELETE_CLICK carry the same label but different strings, so they are
     * reported as two separate events.
     */
    public static final String EVENT_ID_LIST_PAGE_CLEAR_CLICK = "list_page_clear_click";//删除点击
    public static final String EVENT_ID_LIST_PAGE_COPY_CLICK = "list_page_copy_click";//复制点击
    public static final String EVENT_ID_LIST_PAGE_SHARE_CLICK = "list_page_share_click";//分享点击
    public static final String EVENT_ID_LIST_PAGE_EDIT_CLICK = "list_page_edit_click";//编辑点击
    public static final String EVENT_ID_LIST_PAGE_DELETE_CLICK = "list_page_delete_click";//删除点击
    public static final String EVENT_ID_LIST_PAGE_DATA_CLICK = "list_page_data_click";//答卷数据点击
    public static final String EVENT_ID_LIST_PAGE_PREVIEW_CLICK = "list_page_preview_click";//预览点击
    public static final String EVENT_ID_LIST_PAGE_MORE_CLICK = "list_page_more_click";//more点击
    public static final String EVENT_ID_LIST_PAGE_START_STOP_CLICK = "list_page_startstop_click";//开始/停止
    public static final String EVENT_ID_LIST_PAGE_EXPORT = "list_page_export";//导出
    public static final String EVENT_ID_LIST_PAGE_CLEAR_DATA = "list_page_clear_data";//清除问卷
    public static final String EVENT_ID_LIST_PAGE_DOWNLOAD_CLICK = "list_page_download_click";//下载
    public static final String EVENT_ID_LIST_PAGE_RECYCLE_CLICK = "list_page_recycle_click";//已删除

    /**
     * 个人中心
     */
    public static final String EVENT_ID_USER_CENTER_VIEW = "user_center_view"; //个人中心访问
    /**
     * These values have no page prefix, unlike EVENT_ID_USER_CENTER_VIEW and the server and
     * recycle clicks below.
     */
    public static final String EVENT_ID_USER_CENTER_SETTING_CLICK = "setting_click";  //设置点击
    public static final String EVENT_ID_USER_CENTER_NOTIFY_CLICK = "notify_click";  //通知点击
    public static final String EVENT_ID_USER_CENTER_FEEDBACK_CLICK = "feed_back_click";  //反馈点击
    public static final String EVENT_ID_USER_CENTER_SERVER_CLICK = "user_center_server_click";  //服务条款
    public static final String EVENT_ID_USER_CENTER_RECYCLE_CLICK = "user_center_recycle_click";  //回收站点击

    /**
     * 账户安全
     */
    public static final String EVENT_ID_APP_SETTING_SAFETY_VIEW = "safety_view";  //访问
    public static final String EVENT_ID_APP_SETTING_SAFETY_CLICK = "app_setting_safety_click";  //设置点击

    /**
     * 设置
     */
    public static final String EVENT_ID_APPEARANCE_SET = "appearance_set";  //外观设置
    public static final String EVENT_ID_NOTIFICATION_SET = "notification_set";  //通知设置
    public static final String EVENT_ID_QUESTION_SETTING = "question_setting";  //题目设置
    public static final String EVENT_ID_APP_SETTING_ABOUT_CLICK = "app_setting_about_click";  //关于点击
    public static final String EVENT_ID_APP_SETTING_UPDATE_CLICK = "app_setting_update_click";  //更新点击

    /**
     * 编辑页
     */
    public static final String EVENT_ID_EDIT_PROJECT_VIEW = "edit_project_view";//编辑页访问
    public static final String EVENT_ID_EDIT_PROJECT_SETTING = "edit_project_setting";  //编辑页设置点击
    public static final String EVENT_ID_EDIT_PROJECT_PREVIEW = "edit_project_preview";  //预览
    public static final String EVENT_ID_EDIT_PROJECT_PUBLISH = "edit_project_publish";  //发布
    public static final String EVENT_ID_EDIT_PROJECT_ADD_QUESTION = "edit_project_add_question";  //添加题目
    public static final String EVENT_ID_EDIT_PROJECT_COPY = "edit_project_copy";  //复制
    public static final String EVENT_ID_EDIT_PROJECT_DELETE = "edit_project_delete";  //删除
    public static final String EVENT_ID_EDIT_PROJECT_MOVE = "edit_project_move";  //移动
    public static final String EVENT_ID_EDIT_PROJECT_ADD_NEW = "edit_project_add_new";  //新增

    /**
     * 题目编辑
     */
    public static final String EVENT_ID_EDIT_QUESTION_JUMPSET = "edit_question_jumpset";  //跳题设置
    public static final String EVENT_ID_EDIT_QUESTION_REFERENCE_CLICK = "edit_question_reference_click";  //题目引用
    public static final String EVENT_ID_EDIT_QUESTION_GROUP_ADD = "edit_question_group_add";  //分组添加题目
    public static final String EVENT_ID_EDIT_QUESTION_SCORE_STYLE = "edit_question_score_style";  //评分样式/调查目的
    public static final String EVENT_ID_EDIT_QUESTION_SCORE_DESC = "edit_question_score_desc";  //量表样式/评分层级描述
    public static final String EVENT_ID_EDIT_QUESTION_FILLING_CONTENT_LIMIT = "edit_question_filling_content_limit";  //填空答案展示限制
    public static final String EVENT_ID_QUESTION_EDIT_SCORE_SET = "question_edit_score_set";  //量表属性设置

    /**
     * 模板页
     */
    public static final String EVENT_ID_TEMPLATE_PAGE_VIEW = "template_page_view";  //模板页访问
    public static final String EVENT_ID_ADD_QUESTION_SEARCH_CLICK = "add_question_search_click";  //搜索点击
    public static final String EVENT_ID_ADD_QUESTION_SEARCH_VIEW = "add_question_search_view";  //搜索访问
    public static final String EVENT_ID_MODEL_SUBJECT_LIST_VIEW = "model_subject_list_view";  //模板专题页
    public static final String EVENT_ID_MODEL_SUBJECT_DETAIL_VIEW = "model_subject_detail_view";  //模板专题详情页
    public static final String EVENT_ID_ADD_QUESTION_LIB_TYPE = "add_question_lib_type";  //题库点击
    public static final String EVENT_ID_ADD_QUESTION_TYPE = "add_question_type";  //题型点击

    /**
     * 导入
     */
    public static final String EVENT_ID_IMPORT_PROJECT_TYPE_VIEW = "import_project_type_view";  //导入页面
    public static final String EVENT_ID_IMPORT_OCR_SINGLE_VIEW = "import_ocr_single_view";  //OCR单张
    public static final String EVENT_ID_IMPORT_OCR_MULTIPLE_VIEW = "import_ocr_multiple_view";  //OCR多张
    public static final String EVENT_ID_IMPORT_OCR_CAMERA_VIEW = "import_ocr_camera_view";  //OCR拍照
    public static final String EVENT_ID_IMPORT_PROJECT_PREVIEW_VIEW = "import_project_preview_view";  //导入预览
    public static final String EVENT_ID_IMPORT_PROJECT_EDIT_VIEW = "import_project_edit_view";  //导入编辑
    /**
     * The value uses the import_help prefix, not import_project_help as the name suggests.
     */
    public static final String EVENT_ID_IMPORT_PROJECT_HELP_VIEW = "import_help_view";  //导入帮助

    public static final String EVENT_ID_IMPORT_PROJECT_TYPE_CLICK = "import_project_type_click";  //导入类型点击
    public static final String EVENT_ID_IMPORT_OCR_SINGLE_START_CLICK = "import_ocr_single_start_click";  //OCR单张点击
    public static final String EVENT_ID_IMPORT_OCR_MULTIPLE_START_CLICK = "import_ocr_multiple_start_click";  //OCR多张点击
    public static final String EVENT_ID_IMPORT_OCR_MULTIPLE_SELECT_CLICK = "import_ocr_multiple_select_click";  //OCR多张选择点击
    public static final String EVENT_ID_IMPORT_OCR_MULTIPLE_GOON_CLICK = "import_ocr_multiple_goon_click";  //OCR多张继续点击
    public static final String EVENT_ID_IMPORT_PROJECT_CLEAR_ALL_CLICK = "import_project_clear_all_click";  //清空所有点击
    public static final String EVENT_ID_IMPORT_PROJECT_CREATE_CLICK = "import_project_create_click";  //创建点击
    public static final String EVENT_ID_IMPORT_PROJECT_PREVIEW_CLICK = "import_project_preview_click";  //预览点击
    public static final String EVENT_ID_IMPORT_PROJECT_PREVIEW_CREATE_CLICK = "import_project_preview_create_click";  //导入预览页创建
    public static final String EVENT_ID_IMPORT_PROJECT_HELP_CLICK = "import_project_help_click";  //导入帮助点击
    /**
     * The value is import_help_format_click, which shares the import_help prefix with the help
     * view above.
     */
    public static final String EVENT_ID_IMPORT_PROJECT_HELP_FORMAT_CLICK = "import_help_format_click";  //帮助模板下载
    public static final String EVENT_ID_IMPORT_PROJECT_WORD_CLICK = "import_project_word_click";  //word点击

    /**
     * 发现页
     */
    public static final String EVENT_ID_DISCOVERY_VIEW = "discovery_view";  //发现页访问
    public static final String EVENT_ID_DISCOVERY_CATEGORY_CLICK = "discovery_category_click";  //分类点击
    public static final String EVENT_ID_DISCOVERY_FILTER_CLICK = "discovery_filter_click";  //筛选点击
    public static final String EVENT_ID_DISCOVERY_SEARCH_CLICK = "discovery_search_click";  //搜索点击
    public static final String EVENT_ID_DISCOVERY_SEARCH_RESULT = "discovery_search_result";  //搜索结果显示
    public static final String EVENT_ID_DISCOVERY_ARTICLE_DETAIL_VIEW = "discovery_article_detail_view";  //文章详情页
    public static final String EVENT_ID_DISCOVERY_ARTICLE_DETAIL_SHARE = "discovery_article_detail_share";  //文章详情页分享

    /**
     * 报表
     */
    public static final String EVENT_ID_REPORT_DETAIL = "report_detail";  //报告页访问
    public static final String EVENT_ID_REPORT_CHART = "report_chart";  //报告页图表点击
    public static final String EVENT_ID_REPORT_FILTER_CLICK = "report_filter_click";  //报告页筛选
    public static final String EVENT_ID_REPORT_FILTER_SAVE = "report_filter_save";  //报告页筛选保存
    public static final String EVENT_ID_REPORT_SHARE = "report_share";  //报告页分享
    public static final String EVENT_ID_REPORT_DOWNLOAD = "report_download";  //报告页下载
    public static final String EVENT_ID_REPORT_DELETE_ANSWER = "report_delete_answer";  //删除答案点击
    public static final String EVENT_ID_REPORT_SHARE_PASSWORD = "report_share_password";  //分享设置密码
    public static final String EVENT_ID_REPORT_TEST_ORDER_SETTING_CLICK = "report_test_order_setting_click";  //成绩单排布点击
    public static final String EVENT_ID_REPORT_TEST_ORDER_CLICK = "report_test_order_click";  //成绩单点击设置
    public static final String EVENT_ID_REPORT_TEST_ORDER_SHARE_CLICK = "report_test_order_share_click";  //成绩单分享
    public static final String EVENT_ID_REPORT_TEST_QUERY_CLICK = "report_test_query_click";  //成绩查询点击

    /**
     * 回收站
     */
    public static final String EVENT_ID_RECYCLE_VIEW = "recycle_view";  //回收站

    /**
     * 通用
     */
    public static final String EVENT_ID_SEARCH_CLICK = "search_click";  //搜索点击
    public static final String EVENT_ID_PROJECT_SHARE = "project_share";  //项目分享

    /**
     * 模板复制
     */
    public static final String EVENT_MAP_KEY_PTITLE = "p_title";  //试卷标题
    /**
     * Keys from here on are property-map keys paired with event IDs, not event names themselves.
     */
    public static final String EVENT_MAP_KEY_PTYPE = "p_type";  //试卷类型
    public static final String EVENT_MAP_KEY_PID = "p_id";  //模板id
    public static final String EVENT_MAP_KEY_CHANNEL = "share_channel";// 分享渠道
    public static final String EVENT_MAP_KEY_CREATE_TYPE = "create_type";// 创建方式
    /**
     * No label is given for q_type or set_type; their meaning comes only from the callers that
     * fill them.
     */
    public static final String EVENT_MAP_KEY_QTYPE = "q_type";
    public static final String EVENT_MAP_KEY_SET_TYPE = "set_type";
    /**
     * 用户登录问卷不存在
     */
    public static final String EVENT_ID_USER_NOT_EXIST = "user_not_exist";

    /**
     * Fire-and-forget: nothing is returned and both callbacks are empty, so neither success nor
     * failure reaches the caller.
     */
    public static void statisticsDid() {
        // ResponseData.class is handed to Response so that the reply reaches onSucceed typed as
        // ResponseData.
        Api.statisticsDid().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * Does nothing when loginData or its stat data is null. Otherwise new_flag decides the path:
     * only the value 1 takes the register branch, and any other value, for example 0 or 2, is
     * tracked as a login.
     */
    public static void afterLoginReport(LoginResponseData.LoginData loginData) {
        if (loginData != null && loginData.getStatData() != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (loginData.getNew_flag() == 1) {
                // The registration source is stored under REG_SOURCE in Caches, so it stays
                // available after this call returns.
                Caches.put(CacheKey.REG_SOURCE, loginData.getStatData().getReg_source());
                // reg_type is read once and used twice, in the MTrack map and in the
                // GameReportHelper call.
                String reg_type = loginData.getStatData().getReg_type();
                map.put("reg_type", reg_type);
                map.put("reg_source", loginData.getStatData().getReg_source());
                // The register event carries exactly two properties, reg_type and reg_source.
                MTrack.getInstance().track("register", map);
                // The second argument, true, tells the applog SDK that the registration succeeded.
                GameReportHelper.onEventRegister(reg_type, true);
                // The ad-channel register report is sent only for new users; ocpcRegister's own
                // Caches flag keeps a second registration report from being sent after a
                // successful one.
                ocpcRegister();
            } else {
                // The login branch sends login_type and user_type instead of the registration
                // fields, and it does not touch Caches.
                map.put("login_type", loginData.getStatData().getLogin_type());
                map.put("user_type", loginData.getStatData().getUser_type());
                MTrack.getInstance().track("login", map);
            }
        }
    }

    /**
     * The Douyin and Xiaomi checks are independent ifs, not else-if, so a build that matches both
     * channel checks sends both reports.
     */
    public static void ocpcActive() {
        // The report is sent only on the Douyin channel and only while DOUYIN_ACTIVE is still
        // false.
        if (CommonUtils.isDouYinChannel() && !Caches.getBoolean(CacheKey.DOUYIN_ACTIVE, false)) {
            DouyinEvent.onEvent("activate", obj -> {
                // The flag is set only when the callback reports true. A false result leaves it
                // unset, so the next ocpcActive call sends "activate" again.
                if (obj) {
                    Caches.put(CacheKey.DOUYIN_ACTIVE, true);
                }
            });
        }
        // This needs both the Xiaomi channel and a device maker containing "xiaomi". Locale.ROOT
        // keeps the lowercasing independent of the device language; for example, "XIAOMI" becomes
        // "xiaomi" and matches.
        if (CommonUtils.isXiaomiChannel() && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("xiaomi")
                && !Caches.getBoolean(CacheKey.XIAOMI_ACTIVE, false)) {
            MiOCPCHelper.report(MiOCPCHelper.CONV_TYPE_ACTIVE, ((isSuccessful, message) -> {
                // Unlike the Douyin branch, the flag is set whatever isSuccessful says, so after
                // any callback this branch never reports activation again.
                Caches.put(CacheKey.XIAOMI_ACTIVE, true);
            }));
        }
    }

    /**
     * Only the Douyin channel gets a register report here. It follows the same pattern as
     * ocpcActive but uses the separate DOUYIN_REGISTER flag, so activation and registration are
     * tracked apart.
     */
    public static void ocpcRegister() {
        if (CommonUtils.isDouYinChannel() && !Caches.getBoolean(CacheKey.DOUYIN_REGISTER, false)) {
            DouyinEvent.onEvent("register", obj -> {
                // As with activation, the flag is written only on a true result; a failed report
                // is sent again on the next registration.
                if (obj) {
                    Caches.put(CacheKey.DOUYIN_REGISTER, true);
                }
            });
        }
    }
}
