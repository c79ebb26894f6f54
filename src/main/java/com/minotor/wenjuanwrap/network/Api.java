/*
 * Builds the `ServerRequest` objects the app sends to its backend, plus a few page URLs. Each
 * request factory joins a path constant to a base host and hands it to a private `buildBase*`
 * helper. That helper creates the request with its HTTP method and stamps the four shared keys:
 * appkey, web_site, timestamp and app_version. The factory then adds its own parameters through
 * `addDataKeyParam` and returns the unsent request to the caller. The hosts are mutable static
 * state. `setBaseUrl` swaps `BASE_URL` and moves `BASE_BANNER_URL` with it, and factories read
 * these fields when they run, so a request built after a host change targets the new host.
 * `getUserUpgradeUrl` and the AI URL helpers return plain strings instead of requests, so none of
 * the shared keys reach those pages.
 */
package com.minotor.wenjuanwrap.network;

import android.content.Context;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.WxBonusSetPostData;
import com.minotor.wenjuanwrap.network.data.PrepareCreateResponseData;
import com.minotor.wenjuanwrap.network.data.ShareSettingData;
import com.minotor.wenjuanwrap.network.data.TestQueryDetailData;
import com.minotor.wenjuanwrap.ui.template.helper.AIImportProject;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DidUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.MD5Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only static members, so the hosts and path constants are process-wide. Every caller sees the
 * same `BASE_URL`, and a change made through `setBaseUrl` affects all requests built afterwards.
 */
public class Api {

    /**
     * Public and non-final so `setBaseUrl` can replace it. Factories concatenate it when they run,
     * so the URL string handed to a `ServerRequest` is fixed at build time. A request built before
     * a host switch keeps the old host.
     */
    public static String BASE_URL = "https://app.survey.example";
    /**
     * Static fields initialize in text order, so this copy holds the built-in host that `BASE_URL`
     * starts with. It keeps that value after `setBaseUrl` reassigns `BASE_URL`, which is what lets
     * `setBaseUrl` recognise a switch back to the built-in host.
     */
    private static final String RELEASE_BASE_URL = BASE_URL;

    /**
     * Read by `getUserUpgradeUrl` and `getWenwenAIUrl`. The request factories read the `BASE_URL`
     * field directly, which yields the same value.
     */
    public static String getBaseUrl(){
        return BASE_URL;
    }

    /**
     * `setBaseUrl` never touches `BASE_REWARD_URL`, so this host stays the same across host
     * switches unless something assigns the public field directly.
     */
    public static String getRewardBaseUrl(){
        return BASE_REWARD_URL;
    }

    /**
     * Compares the new url with `RELEASE_BASE_URL`, not with the current `BASE_URL`. Moving from a
     * test host back to the built-in one therefore restores `RELEASE_BANNER_URL`. Example:
     * `setBaseUrl` with a local host sets both `BASE_URL` and `BASE_BANNER_URL` to that host. A
     * later `setBaseUrl(RELEASE_BASE_URL)` puts the banner host back. A null url is not equal to
     * the release host, so it takes the first branch and lands in both fields.
     */
    public static void setBaseUrl(String url) {
        // A host other than the built-in one (a test or local server, as the change-host dialog
        // picks) answers the banner lookups too.
        if (!RELEASE_BASE_URL.equals(url)) {
            BASE_BANNER_URL = url;
        } else {
            BASE_BANNER_URL = RELEASE_BANNER_URL;
        }
        // Assigned after the banner host, so one call updates both fields before any later factory
        // reads them.
        BASE_URL = url;
    }

    /**
     * Returns a page URL string rather than a `ServerRequest`, so none of the shared appkey,
     * web_site, timestamp or app_version keys are attached.
     */
    public static String getUserUpgradeUrl(){

        String url=getBaseUrl()+"/m/account/buy";

        return url;
    }

    public static String getHomeAIUrl(){

        // Every argument is null, so `getWenwenAIUrl` sees an empty pageName and skips all query
        // keys. The result is just the base host plus /m/ai/.
        return getWenwenAIUrl(null,null,null,null,null,null,null);
    }

    public static String getSceneAIUrl(String sceneCode,String pType,String funcId,String projectId, String folderId){
        // pageName "create" gets no conversationType key. libId is passed as null, so it never
        // appears in this URL.
        return getWenwenAIUrl("create",sceneCode,pType,funcId,null,projectId, folderId);
    }

    public static String getTemplateAIUrl(String sceneCode,String pType,String funcId, String libId, String projectId, String folderId){
        // pageName "lib" is what makes `getWenwenAIUrl` add conversationType=edit_template
        // directly after pageName.
        return getWenwenAIUrl("lib",sceneCode,pType,funcId,libId,projectId, folderId);
    }

    // 拼接 ai 页面链接，pageName 为空时不带任何参数
    private static String getWenwenAIUrl(String pageName,String sceneCode,String pType,String funcId, String libId, String projectId, String folderId){

        // Example: `getTemplateAIUrl("7", "1", null, "42", null, "9")` passes through here with
        // pageName "lib". It yields base +
        // "/m/ai/?pageName=lib&conversationType=edit_template&sceneType=7&pType=1&libId=42&folderId=9".
        // The null funcId and projectId are skipped.
        String url = getBaseUrl() + "/m/ai/";

        // Only pageName is introduced with "?", and every later key uses "&". A non-empty pageName
        // is therefore what makes the rest valid query syntax, and when it's empty all other
        // arguments are ignored. Keys are appended in this fixed order, and values are
        // concatenated exactly as given, with no URL encoding.
        if (!TextUtils.isEmpty(pageName)) {
            url += "?pageName=" + pageName;

            // The equality check is written with the literal first, so a null pageName could not
            // throw here. It is also already excluded by the check above.
            if ("lib".equals(pageName)) {
                url += "&conversationType=edit_template";
            }

            if (!TextUtils.isEmpty(sceneCode)) {
                url += "&sceneType=" + sceneCode;
            }

            if (!TextUtils.isEmpty(pType)) {
                url += "&pType=" + pType;
            }

            if (!TextUtils.isEmpty(funcId)) {
                url += "&projectFuncId=" + funcId;
            }

            if (!TextUtils.isEmpty(libId)) {
                url += "&libId=" + libId;
            }

            if (!TextUtils.isEmpty(projectId)) {
                url += "&projectId=" + projectId;
            }

            if (!TextUtils.isEmpty(folderId)) {
                url += "&folderId=" + folderId;
            }
        }

        return url;
    }


    /**
     * Values for the action parameter of `sendVCode`, `sendVCodeWithToken`, `validateVCode` and
     * `bindMobile`. `ACTION_STEAL` is sent instead as the source parameter by `modifyPswSteal` and
     * `validateCodeSteal`.
     */
    public static final String ACTION_REGISTER="register";
    public static final String ACTION_LOGIN="login";
    public static final String ACTION_BIND="bind";
    public static final String ACTION_CHANGE="change";
    public static final String ACTION_UNBIND="unbind";
    public static final String ACTION_FORGET="forget";
    public static final String ACTION_PAYMENT_BIND ="payment_bind";
    public static final String ACTION_PAYMENT_VERIFY="payment_verify";
    public static final String ACTION_STEAL = "member_steal_check";

    /**
     * Values for the times parameter of the three-argument `sendVCode` overload.
     */
    public static final String TIMES_FIRST="first";
    public static final String TIMES_SECOND="second";


    /**
     * Values for the permissionType argument of `coworkCheckPermission`, which sends them as
     * permission_type.
     */
    public static final int PERMISSION_TYPE_EDIT = 1; //编辑权限
    public static final int PERMISSION_TYPE_PUBLISH = 2; //发布权限
    public static final int PERMISSION_TYPE_REPORT = 3; //报告权限

    // 接口路径
    public static String PATH_LOGIN = "/app_api/accountlogin/";
    /**
     * Every `PATH_*` is public and non-final, and factories read it when they run. Paths
     * containing {PID}, {OID} or {libID} are filled by `String.replace` in their factory, which
     * throws a `NullPointerException` if the replacement id is null.
     */
    public static String PATH_QUICK_LOGIN = "/app_api/quicklogin/";
    public static String PATH_SEND_V_CODE = "/app_api/get_mobile_validatecode/";
    public static String PATH_THIRD_LOGIN = "/app_api/v2/auth_reglogin/";
    /**
     * Shared by three calls: `postImportCreate` and `questionImport` POST to it, while
     * `getImportCreate` GETs it with a fingerprint.
     */
    public static String PATH_IMPORT_CREATE = "/app_api/edit/textproject/";
    /**
     * `queryAIImport` GETs this path with import_type 1, and `postImportCreateAI` POSTs to it as
     * multipart.
     */
    public static String PATH_IMPORT_CREATE_M = "/edit/api/textproject/";
    public static String PATH_IMPORT_WORD = "/app_api/edit/textproject/docx/";
    /**
     * Used by `searchProjectListV3`, `getHomeProjectList` and `getCopyProjectList`, which differ
     * only in the filter, paging and folder keys they send.
     */
    public static String PATH_PROJECT_LIST_V3 = "/api/project/list/";
    public static String PATH_ANSWER_LIST = "/app_api/personal_answer/list/";
    public static String PATH_UPDATE_PROJECT_STATE = "/app_api/survey/update_status/";
    /**
     * One path for two methods: `getUserContact` reads it with GET and `sendFeedback` writes it
     * with POST.
     */
    public static String PATH_USER_CONTACT_CODE = "/app_api/feedback/";
    public static String PATH_RECYCLE_BIN = "/app_api/recycle_bin/";
    /**
     * Both `recoverFromRecycle` and `deleteFromRecycle` POST here; the server tells them apart by
     * the action value, "recover" or "delete_forever".
     */
    public static String PATH_RECYCLE_RECYCLE_EDIT = "/app_api/edit/recycle_bin/update_project_status/";
    /**
     * {PID} is replaced by the project id in `downloadReport`.
     */
    public static String PATH_DOWNLOAD_REPORT = "/report/report_download/{PID}/";
    public static String PATH_MAIN_SCENE_LIST = "/app_api/get_scene_projectlib/";
    public static String PATH_QUERY_AI_CREATE = "/ai/api/result";
    public static String PATH_AI_CREATE_CHAT = "/ai/api/create_chat";
    public static String PATH_AI_CREATE_TEMPLATE = "/ai/api/stream/create_template/";

    public static String PATH_MORE_SCENE_LIST = "/app_api/get_scene_projectlib_for_more/";
    public static String PATH_GET_HOT_WORD = "/app_api/get_hot_search_word/";
    public static String PATH_COPY_PROJECT = "/app_api/edit/copy_project/";
    /**
     * {PID} is replaced in `queryCopyProject`; the id passed there is the pid argument.
     */
    public static String PATH_QUERY_COPY_PROJECT = "/edit/api/get_copy_project_status/{PID}/";
    public static String PATH_GET_PROJECT_STATUS = "/app_api/project/status/";
    public static String PATH_EDIT_PROJECT = "/app_api/edit/edit_project/";
    public static String PATH_DELETE_PROJECT = "/app_api/edit/delete_project/";
    public static String PATH_SHARE_LIB = "/app_api/survey/cancel_shared/";
    public static String PATH_MEMBER_MERGE = "/app_api/membermerge/";
    public static String PATH_GET_REPORT_LINK = "/app_api/report/report_link/";
    /**
     * Read with GET by `getProjectSet`. Written with POST by both `updateProjectSet` overloads,
     * `postRandomSetting`, `postScoreListSetting` and `postRankListSetting`. All those writes
     * share one endpoint and differ only in the keys they send.
     */
    public static String PATH_GET_PROJECT_SET = "/app_api/anslimset/";
    public static String PATH_BIND_MOBILE = "/app_api/bind_mobile/";
    public static String PATH_REFRESH_TOKEN = "/app_api/refresh_jwt_token/";
    /**
     * Used by `searchTmpForAssociative` and both `searchProjectV3` overloads.
     */
    public static String PATH_SEARCH_PROJECT_V3 = "/api/project_lib/projectlib/list/";
    public static String PATH_SEARCH_ASSOCIATIVE_WORDS = "/api/project_lib/search/associative_words/";
    public static String PATH_SEARCH_RESULT_SCENE_LIST = "/api/project_lib/search/scene_type_desc/";
    public static String PATH_SEARCH_RESULT_INDUSTRY_LIST = "/api/project_lib/lib/recommendation/";
    public static String PATH_CREATE_NEW = "/edit/api/create/";
    public static String PATH_CREATE_PREPARE = "/edit/api/verify/";
    public static String PATH_GET_USER_BASE_INFO = "/api/member/basic_info/";
    public static String PATH_USER_INFO = "/app_api/get_userinfo/";
    public static String PATH_UNION_USER_INFO = "/api/member/aggregate_info/";
    public static String PATH_EDIT_SHOW_SEQ = "/app_api/edit/show_seq/batch/";
    public static String PATH_POSTER_QRCODE = "/app_api/get_rspd_qrcode/";
    /**
     * Joined with `BASE_BANNER_URL` in `getBannerInfo`, while `PATH_POST_BANNER_ACTION` below is
     * joined with `BASE_URL` in `postBannerAction`.
     */
    public static String PATH_GET_BANNER_INFO = "/member_adinfos";
    public static String PATH_POST_BANNER_ACTION = "/announcements/stats/mobile";
    public static String PATH_DELETE_ACCOUNT = "/app_api/close_account/";
    public static String PATH_SWITCH_ACCOUNT = "/app_api/switch_account/";
    public static String PATH_UNBIND_ACCOUNT = "/app_api/unbind_account/";
    public static String PATH_VCODE_VALIDATE = "/app_api/mobile_validate/";
    public static String PATH_VCODE_VALIDATE_CHANGE = "/app_api/validate_own_mobile/";
    public static String PATH_CHANGE_MOBILE = "/app_api/change/mobile/";
    public static String PATH_FLAG_SET = "/app_api/flag_set/";
    public static String PATH_CHECK_UPDATE = "/app_api/app/update/check/";
    public static String PATH_REPORT_EXPORT = "/app_api/report/docx/";
    public static String PATH_QUERY_REPORT_EXPORT = "/report/docx/export_project_status/";
    public static String PATH_SET_USER_INFO = "/app_api/userinfo/";
    /**
     * GET lists the help topics in `getHelpCenter`; POST to the same path records whether a topic
     * solved the problem in `helpState`.
     */
    public static String PATH_HELP_LIST = "/app_api/helpcenter/";
    /**
     * {OID} is replaced with the oid argument in `getHelpDetail`.
     */
    public static String PATH_HELP_DETAIL = "/app_api/helpcenter/detail/{OID}";
    /**
     * GET in `getReportShareInfo` and POST in `setReportShareInfo`.
     */
    public static String PATH_GET_REPORT_SHARE_INFO = "/app_api/report/share_info/";
    public static String PATH_PREVIEW_LINK = "/app_api/survey/survey_link/";
    public static String PATH_ARTICLE_LIST = "/app_api/casecenter/article/";
    public static String PATH_ARTICLE_TOP = "/app_api/casecenter/article/top/";
    public static String PATH_ARTICLE_CHANNEL = "/app_api/casecenter/channels/";
    /**
     * {PID} is filled by both `getReportFilter` and `setReportFilter`; the GET also repeats the id
     * as a pid parameter.
     */
    public static String PATH_GET_REPORT_FILTER = "/app_api/report/filter_settings/{PID}/";
    public static String PATH_BIND_THIRD="/app_api/bind_third_party/";
    public static String PATH_ARTICLE_HOT="/app_api/casecenter/hot/keyword/";
    public static String PATH_ARTICLE_SEARCH="/es/app_api/casecenter/search/";
    public static String PATH_MODIFY_PSW="/app_api/auth/mod/pwd/";
    public static String PATH_GET_RANDOM_SETTING="/app_api/project/random_disrupt_setting/";
    public static String PATH_QN_UPLOAD="/app_api/get_upload_token/";
    public static String PATH_APP_SETTING="/app_api/app/settings/";
    public static String PATH_APP_AGREEMENT="/app_api/app/agreement/";
    public static String PATH_CREATE_FOLDER = "/app_api/project/folder/create/";
    public static String PATH_UPDATE_FOLDER = "/app_api/project/folder/update/";
    public static String PATH_DELETE_FOLDER = "/app_api/project/folder/delete/";
    public static String PATH_MOVE_PROJECT = "/app_api/project/move/";
    public static String PATH_GET_FOLDER_LIST = "/app_api/project/folder/list/";
    public static String PATH_WX_RECHARGE="/app_api/wallet/charge/";
    public static String PATH_GET_SURPLUS_MONEY="/app_api/wallet/balance/";
    public static String PATH_BONUS_CANCEL = "/app_api/red_packet/cancel/";
    public static String PATH_BONUS_UPDATE_PROBABILITY = "/app_api/red_packet/update/";
    public static String PATH_BONUS_HISTORY = "/app_api/red_packet/history/";
    public static String PATH_BONUS_DETAIL = "/app_api/red_packet/history/detail/";
    public static String PATH_BONUS_CREATE = "/app_api/red_packet/create/";
    public static String PATH_BILL_QUERY="/app_api/wallet/charge/query/";
    public static String PATH_GET_TOPIC_LIST="/api/project_lib/topic/list_with_libs";
    public static String PATH_GET_TOPIC_PROJECT="/app_api/topic/libs/";
    public static String PATH_GET_QUERY_LIST = "/app_api/search_setting/list/";
    public static String PATH_GET_QUERY_LIST_DETAIL = "/app_api/search_setting/detail/";
    public static String PATH_GET_QUERY_EDIT = "/app_api/search_setting/edit/";
    public static String PATH_GET_QUERY_DELETE = "/app_api/search_setting/delete/";
    public static String PATH_GET_QUERY_CREATE = "/app_api/search_setting/create/";
    public static String PATH_GET_QUERY_GET_SETTING = "/app_api/search_setting/info/";
    public static String PATH_GET_QUERY_GET_OPEN = "/app_api/search_setting/open/";
    public static String PATH_ASSESS_RANK = "/app_api/assess_rank/";
    public static String PATH_ASSESS_RANK_BASIC = "/app_api/assess_rank/basic/";
    public static String PATH_ASSESS_RANK_SHARE_SETTING = "/app_api/assess_rank/share/setting/";
    public static String PATH_ASSESS_REPORT_RANK = "/report/app_api/assess_rank/";
    //重置密码
    public static String PATH_RESET_PASSWORD = "/app_api/auth/reset/pwd/";
    //设置密码界面
    public static String PATH_SET_PASSWORD = "/app_api/auth/set/pwd/";
    //未登录修改密码
    public static String PATH_VALIDATE_NOT_LOGIN = "/app_api/auth/forget/mobile_validate/";
    //重置密码未登录界面
    public static String PATH_RESET_PASSWORD_NOT_LOGIN = "/app_api/auth/forget/reset/pwd/";
    public static String PATH_GET_SCORE_LIST = "/app_api/project/transcript/basic/";
    public static String PATH_GET_RANK_LIST = "/app_api/project/rank_list/basic/";
    /**
     * {PID} is filled by both `getRankListV2` overloads.
     */
    public static String PATH_GET_RANK_LIST_V2 = "/project/api/rank_title_list/{PID}/";
    /**
     * Has no placeholder. `wxMessageAlert` appends the project id and a trailing slash after this
     * path.
     */
    public static String PATH_WX_MESSAGE_ALERT = "/project/api/wechat_remind_setting/";
    public static String PATH_GET_SCORE_COPY = "/app_api/edit/score_copy/questions/";
    public static String PATH_SCORE_COPY_APPLY = "/app_api/edit/score_copy/apply/";
    //收藏模板
    public static String PATH_COLLECT_MODEL = "/app_api/lib/collect/";
    // 获取收藏模板列表
    public static String PATH_CHECK_COLLECT_MODEL = "/app_api/projectlib/collections/";
    public static String PATH_MODEL_EXTRA = "/app_api/projectlib_extra_info/";
    //热门模板
    public static String PATH_GET_HOT_MODELS = "/app_api/projectlib/trending/";
    public static String PATH_ASSESS_ACCURACY = "/report/app_api/assess_accuracy/";
    public static String PATH_ACCURACY_DOWNLOAD = "/report/app_api/assess_accuracy/download/";
    public static String PATH_CORRECT_DETAIL = "/report/app_api/assess_accuracy/detail/";
    public static String PATH_PROJECT_TEMPLATE_SHARE = "/app_api/project/share/";
    public static String PATH_SOUGOU_OCPC = "/app_api/sogou/ocpc/trigger/";
    public static String PATH_DOUYIN_OCPC = "/app_api/douyin/ocpc/trigger/";
    public static String PATH_DOUYIN_OCPC2 = "/app_api/douyin/ocpc/trigger2/";
    public static String PATH_SHANYAN_ONE_KEY = "/app_api/login/shanyan/";
    public static String PATH_JWT_TO_SESSION = "/app_api/auth/jwt2session/";
    public static String PATH_MESSAGE_PUSH = "/app_api/message/app_push/"; // 推送消息列表(GET)，删除消息(POST)
    public static String PATH_MESSAGE_COMMON = "/app_api/message/manage/"; // 通用消息列表(GET)，删除消息(POST)
    public static String PATH_MESSAGE_READ = "/app_api/message/unread/"; // 获取未读消息(GET)，一键已读(POST)
    public static String PATH_FLOAT_LAYER = "/app_api/float_layer/"; // 获取消息浮层的数据
    public static String PATH_FLOAT_EVENT = "/float-layer/stats/"; // 上报点击事件
    public static String PATH_LIB_INFO = "/app_api/projectlib/info/";
    /**
     * {libID} is replaced in `getLibFullInfo`. The token is spelled with this exact case, and
     * `replace` is case-sensitive.
     */
    public static String PATH_LIB_DETAIL_INFO = "/app_api/lib_detail_full/{libID}";
    public static String PATH_LAUNCH_AD = "/app_api/screen/ad_info/"; // 开屏广告
    public static String PATH_DOWNLOAD_INFOS = "/report/api/download/infos/"; // 报告下载列表
    public static String PATH_DOWNLOAD_DISPLAY = "/report/api/download/task_display/"; // 报告下载显示
    public static String PATH_TOPIC_INFO = "/app_api/topic/"; // 专题信息
    /**
     * GET in both `getSendMessageInfo` overloads and POST in `getSendMessageResult`.
     */
    public static String PATH_SEND_MESSAGE = "/auth/api/message_positive_check/"; // 获取手机验证码
    public static String PATH_SEARCH_PLACEHOLDER = "/api/project_lib/search/placeholder/"; // 获取搜索默认提示
    public static String PATH_PROJECT_COUNTDOWN = "/app_api/project/count_down/"; // 获取问卷的倒计时
    public static String PATH_AUDIT_PUSH = "/app_api/project/audit/send_gzh_message/"; // 申请发布
    public static String PATH_CURRENT_SPACE = "/app_api/ent/current_space/"; // 获取当前工作空间
    public static String PATH_SPACE_LIST = "/app_api/ent/space_list/"; // 获取当前工作空间列表
    public static String PATH_CHANGE_SPACE = "/app_api/ent/switch_space/"; // 切换工作空间
    public static String PATH_COWROK_INFO = "/app_api/concert/info/"; // 获取问卷列表权限信息
    public static String PATH_FOLDER_COWROK_INFO = "/enterprise/api/folder_collaboration/list"; // 文件夹获取列表权限信息
    public static String PATH_PROJECT_LIST_COWORK = "/api/concert/list/"; // 获取协作问卷列表
    public static String PATH_CHANGE_LINK_PEMISSION = "/app_api/concert/link_permission/"; // 更改链接协作权限
    public static String PATH_ADD_ENT_MEMBER = "/app_api/ent/project_collaboration/create/"; // 添加协作用户
    public static String PATH_FOLDER_ADD_ENT_MEMBER = "/enterprise/api/folder_collaboration/create"; // 添加文件夹协作成员
    public static String PATH_LINK_SWITCH = "/app_api/concert/link_switch/"; // 协作链接开关
    public static String PATH_ENT_MEMBER = "/app_api/ent/user/list/"; // 获取企业内用户
    public static String PATH_FOLDER_ENT_MEMBER = "/enterprise/api/folder_collaboration/entuser_list"; // 获取文件夹企业内用户
    public static String PATH_COWORK_ROLE_LIST = "/app_api/concert/roles/"; // 获取协作权限列表
    public static String PATH_ENT_ROLE_LIST = "/app_api/ent/roles/"; // 获取企业权限列表
    public static String PATH_FOLDER_ENT_ROLE_LIST = "/enterprise/api/roles/list"; // 获取文件夹权限列表
    public static String PATH_CHANGE_COWORK_ROLE = "/app_api/concert/update_role/"; // 修改协作问卷权限
    public static String PATH_FOLDER_CHANGE_COWORK_ROLE = "/enterprise/api/folder_collaboration/update"; // 修改协作文件夹权限
    public static String PATH_REMOVE_COWORKER = "/app_api/concert/delete/"; // 删除协作人
    public static String PATH_FOLDER_REMOVE_COWORKER = "/enterprise/api/folder_collaboration/delete"; // 删除文件夹协作人
    public static String PATH_QUIT_COWORK = "/app_api/concert/quit/"; // 退出协作
    public static String PATH_COWORK_CHECK_PERMISSION = "/app_api/ent/check_permission/"; // 检测编辑发布权限
    public static String PATH_EXCHANGE_CODE = "/api/invite_code/code/exchange/"; // 兑换协作码
    public static String PATH_CHECK_WX_SUBSCRIBE = "/member/api/check_wechat_or_subscribe_bind_status/";
    public static String PATH_QUERY_WX_SUBSCRIBE = "/member/api/polling_check_subscribe_bind_status/";
    public static String PATH_SET_FOLDER_TOP = "/api/folder/top/update/";
    public static String PATH_GET_PROJECT_ROLE = "/api/enterprise/project-role/get";
    public static String PATH_GET_PROJECT_COUNT = "/api/rspd/count/info";
    public static String PATH_PROJECT_QUICK_ACCESS = "/api/project/quick_access/get";
    /**
     * {PID} is replaced in `getProjectInfo`.
     */
    public static String PATH_GET_PROJECT_INFO = "/project/api/info2/{PID}";
    /**
     * {PID} is replaced in `getShareSetting` and both `updateShareSetting` overloads.
     */
    public static String PATH_SHARE_SETTING= "/project/api/share_appearance/setting/{PID}/";
    /**
     * {PID} is replaced in `updatePosterBgSetting`.
     */
    public static String PATH_UPDATE_BG_SETTING = "/api/edit/project/update_settings/{PID}/";
    /**
     * {PID} is replaced in `projectPublishCheck`.
     */
    public static String PATH_PROJECT_PUBLISH_CHECK = "/edit/api/publish_check/{PID}/";
    public static String PATH_HOME_SCENE_LIST = "/edit/api/mobile_scene_list/";
    public static String PATH_PROJECT_COLLECT = "/api/project/quick_access/add";
    public static String PATH_PROJECT_COLLECT_CANCEL = "/api/project/quick_access/remove";
    public static String PATH_GET_CURRENT_VERSION_CONFIG = "/app_api/app/current/version/";
    /**
     * Both `getSceneDetailTabs` overloads use this path; only the extra tab and paging keys
     * differ.
     */
    public static String PATH_SCENE_DETAIL_TAB = "/create_page/recommend_lib/";
    public static String PATH_UPDATE_NICKNAME = "/api/member/update_nickname/";
    public static String PATH_SEND_EMAIL_V_CODE = "/api/member/email/vcode/send/";
    public static String PATH_BIND_EMAIL = "/api/member/email/change/";
    public static String PATH_UNBIND_EMAIL = "/api/member/email/unbind/";
    public static String PATH_CLUE_ADD = "/api/cms_pay_clue/pay_clue/create/";
    public static String PATH_CHECK_PROJECT_PACKAGE = "/plugin/api/v1/member_package/info/";
    public static String PATH_CHECK_SAMPLE_SERVICE_ORDER = "/pconvert/api/get_finish_count/";
    /**
     * {PID} is replaced in `createPersonalLib`, which sends no further parameters.
     */
    public static String PATH_CREATE_PERSONAL_LIB = "/lib/create_personal_lib/{PID}/"; // 保存我的模板
    public static String PATH_GET_PERSONAL_LIB = "/lib/get_personal_lib/";
    public static String PATH_POP_DISPLAY = "/api/announcement/popup/display/";  // 弹窗上报
    /**
     * Key names of the four parameters that both `buildBaseServerRequest` overloads add to every
     * request.
     */
    private static final String APP_KEY = "appkey";
    private static final String WEB_SITE = "web_site";
    private static final String TIMESTAMP = "timestamp";
    private static final String APP_VERSION = "app_version";
    /**
     * Read only by `getBannerInfo`. Public and non-final because `setBaseUrl` rewrites it whenever
     * the main host changes.
     */
    public static String BASE_BANNER_URL = "https://banner.survey.example";
    /**
     * Captures the initial banner host in text order. `setBaseUrl` restores it when `BASE_URL` is
     * set back to the built-in host.
     */
    private static final String RELEASE_BANNER_URL = BASE_BANNER_URL;
    public static String BASE_BANNER_URL_TEST = "https://banner-test.survey.example";
    /**
     * Returned by `getRewardBaseUrl`. No method here builds requests against it.
     */
    public static String BASE_REWARD_URL = "https://points.survey.example";
    public static String BASE_REWARD_URL_TEST = "https://points-test.survey.example";

    /**
     * 登录
     *
     * @param email    email or username
     * @param password md5 password
     * @return
     */
    public static ServerRequest login(String email, String password) {
        // `login`, `quickLogin`, `thirdLogin` and `shanyanLogin` all attach the same channel,
        // android_imei and android_oaid trio after their own credentials. `statisticsDid` sends
        // that trio too.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_LOGIN);
        serverRequest.addDataKeyParam("emailorusername", email);
        // Whatever the caller passes is run through `MD5Util.getMD5String` here, so the server
        // receives that digest, not the argument itself.
        serverRequest.addDataKeyParam("password", MD5Util.getMD5String(password));
        serverRequest.addDataKeyParam("channel", CommonUtils.getChannelName());
        // `DidUtil.getIMEI` is given the application instance as its `Context`. The OAID is read
        // from `Caches` under `CacheKey.OAID` when the request is built, not queried fresh.
        serverRequest.addDataKeyParam("android_imei", DidUtil.getIMEI(MyApplication.getInstance()));
        serverRequest.addDataKeyParam("android_oaid", Caches.getString(CacheKey.OAID));
        return serverRequest;
    }

    /**
     * 快速登录
     *
     * @param mobile      手机号码
     * @param mobile_code 手机验证码
     * @return
     */
    public static ServerRequest quickLogin(String mobile, String mobile_code) {
        // The code is forwarded exactly as entered; no format or length check happens on this
        // side.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_QUICK_LOGIN);
        serverRequest.addDataKeyParam("mobile", mobile);
        serverRequest.addDataKeyParam("mobile_code", mobile_code);
        serverRequest.addDataKeyParam("channel", CommonUtils.getChannelName());
        serverRequest.addDataKeyParam("android_imei", DidUtil.getIMEI(MyApplication.getInstance()));
        serverRequest.addDataKeyParam("android_oaid", Caches.getString(CacheKey.OAID));
        return serverRequest;
    }

    /**
     * 发送短信
     *
     * @param mobile 要发送短信验证码的手机号码
     * @param action {@link #ACTION_REGISTER}表示注册验证码，{@link #ACTION_LOGIN}为登录验证码，
     *               {@link #ACTION_BIND}为绑定手机号，{@link #ACTION_UNBIND}为解绑手机号
     * @return
     */
    public static ServerRequest sendVCode(String mobile, String action) {
        // action takes one of the `ACTION_*` constants above, and both values are added
        // unconditionally.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SEND_V_CODE);
        serverRequest.addDataKeyParam("mobile", mobile);
        serverRequest.addDataKeyParam("action", action);
        return serverRequest;
    }


    public static ServerRequest sendVCodeWithToken(String mobile, String action, String token) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SEND_V_CODE);
        serverRequest.addDataKeyParam("mobile", mobile);
        serverRequest.addDataKeyParam("action", action);
        // A null check, not `TextUtils.isEmpty`, so an empty token is still added.
        // `getSendMessageInfo` drops empty tokens instead.
        if(token != null){
            serverRequest.addDataKeyParam("token",token);
        }

        return serverRequest;
    }

    /**
     * 发送短信
     *
     * @param mobile 要发送短信验证码的手机号码
     * @param action {@link #ACTION_REGISTER}表示注册验证码，{@link #ACTION_LOGIN}为登录验证码，
     *               {@link #ACTION_BIND}为绑定手机号，{@link #ACTION_UNBIND}为解绑手机号
     * @return
     */
    public static ServerRequest sendVCode(String mobile, String action,String times) {
        // times takes `TIMES_FIRST` or `TIMES_SECOND`. It shares `PATH_SEND_V_CODE` with the other
        // two send-code builders.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SEND_V_CODE);
        serverRequest.addDataKeyParam("mobile", mobile);
        serverRequest.addDataKeyParam("times", times);
        serverRequest.addDataKeyParam("action", action);
        return serverRequest;
    }

    /**
     * 第三方登录
     *
     * @param source 第三方平台，如 qq
     * @param userInfo 用户信息map
     * @return
     */
    public static ServerRequest thirdLogin(String source, Map<String, String> userInfo) {
        // The user map built below is sent as a single JSON string under userinfo, not as separate
        // keys.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_THIRD_LOGIN);
        serverRequest.addDataKeyParam("source", source);
        Map<String, Object> user = new HashMap<>();
        // The literal goes first, so a null source falls to the else branch and uses the uid key.
        if ("qq".equals(source)) {
            String uid = userInfo.get("unionid");
            //处理uid为null情况
            if (TextUtils.isEmpty(uid)) {
                MobclickAgent.reportError(MyApplication.getInstance().getApplicationContext(), "union id null : " + CommonUtils.translateMapToJson2(userInfo));
                return null;
            }
            user.put("id", uid);
        } else {
            // Sources other than "qq" use the "uid" entry. A missing entry leaves id null in the
            // map without stopping the request.
            user.put("id", userInfo.get("uid"));
        }
        user.put("nickname", userInfo.get("name"));
        // Maps the profile's gender text to the server's code. "女" gives 1, "男" gives 2, and
        // anything else, including null or an English value, gives 3.
        int sex;
        if ("男".equals(userInfo.get("gender"))) {
            sex = 2;
        } else if ("女".equals(userInfo.get("gender"))) {
            sex = 1;
        } else {
            sex = 3;
        }
        user.put("sex", sex);
        user.put("portrait", userInfo.get("iconurl"));
        // Serialized with `translateMapToJson`; the error path above uses `translateMapToJson2` on
        // the raw map instead.
        serverRequest.addDataKeyParam("userinfo", CommonUtils.translateMapToJson(user));
        serverRequest.addDataKeyParam("channel", CommonUtils.getChannelName());
        serverRequest.addDataKeyParam("android_imei", DidUtil.getIMEI(MyApplication.getInstance()));
        serverRequest.addDataKeyParam("android_oaid", Caches.getString(CacheKey.OAID));
        return serverRequest;
    }


    /**
     * 下载报告
     *
     * @param projectID   project id
     * @param fileType    file type
     * @param data_filter   data filter
     * @return
     */
    public static ServerRequest downloadReport(String projectID, String fileType,String data_filter) {
        // {PID} is replaced with projectID. file_type and data_filter are added unconditionally
        // and go as query data of a GET.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_DOWNLOAD_REPORT.replace("{PID}", projectID));
        serverRequest.addDataKeyParam("file_type", fileType);
        serverRequest.addDataKeyParam("data_filter", data_filter);
        return serverRequest;
    }

    ///////////////////////////////////build base API//////////////////////////////////////////////
    private static ServerRequest buildBasePostRequest(String path) {
        // Plain POST without the multipart flag. `postImportWord` and `uploadCover` switch such a
        // request to multipart afterwards through `setPostMultiPartFormData`.
        return buildBaseServerRequest(path, "POST");
    }

    /**
     * Every caller in this class passes true here, for the endpoints that take a multipart body.
     */
    private static ServerRequest buildBasePostRequest(String path, Boolean isMultipart) {
        return buildBaseServerRequest(path, "POST", isMultipart);
    }

    private static ServerRequest buildBaseGetRequest(String path) {
        return buildBaseServerRequest(path, "GET");
    }

    /**
     * The four shared keys go in before the factory adds its own, so every request carries them.
     * The timestamp comes from `CommonUtils.getTimestamp` when the request is built, not when it
     * is sent, so a request held before sending carries the earlier time. app_version is a fixed
     * integer written here.
     */
    private static ServerRequest buildBaseServerRequest(String path, String httpActionType) {
        ServerRequest serverRequest = new ServerRequest(path, httpActionType);
        serverRequest.addDataKeyParam(APP_KEY, "YOUR_APP_KEY");
        serverRequest.addDataKeyParam(WEB_SITE, "Android");
        serverRequest.addDataKeyParam(TIMESTAMP, CommonUtils.getTimestamp());
        serverRequest.addDataKeyParam(APP_VERSION, 118);
        return serverRequest;
    }

    /**
     * Adds the same four keys as the two-argument overload; only the constructor differs, by the
     * multipart flag. Any change to the shared keys has to be made in both overloads.
     */
    private static ServerRequest buildBaseServerRequest(String path, String httpActionType, Boolean isMultipart) {
        ServerRequest serverRequest = new ServerRequest(path, httpActionType,isMultipart);
        serverRequest.addDataKeyParam(APP_KEY, "YOUR_APP_KEY");
        serverRequest.addDataKeyParam(WEB_SITE, "Android");
        serverRequest.addDataKeyParam(TIMESTAMP, CommonUtils.getTimestamp());
        serverRequest.addDataKeyParam(APP_VERSION, 118);
        return serverRequest;
    }

    /**
     * 获取用户联系代码
     *
     * @param memberId 会员id
     * @return
     */
    public static ServerRequest getUserContact(String memberId) {
        // GET to the same path that `sendFeedback` POSTs to.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_USER_CONTACT_CODE);
        serverRequest.addDataKeyParam("member_id", memberId);
        return serverRequest;
    }

    /**
     * 意见反馈
     *
     * @param feedback 反馈的信息
     * @param contact   联系方式
     * @return
     */
    public static ServerRequest sendFeedback(String feedback, String contact) {
        // fk_from is fixed to "android_app" so the server can tell the source. The contact is only
        // added when non-empty.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_USER_CONTACT_CODE);
        serverRequest.addDataKeyParam("fk_content", feedback);
        serverRequest.addDataKeyParam("fk_from", "android_app");
        if(!TextUtils.isEmpty(contact)){
            serverRequest.addDataKeyParam("emailormobile", contact);
        }
        return serverRequest;
    }
    /**
     * 获取回收列表的问卷
     *
     * @param memberId 会员id
     * @return
     */
    public static ServerRequest getRecycleList(String memberId) {
        // Only member_id is added beyond the shared keys.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_RECYCLE_BIN);
        serverRequest.addDataKeyParam("member_id", memberId);
        return serverRequest;
    }

    /**
     * 从回收站恢复问卷数据
     *
     * @param memberId memberId
     * @param projectIDList string format projectlistformat for example [111,222]
     * @return
     */
    public static ServerRequest recoverFromRecycle(String memberId, String projectIDList) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_RECYCLE_RECYCLE_EDIT);
        serverRequest.addDataKeyParam("member_id", memberId);
        // The same path serves permanent deletion, and this action value is what makes the call a
        // restore.
        serverRequest.addDataKeyParam("action", "recover");
        serverRequest.addDataKeyParam("project_id_list_str", projectIDList);
        return serverRequest;
    }

    /**
     * 从回收站中彻底删除时调用
     *
     * @param memberId member_id
     * @param projectIDList projectidList  [22,33]
     * @return
     */
    public static ServerRequest deleteFromRecycle(String memberId, String projectIDList) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_RECYCLE_RECYCLE_EDIT);
        serverRequest.addDataKeyParam("member_id", memberId);
        // The action "delete_forever" separates this call from `recoverFromRecycle`, which POSTs
        // the same path and keys.
        serverRequest.addDataKeyParam("action", "delete_forever");
        serverRequest.addDataKeyParam("project_id_list_str", projectIDList);
        return serverRequest;
    }

    /**
     * 预览问卷请求
     *
     * @param oid        oid
     * @param project_id project_id
     * @return
     */
    public static ServerRequest getPreviewLink(String oid, String project_id) {
        // Both ids are sent as GET parameters with no checks.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PREVIEW_LINK);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 设置问卷共享
     *
     * @param shareLibStatus 是否设置问卷共享
     * @param proejctId      问卷id
     * @return
     */
    public static ServerRequest setShare2Lib(String shareLibStatus, String proejctId) {
        // A GET, even though it changes the share state; share_status carries the desired value as
        // a string.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SHARE_LIB);
        serverRequest.addDataKeyParam("share_status", shareLibStatus);
        serverRequest.addDataKeyParam("project_id", proejctId);
        return serverRequest;
    }


    /**
     * 复制问卷
     *
     * @param oid        oid
     * @param projectId  project_id
     * @param projectTitle  title
     * @return
     */
    public static ServerRequest copyProject(String oid, String projectId, String projectTitle,String folderId,String fromLibId) {
        // oid and project_id are always sent. The title, target folder and source library below
        // are each optional.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_COPY_PROJECT);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", projectId);
        // Empty or null titles are left out, so the server picks the copy's title. The same rule
        // applies to folder_id and from_lib_id.
        if(!TextUtils.isEmpty(projectTitle)){
            serverRequest.addDataKeyParam("title", projectTitle);
        }
        if(!TextUtils.isEmpty(folderId)){
            serverRequest.addDataKeyParam("folder_id", folderId);
        }
        if(!TextUtils.isEmpty(fromLibId)){
            serverRequest.addDataKeyParam("from_lib_id", fromLibId);
        }
        return serverRequest;
    }

    /*
   *　轮询复制问卷状态
   * */
    public static ServerRequest queryCopyProject(String pid) {
        // Each call builds a fresh request, so every poll gets its own timestamp. The pid must be
        // non-null for the {PID} replacement.
        return buildBaseGetRequest(BASE_URL+PATH_QUERY_COPY_PROJECT.replace("{PID}",pid));
    }

    /*
    *　弹窗上报
    * */
    public static ServerRequest getPopDisplay(int show_client,int app_version) {
        // show_client and app_version come from the caller. The base builder already set an
        // app_version key, so the value the request keeps for that key depends on how
        // `ServerRequest.addDataKeyParam` handles a repeated key.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_POP_DISPLAY);
        serverRequest.addDataKeyParam("show_client", show_client);
        serverRequest.addDataKeyParam("app_version", app_version);

        return serverRequest;
    }

    /**
     * v3 版本获取问卷列表
     *
     * @param searchTxt      搜索问卷内容
     * @param fid            文件夹id
     * @param projectFilterResult 筛选条件
     * @param page
     * @return
     */
    public static ServerRequest searchProjectListV3(String searchTxt, String fid, ProjectFilterResult projectFilterResult, int page) {
        // Sends the user's search, folder, filter and page with a fixed page size of 20. A null
        // filter is replaced by a default `ProjectFilterResult`, so the four filter keys are
        // always present.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PROJECT_LIST_V3);

        // Null or empty search text is sent as "" so the key is always present.
        serverRequest.addDataKeyParam("search_txt", TextUtils.isEmpty(searchTxt) ? "" : searchTxt);
        // fid is added as given, with no empty check.
        serverRequest.addDataKeyParam("fid", fid);
        // Falls back to a default filter so the four getters below never run on null.
        if (projectFilterResult ==null){
            projectFilterResult =new ProjectFilterResult();
        }
        //场景
        serverRequest.addDataKeyParam("p_type", projectFilterResult.getSortByScene());
        //问卷发布状态
        serverRequest.addDataKeyParam("status", projectFilterResult.getSortByStatus());
        //创建者
        serverRequest.addDataKeyParam("create_type", projectFilterResult.getSortByCreator());
        //升降序
        serverRequest.addDataKeyParam("time_order", projectFilterResult.getSortByTime());
        serverRequest.addDataKeyParam("page", page);
        // Fixed page size; the caller's page number counts in pages of 20.
        serverRequest.addDataKeyParam("page_size", 20);

        return serverRequest;
    }

    /**
     * 获取协作问卷列表
     *
     * @param searchTxt      搜索问卷内容
     * @param projectFilterResult 筛选条件
     * @param page
     * @return
     */
    public static ServerRequest searchCoworkProject(String searchTxt, ProjectFilterResult projectFilterResult, int page) {
        // Same filter handling as `searchProjectListV3`, without the folder id, against the cowork
        // list path.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PROJECT_LIST_COWORK);

        serverRequest.addDataKeyParam("search_txt", TextUtils.isEmpty(searchTxt) ? "" : searchTxt);
        if (projectFilterResult ==null){
            projectFilterResult =new ProjectFilterResult();
        }
        //场景
        serverRequest.addDataKeyParam("p_type", projectFilterResult.getSortByScene());
        //问卷发布状态
        serverRequest.addDataKeyParam("status", projectFilterResult.getSortByStatus());
        //创建者
        serverRequest.addDataKeyParam("create_type", projectFilterResult.getSortByCreator());
        //升降序
        serverRequest.addDataKeyParam("time_order", projectFilterResult.getSortByTime());
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);

        return serverRequest;
    }

    public static ServerRequest searchQuickAccess(String searchTxt, ProjectFilterResult projectFilterResult, int page) {
        // Same filter and paging keys as the cowork search, sent to the quick-access path.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PROJECT_QUICK_ACCESS);

        serverRequest.addDataKeyParam("search_txt", TextUtils.isEmpty(searchTxt) ? "" : searchTxt);
        if (projectFilterResult ==null){
            projectFilterResult =new ProjectFilterResult();
        }
        //场景
        serverRequest.addDataKeyParam("p_type", projectFilterResult.getSortByScene());
        //问卷发布状态
        serverRequest.addDataKeyParam("status", projectFilterResult.getSortByStatus());
        //创建者
        serverRequest.addDataKeyParam("create_type", projectFilterResult.getSortByCreator());
        //升降序
        serverRequest.addDataKeyParam("time_order", projectFilterResult.getSortByTime());
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);

        return serverRequest;
    }

    /**
     * 获取首页问卷列表
     *
     * @param isEnt 为 false 时不隐藏文件夹内问卷
     * @return
     */
    public static ServerRequest getHomeProjectList(boolean isEnt) {
        // Always the first page of 7 projects with the default filter, for the home screen.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PROJECT_LIST_V3);

        serverRequest.addDataKeyParam("search_txt", "");
        // A fresh default filter supplies the four filter keys; no caller filter is involved.
        ProjectFilterResult defaultFilter =new ProjectFilterResult();

        serverRequest.addDataKeyParam("p_type", defaultFilter.getSortByScene());
        serverRequest.addDataKeyParam("status", defaultFilter.getSortByStatus());
        serverRequest.addDataKeyParam("create_type", defaultFilter.getSortByCreator());
        serverRequest.addDataKeyParam("time_order", defaultFilter.getSortByTime());
        serverRequest.addDataKeyParam("page", 1);
        serverRequest.addDataKeyParam("page_size", 7);
        // Personal spaces, where isEnt is false, also get projects inside folders and
        // resource_type 1. Enterprise spaces send neither key.
        if (!isEnt) {
            serverRequest.addDataKeyParam("hide_project_in_folder", false);
            serverRequest.addDataKeyParam("resource_type", 1);
        }

        return serverRequest;
    }

    /**
     * Lists projects that can be copied. Unlike the other list builders it sends no search_txt
     * key, and pType replaces the filter's scene value.
     */
    public static ServerRequest getCopyProjectList(String pType, int page) {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_PROJECT_LIST_V3);

        ProjectFilterResult defaultFilter =new ProjectFilterResult();

        serverRequest.addDataKeyParam("p_type", pType);
        serverRequest.addDataKeyParam("status", defaultFilter.getSortByStatus());
        serverRequest.addDataKeyParam("create_type", defaultFilter.getSortByCreator());
        serverRequest.addDataKeyParam("time_order", defaultFilter.getSortByTime());
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        // Always includes projects inside folders and resource_type 1, matching the personal
        // branch of `getHomeProjectList`.
        serverRequest.addDataKeyParam("hide_project_in_folder", false);
        serverRequest.addDataKeyParam("resource_type", 1);

        return serverRequest;
    }

    /**
     * 获取答题列表
     *
     * @param type 答题类型
     * @param title  要查询的问卷标题关键字
     * @return
     */
    public static ServerRequest getAnswerList(String type, String title) {
        // type and title are added as given, even when null or empty.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_ANSWER_LIST);
        serverRequest.addDataKeyParam("type", type);
        serverRequest.addDataKeyParam("title", title);
        return serverRequest;
    }

    /**
     * 获取问卷场景列表
     *
     * @param scene 要获取的scene
     * @return
     */
    public static ServerRequest getMainSceneList(String scene) {
        // scene is the only parameter; `getMoreSceneList` uses a different path and adds paging.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_MAIN_SCENE_LIST);
        serverRequest.addDataKeyParam("scene", scene);
        return serverRequest;
    }

    /**
     * Paged variant of the scene list on its own path, with no page size sent.
     */
    public static ServerRequest getMoreSceneList(String scene, int page) {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_MORE_SCENE_LIST);
        serverRequest.addDataKeyParam("scene", scene);
        serverRequest.addDataKeyParam("page", page);
        return serverRequest;
    }

    /**
     * 获取热搜关键词
     * @return
     */
    public static ServerRequest getHotWord() {
        return buildBaseGetRequest(BASE_URL+PATH_GET_HOT_WORD);
    }

    /**
     * 更新项目发布情况
     *
     * @param oid 发布的用户oid
     * @param projectId 项目的id
     * @param status 发布状态
     * @param lock_uuid 相关问卷的uuid，为空时不传
     * @return
     */
    public static ServerRequest updateProjectStatus(String oid, String projectId, int status, String lock_uuid) {
        // oid, project_id and the integer status are always sent. lock_uuid is optional.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_UPDATE_PROJECT_STATE);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("status", status);
        // Empty or null lock_uuid is left out, as in `delteProject`.
        if (!TextUtils.isEmpty(lock_uuid)) {
            serverRequest.addDataKeyParam("lock_uuid", lock_uuid);
        }
        return serverRequest;
    }

    /*
    *　发布前检测
    * */
    public static ServerRequest projectPublishCheck(String projectId) {
        // {PID} is replaced with projectId, so a null id throws before any request exists.
        return buildBaseGetRequest(BASE_URL+PATH_PROJECT_PUBLISH_CHECK.replace("{PID}",projectId));
    }

    /*
    *　项目会员版本检测
    * */
    public static ServerRequest projectPackageCheck(String projectId) {
        // A GET whose project_id is optional. Without it, only the shared keys are sent.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_CHECK_PROJECT_PACKAGE);
        if(!TextUtils.isEmpty(projectId)){
            serverRequest.addDataKeyParam("project_id", projectId);

        }
        return serverRequest;
    }

    /**
     * 删除问卷
     *
     * @param oid        oid
     * @param projectId project id
     * @param lockUuid  lockUuid
     * @return
     */
    public static ServerRequest delteProject(String oid, String projectId, String lockUuid) {
        // POST with oid and project_id always, and lock_uuid only when non-empty.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_DELETE_PROJECT);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", projectId);
        if (!TextUtils.isEmpty(lockUuid)) {
            serverRequest.addDataKeyParam("lock_uuid", lockUuid);
        }
        return serverRequest;
    }

    /**
     * 获取报告分享信息
     *
     * @param oid        oid
     * @param project_id project_id
     * @return
     */
    public static ServerRequest getReportLink(String oid, String project_id) {
        // oid and project_id go as GET parameters.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_GET_REPORT_LINK);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 获取项目以外的设置
     *
     * @param projectId project id
     * @return
     */
    public static ServerRequest getProjectSet(String projectId) {
        // GET on the settings path; the matching writes POST to the same path.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_GET_PROJECT_SET);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    /**
     * 更新某项问卷信息
     *
     * @param projectId           int 项目的id
     * @param show_seq            int 问卷中是否显示题号
     * @param limit_per_pc        int 限制每台终端答题次数
     * @param is_weixin_rspd_only int 是否仅微信填写
     * @param password            string 访问密码
     * @param begin_date          string 设置开始时间
     * @param finish_date         string 设置截止时间
     * @param wx_unique_limit     是否限制微信答题
     * @param get_weixinuserinfo_btn 获取用户微信的界面
     * @return
     */
    public static ServerRequest updateProjectSet(String projectId, int show_seq, int limit_per_pc, int is_weixin_rspd_only,
                                                 String password, String begin_date, String finish_date, int wx_unique_limit, int get_weixinuserinfo_btn,
                                                 int show_share_result,String survey_count,String answer_analysis_swicth,
                                                 String submit_time, String submit_time_minutes,
                                                 String limit_freq ,String limit_num,String one_page_one_question,
                                                 String forbid_wx_share, int copy_paste, int long_idle, String long_idle_time) {
        // Sends all answer-limit settings in one POST to `PATH_GET_PROJECT_SET`. The int arguments
        // go as numbers and the string ones as given, each added unconditionally, so empty strings
        // are sent too.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_GET_PROJECT_SET);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("show_seq", show_seq);
        serverRequest.addDataKeyParam("limit_per_pc", limit_per_pc);
        serverRequest.addDataKeyParam("is_weixin_rspd_only", is_weixin_rspd_only);
        serverRequest.addDataKeyParam("password", password);
        serverRequest.addDataKeyParam("begin_date", begin_date);
        serverRequest.addDataKeyParam("finish_date", finish_date);
        serverRequest.addDataKeyParam("wx_unique_limit", wx_unique_limit);
        serverRequest.addDataKeyParam("get_weixinuserinfo_btn", get_weixinuserinfo_btn);
        serverRequest.addDataKeyParam("show_share_result", show_share_result);
        serverRequest.addDataKeyParam("survey_count", survey_count);
        serverRequest.addDataKeyParam("limit_freq", limit_freq);
        serverRequest.addDataKeyParam("limit_num", limit_num);
        serverRequest.addDataKeyParam("survey_count", survey_count);
        serverRequest.addDataKeyParam("answer_analysis_swicth", answer_analysis_swicth);
        serverRequest.addDataKeyParam("submit_time",submit_time);
        serverRequest.addDataKeyParam("submit_time_minutes",submit_time_minutes);
        serverRequest.addDataKeyParam("one_page_one_question",one_page_one_question);
        serverRequest.addDataKeyParam("forbid_wx_share", forbid_wx_share);
        serverRequest.addDataKeyParam("copy_paste", copy_paste);
        serverRequest.addDataKeyParam("long_idle", long_idle);
        serverRequest.addDataKeyParam("long_idle_time", long_idle_time);
        return serverRequest;
    }


    /**
     * 更新限制答题设置
     */
    public static ServerRequest updateProjectSet(String projectId, TreeMap<String,Object> treeMap) {
        // Sends project_id followed by whatever entries the map holds through `addDataKeyParams`.
        // A `TreeMap` hands them over sorted by key.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_GET_PROJECT_SET);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParams(treeMap);
        return serverRequest;
    }

    /**
     * 绑定手机或解绑手机
     *
     * @param oid 用户oid
     * @param mobile 需要绑定或解绑的手机号码
     * @param mobile_code  手机验证码
     * @param status       开关状态
     * @param action         参见ACTION常量，为null时不传
     * @return
     */

    public static ServerRequest bindMobile(String oid, String mobile, String mobile_code, int status, String action) {
        // Binds or unbinds depending on the values sent; the status argument travels under the key
        // "switch".
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_BIND_MOBILE);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("mobile", mobile);
        serverRequest.addDataKeyParam("mobile_code", mobile_code);
        // A null check only, so an empty action string is still sent. The javadoc's null rule
        // holds, but "" is not dropped.
        if (action != null) {
            serverRequest.addDataKeyParam("action", action);
        }
        serverRequest.addDataKeyParam("switch", status);
        return serverRequest;
    }


    /**
     * 刷新 token
     *
     * @param refresh_token
     * @return
     */
    public static ServerRequest refreshToken(String refresh_token) {
        // refresh_token is sent as a GET parameter on the shared-key request.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_REFRESH_TOKEN);
        serverRequest.addDataKeyParam("refresh_token", refresh_token);
        return serverRequest;
    }

    /**
     * 联想搜索模板
     * @param keyword
     * @return
     */
    public static ServerRequest searchTmpForAssociative(String keyword){
        // Fixed first page of 5 for the suggestion dropdown. scene is sent explicitly as 0, which
        // `searchProjectV3` would drop.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SEARCH_PROJECT_V3);
        serverRequest.addDataKeyParam("keyword", keyword);
        serverRequest.addDataKeyParam("page", 1);
        serverRequest.addDataKeyParam("page_size", 5);
        serverRequest.addDataKeyParam("scene", 0);
        return serverRequest;
    }

    /**
     * 搜索模板，分类筛选、分页
     *
     * @param keyword 关键词
     * @param page
     * @param scene
     * @param industry
     * @return
     */
    public static ServerRequest searchProjectV3(String keyword, int page, int scene, String industry) {
        // Example: `searchProjectV3("考试", 2, 0, "全部行业")` sends keyword, page 2 and page_size 20
        // only. `searchProjectV3("考试", 1, 3, "教育")` also adds scene 3 and industry "教育".
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SEARCH_PROJECT_V3);
        serverRequest.addDataKeyParam("keyword", keyword);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        // Only positive scene ids narrow the search; 0 or less means no scene key.
        if(scene > 0){
            serverRequest.addDataKeyParam("scene", scene);
        }

        // "全部行业" is the all-industries choice and sends no industry key. industry is dereferenced
        // here, so it must be non-null.
        if(!industry.equals("全部行业")){
            serverRequest.addDataKeyParam("industry", industry);
        }


        return serverRequest;
    }

    public static ServerRequest searchAI(String keyword) {
        // Multipart POST to the streaming create-template path; the keyword goes as requirement
        // and nothing else is added.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_AI_CREATE_TEMPLATE, true);
        serverRequest.addDataKeyParam("requirement", keyword);
        return serverRequest;
    }

    /**
     * 根据输入词联想
     *
     * @param search_key
     * @return
     */
    public static ServerRequest searchAssociativeWords(String search_key) {
        // The input text goes under "keyword", not "search_key".
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SEARCH_ASSOCIATIVE_WORDS);
        serverRequest.addDataKeyParam("keyword", search_key);
        return serverRequest;
    }


    /**
     * 搜索结果页场景列表
     *
     * @return
     */
    public static ServerRequest sceneListForSearchResult() {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SEARCH_RESULT_SCENE_LIST);
        // is_pc is always 1 here.
        serverRequest.addDataKeyParam("is_pc", 1);
        return serverRequest;
    }

    /**
     * 搜索结果页行业列表
     *
     * @return
     */
    public static ServerRequest industryListForSearchResult() {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_SEARCH_RESULT_INDUSTRY_LIST);
        // Always the first 6 recommendations; no paging is exposed to callers.
        serverRequest.addDataKeyParam("page", 1);
        serverRequest.addDataKeyParam("page_size", 6);
        return serverRequest;
    }

    /**
     * 创建ai会话
     * @param content
     * @return
     */
    public static ServerRequest createChat(String content) {
        // Starts a new AI conversation. The ids are sent empty and the conversation and message
        // types are fixed. Only content varies, and p_type is always 0.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_AI_CREATE_CHAT);
        serverRequest.addDataKeyParam("project_id", "");
        serverRequest.addDataKeyParam("conversation_id", "");
        serverRequest.addDataKeyParam("conversation_type", "create_project_from_text");
        serverRequest.addDataKeyParam("content", content);
        serverRequest.addDataKeyParam("message_type", "text_content");
        serverRequest.addDataKeyParam("entity_id", "");
        serverRequest.addDataKeyParam("p_type", 0);
        return serverRequest;
    }

    //查询ai生成结果
    public static ServerRequest queryAICreateResult(String kwd) {
        // kwd is sent under the key result_id.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_QUERY_AI_CREATE);
        serverRequest.addDataKeyParam("result_id", kwd);
        return serverRequest;
    }

    /**
     * Polls the import path by fingerprint. import_type is fixed at 1, and `postImportCreateAI`
     * POSTs to this same path.
     */
    public static ServerRequest queryAIImport(String fingerprint) {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_IMPORT_CREATE_M);
        serverRequest.addDataKeyParam("fingerprint", fingerprint);
        serverRequest.addDataKeyParam("import_type", 1);
        return serverRequest;
    }

    /*
    * 创建问卷前预处理
    * */
    public static ServerRequest prepareCreateNew() {
        // A GET with only the shared keys; the createNew overload below takes its result through
        // the `PrepareData` parameter.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_CREATE_PREPARE);
        return serverRequest;
    }
    /*
     * 创建问卷
     * */
    public static ServerRequest createNew(String p_type,String project_func_id, String scene_code, String folder_id, PrepareCreateResponseData.PrepareData prepareData) {
        // Multipart POST. scene_code is never sent itself; it only picks the default title and,
        // for vote and payment scenes, the seed content below.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CREATE_NEW,true);
        // `sceneType` is dereferenced on the next line, so `getByServerCode` must return a
        // non-null `SceneType` for the code passed in.
        SceneType sceneType = SceneType.getByServerCode(scene_code);
        // Default title: the scene's display text from string resources followed by "标题". The two
        // checks below override it for the satisfaction and knowledge-contest scenes.
        String title = MyApplication.getInstance().getString(sceneType.getTextResId()) + "标题";
        if (sceneType.equals(SceneType.SCENE_TYPE_SATIS)){
            title = "满意度调查";
        }
        // Scholarism and competition share one fixed title; these are different scene types, so at
        // most one override applies.
        if (sceneType.equals(SceneType.SCENE_TYPE_SCHOLARISM) || sceneType.equals(SceneType.SCENE_TYPE_COMPETITION)){
            title = "知识竞赛标题";
        }
        serverRequest.addDataKeyParam("title", title);

        // p_type, project_func and folder_id are each left out when null or empty.
        if (!TextUtils.isEmpty(p_type)){
            serverRequest.addDataKeyParam("p_type", p_type);
        }
        if (!TextUtils.isEmpty(project_func_id)){
            serverRequest.addDataKeyParam("project_func", project_func_id);
        }
        if (!TextUtils.isEmpty(folder_id)){
            serverRequest.addDataKeyParam("folder_id", folder_id);
        }
        // 投票场景附带初始投票题
        if (sceneType.equals(SceneType.SCENE_TYPE_VOTE)){
            // Seed content for a vote project, a single image-vote question. Its placeholder ids
            // cross-reference each other: question "fake_1" sits on page "fake_2", and that page's
            // question_id_list names "fake_1". Changing one id means changing every reference to
            // it.
            String vi_str = "{\"question\":{\"fake_1\":{\"_id\":{\"$oid\":\"fake_1\"},\"questionpage_id\":\"fake_2\",\"cid\":\"\",\"sort_index\":\"\",\"title\":\"请给以下图片投票\",\"question_type\":2,\"extra_data\":{\"sms_quota\":0},\"custom_attr\":{\"disp_type\":\"imagevote_single\",\"show_seq\":\"on\",\"img_scale\":\"default\",\"show_vote_num\":1,\"show_rank\":1,\"allow_share\":1},\"has_open_option\":false,\"jumpconstraint_id_list2\":[],\"jumpconstraint_list2\":[],\"displayconstraint_id_list2\":[],\"displayconstraint_list2\":[],\"related_question_list\":[],\"option_id_list\":[],\"matrixrow_id_list\":[],\"extra_option_id_list\":[],\"question_max_score\":0,\"question_min_score\":0,\"seq\":0,\"logic_num\":0,\"errCode\":\"\",\"auto_replace_list\":[]}},\"option\":{},\"project\":{\"custom_attr\":{\"vote_statistics_primary_switch\":1,\"vote_statistics_switch\":{\"vote_num\":1,\"player_num\":1,\"total_views\":1},\"vote_init_amount\":{\"total\":0},\"show_vote_rank\":1,\"vote_all\":1}},\"page\":{\"fake_2\":{\"question_id_list\":[\"fake_1\"]}}}";
            // The JSON text is converted to a Map with `jsonString2Map` and sent as the structured
            // vote_info value, not as a string.
            serverRequest.addDataKeyParam("vote_info", CommonUtils.jsonString2Map(vi_str));
        }
        // 付费场景附带初始商品题
        if (sceneType.equals(SceneType.SCENE_TYPE_PAYMENT)){
            // Seed content for a payment project. Option "fake_1" belongs to question "fake_2",
            // which sits on page "fake_3", and project.custom_attr.goods_qids lists "fake_2". All
            // four references must stay consistent if an id changes.
            String vi_str = "{\"question\":{\"fake_2\":{\"_id\":{\"$oid\":\"fake_2\"},\"questionpage_id\":\"fake_3\",\"cid\":\"\",\"title\":\"请挑选您喜欢的商品\",\"question_type\":105,\"custom_attr\":{\"show_seq\":\"off\",\"allow_null\":\"on\",\"show_unit_price\":\"on\",\"show_image\":\"on\",\"show_goods_detail\":\"on\"},\"has_open_option\":false,\"jumpconstraint_id_list2\":[],\"jumpconstraint_list2\":[],\"displayconstraint_id_list2\":[],\"displayconstraint_list2\":[],\"related_question_list\":[],\"option_id_list\":[\"fake_1\"],\"matrixrow_id_list\":[],\"extra_option_id_list\":[],\"question_max_score\":0,\"question_min_score\":0,\"extra_data\":{\"sms_quota\":0},\"auto_replace_list\":[]}},\"option\":{\"fake_1\":{\"_id\":{\"$oid\":\"fake_1\"},\"question_id\":\"fake_2\",\"cid\":\"A1\",\"title\":\"商品名称\",\"is_open\":false,\"custom_attr\":{\"bbox\":\"\",\"goods_info\":{\"unit_price\":0,\"underline_price\":\"\",\"detail\":\"\",\"images\":{},\"stock_qty\":-1,\"default_qty\":0}}}},\"project\":{\"custom_attr\":{\"goods_qids\":[\"fake_2\"]}},\"page\":{\"fake_3\":{\"question_id_list\":[\"fake_2\"]}}}";
            serverRequest.addDataKeyParam("goods_info", CommonUtils.jsonString2Map(vi_str));
        }
        // When prepare data is supplied, its four values are forwarded as s_code, s_func_id,
        // vvcode and vvv; when it is null, none of these keys is sent.
        if (prepareData != null){
            serverRequest.addDataKeyParam("s_code", prepareData.getsCode());
            serverRequest.addDataKeyParam("s_func_id", prepareData.getsFuncId());
            serverRequest.addDataKeyParam("vvcode", prepareData.getVvCode());
            serverRequest.addDataKeyParam("vvv", prepareData.getVvv());
        }
        return serverRequest;
    }


    /*
     * 获取用户信息
     * */
    public static ServerRequest getUserInfo() {
        // GET on the older user-info path with only the shared keys; `getUnionUserInfo` and
        // `getUserBaseInfo` use other paths.
        return buildBaseGetRequest(BASE_URL+PATH_USER_INFO);
    }

    public static ServerRequest getUnionUserInfo() {
        return buildBaseGetRequest(BASE_URL+PATH_UNION_USER_INFO);
    }


    /**
     * 获取问卷状态
     *
     * @param oid
     * @param project_id
     * @return
     */
    public static ServerRequest getProjectStatus(String oid, String project_id) {
        // oid and project_id go as GET parameters.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_GET_PROJECT_STATUS);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    public static ServerRequest editProject(String oid, String project_id) {
        // Despite the name, a GET that sends oid and project_id to the edit path.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_EDIT_PROJECT);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }


    /**
     * 整合账号
     *
     * @param bind_type  需要整合的账号类型
     * @param bind_value 需要整合的账号值
     * @return
     */
    public static ServerRequest memberMerge(String bind_type, String bind_value) {
        // bind_type and bind_value are posted as given.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_MEMBER_MERGE);
        serverRequest.addDataKeyParam("bind_type", bind_type);
        serverRequest.addDataKeyParam("bind_value", bind_value);
        return serverRequest;
    }

    /**
     * 获取二维码接口
     *
     * @param url    要获取二维码的网址
     * @param sy     二维码样式
     * @param withoutLogo 为 true 时传 without_logo
     * @return
     */
    public static ServerRequest getPosterQrcode(String url, int sy,boolean withoutLogo) {
        // survey_url is the address to encode; sy picks the style.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_POSTER_QRCODE);
        serverRequest.addDataKeyParam("survey_url", url);
        serverRequest.addDataKeyParam("sy", sy);
        // without_logo is only added when true, so false is expressed by leaving the key out.
        if(withoutLogo){
            serverRequest.addDataKeyParam("without_logo", withoutLogo);
        }
        return serverRequest;
    }

    public static ServerRequest getBannerInfo(String hawkeyeMid) {
        // The one builder that uses `BASE_BANNER_URL`, so it follows the banner host that
        // `setBaseUrl` maintains. device_id is read from the `Caches` store at build time.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_BANNER_URL+PATH_GET_BANNER_INFO);
        serverRequest.addDataKeyParam("hawkeye_mid",hawkeyeMid);
        serverRequest.addDataKeyParam("device_id",Caches.getString(CacheKey.DEVICE_ID));
        return serverRequest;
    }

    /**
     * banner操作上报
     *
     * @param id
     * @param action
     * @return
     */
    public static ServerRequest postBannerAction(String id, String action) {
        // Uses `BASE_URL`, not `BASE_BANNER_URL`, even though it reports on banners that
        // `getBannerInfo` fetched from the banner host.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_POST_BANNER_ACTION);

        serverRequest.addDataKeyParam("id", id);
        serverRequest.addDataKeyParam("action", action);
        return serverRequest;
    }

    /**
     * 注销账号
     * @return
     */
    public static ServerRequest deleteAccount() {
        // POST with only the shared keys; the server identifies the account from the session, not
        // from any parameter here.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_DELETE_ACCOUNT);
        return request;
    }

    /**
     * 切换账号
     * @return
     */
    public static ServerRequest switchAccount() {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_SWITCH_ACCOUNT);
        return request;
    }

    /**
     * 解绑第三方账号
     *
     * @param source  第三方平台
     * @return
     */
    public static ServerRequest unbindAccount(String source) {
        // source names the platform to unlink and is the only added key.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_UNBIND_ACCOUNT);
        request.addDataKeyParam("source",source);
        return request;
    }

    /**
     * 校验单个验证码
     *
     * @param mobile 手机号
     * @param vcode 验证码
     * @return
     */

    public static ServerRequest validateVCode(String mobile, String vcode) {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_VCODE_VALIDATE);
        request.addDataKeyParam("mobile",mobile);
        request.addDataKeyParam("vcode",vcode);
        // Delegates to the three-argument overload with a null action, which leaves the action key
        // out of the returned request.
        return validateVCode(mobile,vcode,null);
    }

    /**
     * 换绑手机-校验旧手机号
     *
     * @param mobile 手机号
     * @param vcode 验证码
     * @return
     */

    public static ServerRequest validateVCodeWhenChange(String mobile, String vcode) {
        // Checks the current number's code against `PATH_VCODE_VALIDATE_CHANGE`; the four-argument
        // overload below uses `PATH_CHANGE_MOBILE` instead.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_VCODE_VALIDATE_CHANGE);
        request.addDataKeyParam("mobile",mobile);
        request.addDataKeyParam("vcode",vcode);
        return request;
    }

    /**
     * 换绑手机-校验新旧手机号验证码
     *
     * @param mobile1 旧手机号
     * @param vcode1 旧手机验证码
     * @param mobile2 新手机号
     * @param vcode2 新手机验证码
     * @return
     */

    public static ServerRequest validateVCodeWhenChange(String mobile1, String vcode1,String mobile2, String vcode2) {
        // Sends both numbers with their codes in one POST: mobile1 and vcode1 for the old number,
        // mobile2 and vcode2 for the new one.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_CHANGE_MOBILE);
        request.addDataKeyParam("mobile1",mobile1);
        request.addDataKeyParam("vcode1",vcode1);
        request.addDataKeyParam("mobile2",mobile2);
        request.addDataKeyParam("vcode2",vcode2);
        return request;
    }

    /**
     * 校验单个验证码
     *
     * @param mobile 手机号
     * @param vcode 验证码
     * @param action 动作标识
     * @return
     */

    public static ServerRequest validateVCode(String mobile, String vcode,String action) {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_VCODE_VALIDATE);
        request.addDataKeyParam("mobile",mobile);
        request.addDataKeyParam("vcode",vcode);
        // action is optional; both null and "" leave it out.
        if(!TextUtils.isEmpty(action)){
            request.addDataKeyParam("action",action);
        }
        return request;
    }
    /**
     * 设置flag
     *
     * @param flag
     * @param value
     * @return
     */

    public static ServerRequest setFlag(int flag, String value) {
        // flag is an int and value a string, both sent unconditionally.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_FLAG_SET);
        request.addDataKeyParam("flag",flag);
        request.addDataKeyParam("value",value);
        return request;
    }

    /**
     * 检测APP更新
     */
    public static ServerRequest checkUpdate() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_CHECK_UPDATE);
        return request;
    }


    /**
     * 导出报告
     *
     * @param project_id
     * @return
     */

    public static ServerRequest reportExport(String project_id) {

        // Starts the export with only project_id; `queryReportExport` uses another path with the
        // same key.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_REPORT_EXPORT);

        request.addDataKeyParam("project_id",project_id);

        return request;

    }


    /**
     * 查询报告导出
     *
     * @return
     */

    public static ServerRequest queryReportExport(String project_id) {

        // Built fresh per call, so repeated queries each carry a new timestamp.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_QUERY_REPORT_EXPORT);
        request.addDataKeyParam("project_id",project_id);

        return request;

    }

    public static ServerRequest getHelpCenter() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_HELP_LIST);
        return request;
    }

    public static ServerRequest getHelpDetail(String oid) {
        // {OID} is replaced with the oid argument; the path has no trailing slash after the
        // placeholder.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_HELP_DETAIL.replace("{OID}",oid));
        return request;
    }

    public static ServerRequest helpState(String hid,int solved) {
        // POST to the help list path; solved is an int flag sent with the topic id hid.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_HELP_LIST);
        request.addDataKeyParam("hid",hid);
        request.addDataKeyParam("solved",solved);
        return request;
    }
    //　获取站内　报告　分享设置
    public static ServerRequest getReportShareInfo(String project_id) {
        // GET with project_id; `setReportShareInfo` POSTs to the same path.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_REPORT_SHARE_INFO);
        request.addDataKeyParam("project_id",project_id);
        return request;
    }

    //　设置　站内　报告　分享
    public static ServerRequest setReportShareInfo(String project_id, String is_result_shared_pw, String result_shared_pw, String result_data_type) {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_GET_REPORT_SHARE_INFO);
        request.addDataKeyParam("project_id",project_id);
        // Each of the three settings is only sent when non-empty, so a call can change one setting
        // without clearing the others.
        if(!TextUtils.isEmpty(is_result_shared_pw)){
            request.addDataKeyParam("is_result_shared_pw",is_result_shared_pw);
        }
        if(!TextUtils.isEmpty(result_shared_pw)){
            request.addDataKeyParam("result_shared_pw",result_shared_pw);
        }
        if(!TextUtils.isEmpty(result_data_type)){
            request.addDataKeyParam("result_data_type",result_data_type);
        }
        return request;
    }

    // 获取报告 询问　　筛选参数设置
    public static ServerRequest getReportFilter(String project_id) {
        // The project id appears twice, in the path and as pid. filter_type 3 is also sent by
        // `setReportFilter`.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_REPORT_FILTER.replace("{PID}",project_id));
        request.addDataKeyParam("filter_type",3);
        request.addDataKeyParam("pid",project_id);

        return request;
    }

    // 设置　报告列表询问　选项
    public static ServerRequest setReportFilter(String project_id, String option_select) {
        // Only the path carries the project id here; option_select holds the chosen options as a
        // string.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_GET_REPORT_FILTER.replace("{PID}",project_id));
        request.addDataKeyParam("filter_type",3);
        request.addDataKeyParam("option_select",option_select);

        return request;
    }

    //获取case文章列表
    public static ServerRequest getArticleList(String channel, int page, int pageSize) {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_ARTICLE_LIST);
        // An empty channel leaves the key out, so the server returns its default channel.
        if(!TextUtils.isEmpty(channel)){
            request.addDataKeyParam("channel",channel);
        }
        request.addDataKeyParam("page",page);
        request.addDataKeyParam("page_size",pageSize);
        return request;
    }

    // 获取置顶文章
    public static ServerRequest getArticleTop() {
        // GET with only the shared keys.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_ARTICLE_TOP);

        return request;
    }

    public static ServerRequest getArticleChannel() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_ARTICLE_CHANNEL);

        return request;
    }


    /**
     * 设置昵称、头像
     */

    public static ServerRequest setUserInfo(String username,String portrait) {

        // Each field is only sent when non-empty. With both empty the request carries only the
        // shared keys.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_SET_USER_INFO);

        if(!TextUtils.isEmpty(username)){
            request.addDataKeyParam("username",username);
        }
        if(!TextUtils.isEmpty(portrait)){
            request.addDataKeyParam("portrait",portrait);
        }


        return request;

    }

    /**
     * 绑定第三方账号
     *
     * @param bindType 绑定类型
     * @param unionid 第三方平台的用户ID
     * @param userinfo 用户信息
     * @return
     */

    public static ServerRequest bindThirdParty(String bindType,String unionid,String userinfo) {

        // All three values are added unconditionally; userinfo is expected already serialized as a
        // string.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_BIND_THIRD);

        request.addDataKeyParam("bind_type",bindType);
        request.addDataKeyParam("unionid",unionid);
        request.addDataKeyParam("userinfo",userinfo);


        return request;

    }

    //热门搜索关键词
    public static ServerRequest getArticleHotWord() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_ARTICLE_HOT);
        return request;
    }
    /**
     * Case文章搜索接口
     * @param search_key
     * @param page
     * @param pageSize
     * @return
     */
    public static ServerRequest searchArticleList(String search_key, int page, int pageSize) {
        // search_txt is omitted when empty, and page and page_size always go.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_ARTICLE_SEARCH);
        if(!TextUtils.isEmpty(search_key)){
            request.addDataKeyParam("search_txt",search_key);
        }
        request.addDataKeyParam("page",page);
        request.addDataKeyParam("page_size",pageSize);
        return request;
    }

    /**
     * 修改密码
     * @param old_pwd
     * @param new_pwd
     * @return
     */
    public static ServerRequest modifyPsw(String old_pwd, String new_pwd) {
        // The new password fills both pwd and pwd2, so the server's confirmation check always
        // matches.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_MODIFY_PSW);
        request.addDataKeyParam("old_pwd",old_pwd);
        request.addDataKeyParam("pwd",new_pwd);
        request.addDataKeyParam("pwd2",new_pwd);
        return request;
    }

    /**
     * 防盗检测重设密码
     */
    public static ServerRequest modifyPswSteal(String old_pwd, String new_pwd,String token,String mobile_num) {
        // Posts to the not-logged-in reset path with source set to `ACTION_STEAL` and the token
        // from the earlier check. Like `modifyPsw`, it sends the new password as both pwd and
        // pwd2.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_RESET_PASSWORD_NOT_LOGIN);
        request.addDataKeyParam("old_pwd",old_pwd);
        request.addDataKeyParam("pwd",new_pwd);
        request.addDataKeyParam("mobile",mobile_num);
        request.addDataKeyParam("token",token);
        request.addDataKeyParam("source",ACTION_STEAL);
        request.addDataKeyParam("pwd2",new_pwd);
        return request;
    }

    //获取指定项目的配置（包括随机与插入题等）
    public static ServerRequest getRandomDisturbSetting(String project_id,String type) {
        // Reads from `PATH_GET_RANDOM_SETTING`, but `postRandomSetting` writes to
        // `PATH_GET_PROJECT_SET`.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_RANDOM_SETTING);
        request.addDataKeyParam("project_id",project_id);
        request.addDataKeyParam("setting_type",type);
        return request;
    }

    //保存制定项目的配置
    public static ServerRequest postRandomSetting(String project_id, String type, String switch_select, String disrupt_switch, String setting_info_data) {
        // Saves to the shared project-settings path, so setting_type is what tells the server
        // which setting is being saved.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_GET_PROJECT_SET);
        request.addDataKeyParam("project_id",project_id);
        request.addDataKeyParam("setting_type",type);

        // Each switch and the settings payload are optional, and empty strings are dropped. The
        // server only changes the parts that are sent.
        if(!TextUtils.isEmpty(switch_select)){
            request.addDataKeyParam("random_switch",switch_select);
        }

        if(!TextUtils.isEmpty(disrupt_switch)){
            request.addDataKeyParam("disrupt_switch",disrupt_switch);
        }
        if(!TextUtils.isEmpty(setting_info_data)){
            request.addDataKeyParam("setting_info_data",setting_info_data);
        }

        return request;
    }

    /**
     * 七牛获取上传TOKEN
     */
    public static ServerRequest getQnUpload() {
        // GET with only the shared keys; the upload token comes back in the response.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_QN_UPLOAD);
        return request;
    }

    // 获取app 设置
    public static ServerRequest getAppSetting() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_APP_SETTING);
        return request;
    }

    // 获取协议版本
    public static ServerRequest getAgreementVersion() {
        // GET with only the shared keys.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_APP_AGREEMENT);
        return request;
    }

    // 创建文件夹
    public static ServerRequest createFolder(String folder_name) {
        // folder_name is posted as given.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_CREATE_FOLDER);
        request.addDataKeyParam("folder_name",folder_name);
        return request;
    }

    // 更新文件夹
    public static ServerRequest updateFolder(String folder_id,String folder_name) {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_UPDATE_FOLDER);
        request.addDataKeyParam("folder_id",folder_id);
        request.addDataKeyParam("folder_name",folder_name);
        return request;
    }

    // 删除文件夹
    public static ServerRequest deleteFolder(String folder_id,int delete_project) {
        // delete_project is an int flag sent with the folder id.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_DELETE_FOLDER);
        request.addDataKeyParam("folder_id",folder_id);
        request.addDataKeyParam("delete_project",delete_project);
        return request;
    }

    // 移动到文件夹
    public static ServerRequest moveProject(String project_id,String folder_id) {
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_MOVE_PROJECT);
        // folder_id is only sent when non-empty. project_id is added after it and is always
        // present.
        if(!TextUtils.isEmpty(folder_id)){
            request.addDataKeyParam("folder_id",folder_id);
        }
        request.addDataKeyParam("project_id",project_id);
        return request;
    }

    // 获取文件夹列表
    public static ServerRequest getFolderList() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_FOLDER_LIST);
        return request;
    }

    /**
     * 充值
     * @param total_fee
     * @param channel
     * @return
     */
    public static ServerRequest wxRecharge(long total_fee, String channel) {
        // total_fee is a long and goes as a number; channel is a string.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_WX_RECHARGE);
        request.addDataKeyParam("total_fee",total_fee);
        request.addDataKeyParam("channel",channel);
        return request;
    }


    /**
     * 获取余额
     * @return
     */
    public static ServerRequest getSurplusMoney() {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_SURPLUS_MONEY);
        return request;
    }

    /**
     * 取消红包
     * @return
     */
    public static ServerRequest cancelBonus( String batch_id ) {
        // batch_id is the only added key.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_BONUS_CANCEL);
        request.addDataKeyParam("batch_id",batch_id);
        return request;
    }

    /**
     * 更新红包中奖率
     * @return
     */
    public static ServerRequest updateBonusProbability( String batch_id,int rate ) {
        // rate is an int sent with batch_id.
        ServerRequest request=buildBasePostRequest(BASE_URL+PATH_BONUS_UPDATE_PROBABILITY);
        request.addDataKeyParam("batch_id",batch_id);
        request.addDataKeyParam("rate",rate);
        return request;
    }


    /**
     * 红包历史
     * @return
     */
    public static ServerRequest getBonusHistory(String project_id ) {
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_BONUS_HISTORY);
        request.addDataKeyParam("project_id",project_id);
        return request;
    }


    /**
     * 红包历史详情
     * @return
     */
    public static ServerRequest getBonusDetail(String project_id,String batch_id,int page,int page_size ) {
        // page and page_size come from the caller, unlike most list builders here, which fix the
        // size.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_BONUS_DETAIL);
        request.addDataKeyParam("project_id", project_id);
        request.addDataKeyParam("batch_id", batch_id);
        request.addDataKeyParam("page", page);
        request.addDataKeyParam("page_size", page_size);
        return request;
    }

    public static ServerRequest createWxBonus(WxBonusSetPostData data) {
        // Logs the whole payload through `LogUtil.e` before building. A null data object throws at
        // `toString`.
        LogUtil.e("createWxBonus",data.toString());

        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_BONUS_CREATE);
        request.addDataKeyParam("project_id", data.getProject_id());
        request.addDataKeyParam("en_type", data.getEn_type());
        // The three money fields and expected_person are optional strings, left out when empty.
        // The remaining fields are added unconditionally.
        if (!TextUtils.isEmpty(data.getEn_each_money())) {
            request.addDataKeyParam("en_each_money", data.getEn_each_money());
        }
        if (!TextUtils.isEmpty(data.getEn_money())) {
            request.addDataKeyParam("en_money", data.getEn_money());
        }
        if (!TextUtils.isEmpty(data.getEn_money_range())) {
            request.addDataKeyParam("en_money_range", data.getEn_money_range());
        }
        request.addDataKeyParam("en_count", data.getEn_count());
        request.addDataKeyParam("probability", data.getProbability());
        if (!TextUtils.isEmpty(data.getExpected_person())) {
            request.addDataKeyParam("expected_person", data.getExpected_person());
        }
        request.addDataKeyParam("weixin_only_once", data.getWeixin_only_once());
        request.addDataKeyParam("rspd_time", data.getRspd_time());
        request.addDataKeyParam("score", data.getScore());
        request.addDataKeyParam("en_send_name", data.getEn_send_name());
        return request;
    }

    /**
     * @param trade_no
     * @return
     */
    public static ServerRequest queryBill(String trade_no) {
        // trade_no goes under the key out_trade_no.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_BILL_QUERY);
        request.addDataKeyParam("out_trade_no",trade_no);
       return request;
    }
    /**
     * 获取模板专题　接口
    */
    public static ServerRequest getTopicList() {
        // GET with only the shared keys. The int overload `getTopicList(int)` below uses
        // `PATH_TOPIC_PAGE_LIST` instead.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_TOPIC_LIST);

        return  request;
    }

    /**
     * 获取模板专题问卷接口
     */
    public static ServerRequest getTopicProjectList(String topic_id,String tab_id) {
        // Always the first page of 7 projects for the given topic and tab.
        ServerRequest request=buildBaseGetRequest(BASE_URL+PATH_GET_TOPIC_PROJECT);
        request.addDataKeyParam("topic_id",topic_id);
        request.addDataKeyParam("tab_id",tab_id);
        request.addDataKeyParam("page",1);
        request.addDataKeyParam("page_size",7);

        return  request;
    }

    /**
     * 获取查询条件列表
     */
    public static ServerRequest getQueryList(String pid) {
        // project_id is the only added key.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_QUERY_LIST);
        request.addDataKeyParam("project_id",pid);
        return request;
    }

    /**
     * 获取查询条件详情
     */
    public static ServerRequest getQueryDetail(String sid) {
        // sid goes under setting_id.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_QUERY_LIST_DETAIL);
        request.addDataKeyParam("setting_id",sid);
        return request;
    }

    /**
     * 编辑查询条件
     */
    public static ServerRequest editQueryDetail(String pid, String sid, TestQueryDetailData.TestQueryDetailBean testQueryDetailBean) {
        // project_id and setting_id are always sent. A null bean sends only those two ids.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_QUERY_EDIT);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("setting_id", sid);
        if (testQueryDetailBean != null) {
            request.addDataKeyParam("title", testQueryDetailBean.getTitle());
            // The numeric fields are turned into strings with +"" before being added.
            request.addDataKeyParam("query_type", testQueryDetailBean.getQuery_type()+"");
            request.addDataKeyParam("access_type", testQueryDetailBean.getAccess_type()+"");
            request.addDataKeyParam("valid_duration", testQueryDetailBean.getValid_duration()+"");
            request.addDataKeyParam("description", testQueryDetailBean.getContent());
            request.addDataKeyParam("access_code", testQueryDetailBean.getAccess_code());
            request.addDataKeyParam("start_time", testQueryDetailBean.getStart_time());
            request.addDataKeyParam("end_time", testQueryDetailBean.getEnd_time());
            // The options, result and privacy parts are nested objects, each sent as a JSON string
            // made with `CommonUtils.getGson()`.
            request.addDataKeyParam("query_options", CommonUtils.getGson().toJson(testQueryDetailBean.getQuery_options()));
            request.addDataKeyParam("query_result", CommonUtils.getGson().toJson(testQueryDetailBean.getQuery_result()));
            request.addDataKeyParam("privacy_protect", CommonUtils.getGson().toJson(testQueryDetailBean.getPrivacy_protect()));
        }
        return request;
    }

    /**
     * 删除查询条件
     */
    public static ServerRequest deleteQueryCondition(String pid, String sid) {
        // Both ids are posted unconditionally.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_QUERY_DELETE);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("setting_id", sid);
        return request;
    }

    /**
     * 创建查询条件
     */
    public static ServerRequest createQueryDetail(String pid, TestQueryDetailData.TestQueryDetailBean testQueryDetailBean) {
        // Same field mapping as `editQueryDetail` without setting_id. A null bean sends only
        // project_id.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_QUERY_CREATE);
        request.addDataKeyParam("project_id", pid);
        if (testQueryDetailBean != null) {
            request.addDataKeyParam("title",testQueryDetailBean.getTitle());
            request.addDataKeyParam("query_type", testQueryDetailBean.getQuery_type()+"");
            request.addDataKeyParam("access_type", testQueryDetailBean.getAccess_type()+"");
            request.addDataKeyParam("valid_duration", testQueryDetailBean.getValid_duration()+"");
            request.addDataKeyParam("description", testQueryDetailBean.getContent());
            request.addDataKeyParam("access_code", testQueryDetailBean.getAccess_code());
            request.addDataKeyParam("start_time", testQueryDetailBean.getStart_time());
            request.addDataKeyParam("end_time", testQueryDetailBean.getEnd_time());
            request.addDataKeyParam("query_options", CommonUtils.getGson().toJson(testQueryDetailBean.getQuery_options()));
            request.addDataKeyParam("query_result", CommonUtils.getGson().toJson(testQueryDetailBean.getQuery_result()));
            request.addDataKeyParam("privacy_protect", CommonUtils.getGson().toJson(testQueryDetailBean.getPrivacy_protect()));
        }
        return request;
    }

    /**
     * 　获取打开查询的所有配置
     */
    public static ServerRequest getQuerySettingInfo(String pid) {
        // GET with project_id only.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_QUERY_GET_SETTING);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 　打开关闭指定sid的开关
     */
    public static ServerRequest openQuerySwitch(String settingId, int isOpen) {
        // is_open is an int flag for the given setting.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_QUERY_GET_OPEN);
        request.addDataKeyParam("setting_id", settingId);
        request.addDataKeyParam("is_open", isOpen);
        return request;
    }

    /**
     * 获取排名列表定义题
     *
     * @param pid
     * @return
     */
    public static ServerRequest getAssessRank(String pid) {
        // GET with project_id only; `postAssessRank` writes to the same path.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ASSESS_RANK);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 设置考试评估的定义题
     *
     * @param pid
     * @param name_qid
     * @param name_oid
     * @param id_qid
     * @param id_oid
     * @param sort_type
     * @return
     */
    public static ServerRequest postAssessRank(String pid, String name_qid, String name_oid, String id_qid, String id_oid, int sort_type) {
        // All six values are added unconditionally, with sort_type as an int.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_ASSESS_RANK);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("name_qid", name_qid);
        request.addDataKeyParam("name_oid", name_oid);
        request.addDataKeyParam("id_qid", id_qid);
        request.addDataKeyParam("id_oid", id_oid);
        request.addDataKeyParam("sort_type", sort_type);
        return request;
    }

    /**
     * 获取统计所需的基本信息
     *
     * @param pid
     * @return
     */
    public static ServerRequest getAssessRankBasic(String pid) {
        // GET with project_id only.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ASSESS_RANK_BASIC);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 获取考试分享情况
     *
     * @param pid
     * @return
     */
    public static ServerRequest getAssessRankShareSetting(String pid) {
        // GET with project_id only; `postAssessRankShareSetting` writes to the same path.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ASSESS_RANK_SHARE_SETTING);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 设置考试分享情况
     *
     * @param pid
     * @param pwd_on
     * @param share_passwd
     * @return
     */
    public static ServerRequest postAssessRankShareSetting(String pid, int pwd_on, String share_passwd) {
        // The pwd_on argument is sent under the key passwd_on.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_ASSESS_RANK_SHARE_SETTING);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("passwd_on", pwd_on);
        request.addDataKeyParam("share_passwd", share_passwd);
        return request;
    }

    /**
     * 获取排行榜
     */
    public static ServerRequest getAssessReportRank(String pid, int page, int page_num) {
        // The page_num argument is sent as page_size.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ASSESS_REPORT_RANK);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("page", page);
        request.addDataKeyParam("page_size", page_num);
        return request;
    }

    public static ServerRequest postShowSeq(String pid, String qidList) {
        // qid_list is posted as a prepared string together with project_id.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_EDIT_SHOW_SEQ);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("qid_list", qidList);
        return request;
    }

    /**
     * 导入创建
     */
    public static ServerRequest postImportCreateAI(AIImportProject project, String folderId,int pType,String title) {
        // Multipart POST that passes the `AIImportProject` object itself as project_json, not a
        // JSON string. folder_id is always present, empty when none, unlike `postImportCreate`.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_IMPORT_CREATE_M, true);
        request.addDataKeyParam("project_json", project);
        request.addDataKeyParam("folder_id", TextUtils.isEmpty(folderId) ? "" : folderId);
        request.addDataKeyParam("p_type", pType);
        request.addDataKeyParam("title", title);
        return request;
    }

    public static ServerRequest postImportCreate(String projectJson, String folderId) {
        // project_json is already a string here; folder_id is added only when non-empty.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_IMPORT_CREATE);
        request.addDataKeyParam("project_json", projectJson);
        if(!TextUtils.isEmpty(folderId)){
            request.addDataKeyParam("folder_id", folderId);
        }
        return request;
    }

    public static ServerRequest getImportCreate(String fingerprint) {
        // Polls the import path by fingerprint with GET.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_IMPORT_CREATE);
        request.addDataKeyParam("fingerprint", fingerprint);
        return request;
    }

    /*
     * word导入　文件
     * */
    public static ServerRequest postImportWord(File file) {
        // Built as a plain POST, then switched to multipart before the file is added, so the docx
        // `File` is sent as an upload part.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_IMPORT_WORD);

        //设置是否需要以Multifile提交
        serverRequest.setPostMultiPartFormData(true);
        serverRequest.addDataKeyParam("docx", file);

        return serverRequest;
    }

    /*
     * 重置密码
     * */
    public static ServerRequest resetPassword(String vcode,String password1,String password2) {
        // vcode and the two password fields are posted as given; pwd2 is the caller's
        // confirmation, not a copy.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_RESET_PASSWORD);
        serverRequest.addDataKeyParam("vcode",vcode);
        serverRequest.addDataKeyParam("pwd",password1);
        serverRequest.addDataKeyParam("pwd2",password2);
        return serverRequest;
    }

    /*
     * 设置密码
     * */
    public static ServerRequest setPassword(String password1,String password2) {
        // Both password values come from the caller and are posted unconditionally.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SET_PASSWORD);
        serverRequest.addDataKeyParam("pwd",password1);
        serverRequest.addDataKeyParam("pwd2",password2);
        return serverRequest;
    }

    /*
     * 未登录校验验证码
     * */
    public static ServerRequest validateCodeNotLogin(String mobile,String vcode) {
        // Shares `PATH_VALIDATE_NOT_LOGIN` with `validateCodeSteal`, which adds token and source.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_VALIDATE_NOT_LOGIN);
        serverRequest.addDataKeyParam("vcode",vcode);
        serverRequest.addDataKeyParam("mobile",mobile);
        return serverRequest;
    }

    /**
     * 防盗检测校验码
     * @param mobile
     * @param vcode
     * @param token
     * @return
     */
    public static ServerRequest validateCodeSteal(String mobile,String vcode,String token) {
        // Same path as `validateCodeNotLogin`; token and source=`ACTION_STEAL` separate this
        // check.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_VALIDATE_NOT_LOGIN);
        serverRequest.addDataKeyParam("vcode",vcode);
        serverRequest.addDataKeyParam("token",token);
        serverRequest.addDataKeyParam("source",ACTION_STEAL);
        serverRequest.addDataKeyParam("mobile",mobile);
        return serverRequest;
    }

    /*
    * 未登录重置密码
    * */
    public static ServerRequest resetPasswordNotLogin(String mobile, String vcode,String password1,String password2) {
        // Posts the number, code and both password values to the not-logged-in reset path.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_RESET_PASSWORD_NOT_LOGIN);
        serverRequest.addDataKeyParam("mobile",mobile);
        serverRequest.addDataKeyParam("vcode",vcode);
        serverRequest.addDataKeyParam("pwd",password1);
        serverRequest.addDataKeyParam("pwd2",password2);
        return serverRequest;
    }

    /**
     * 获取成绩单
     *
     * @param pid
     * @return
     */
    public static ServerRequest getScoreList(String pid) {
        // GET with project_id only.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_SCORE_LIST);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 成绩单显示设置
     * @param pid
     * @param show_transcript
     * @param transcript_rspd_name
     * @return
     */
    public static ServerRequest postScoreListSetting(String pid,String show_transcript,String transcript_rspd_name ) {
        // Writes through the shared project-settings path; show_transcript and
        // transcript_rspd_name are sent as given.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_PROJECT_SET);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("show_transcript", show_transcript);
        request.addDataKeyParam("transcript_rspd_name", transcript_rspd_name);
        return request;
    }

    /**
     * 获取排名列表
     * @param pid
     * @return
     */
    public static ServerRequest getRankList(String pid) {
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_RANK_LIST);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * 获取排名列表2.0
     * @param pid
     * @return
     */
    public static ServerRequest getRankListV2(String pid) {
        // {PID} is replaced, and nothing else is added beyond the shared keys.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_RANK_LIST_V2.replace("{PID}", pid));
        return request;
    }
    /**
     * 获取排名列表2.0
     * @param pid
     * @param disp_type 显示类型
     * @return
     */
    public static ServerRequest getRankListV2(String pid,String disp_type) {
        // Same path as the one-argument overload, plus disp_type.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_RANK_LIST_V2.replace("{PID}", pid));
        request.addDataKeyParam("disp_type", disp_type);
        return request;
    }

    public static ServerRequest postRankListSetting(String pid,String show_rank_list,String rank_list_setting ) {
        // Another write on the shared project-settings path, sending show_rank_list and
        // rank_list_setting.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_GET_PROJECT_SET);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("show_rank_list", show_rank_list);
        request.addDataKeyParam("rank_list_setting", rank_list_setting);
        return request;
    }

    /**
     * 收藏模板
     * @param pid
     * @param collect
     * @return
     */
    public static ServerRequest collectModel(String pid,int collect) {
        // The pid argument is sent as lib_id; collect is an int flag.
        ServerRequest request = buildBasePostRequest(BASE_URL + PATH_COLLECT_MODEL);
        request.addDataKeyParam("collect", collect);
        request.addDataKeyParam("lib_id", pid);
        return request;
    }

    /**
     * 获取收藏列表
     * @param page
     * @return
     */
    public static ServerRequest getCollectList(int page,int page_size) {
        // page and page_size both come from the caller.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_CHECK_COLLECT_MODEL);
        request.addDataKeyParam("page", page);
        request.addDataKeyParam("page_size", page_size);
        return request;
    }

    /**
     * 获取模板额外信息
     * @param libId
     * @return
     */
    public static ServerRequest getModelExtra(String libId) {
        // libId goes under lib_id.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_MODEL_EXTRA);
        request.addDataKeyParam("lib_id", libId);
        return request;
    }

    /**
     * 获取热门模板
     * @return
     */
    public static ServerRequest getHotModels() {
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_GET_HOT_MODELS);
        return request;
    }

    /**
     * 获取正确率
     * @param pid
     * @param sort_type
     * @return
     */
    public static ServerRequest getCorrectRate(String pid,String sort_type,int page) {
        // sort_type is a string; page is sent without a page size.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ASSESS_ACCURACY);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("sort_type", sort_type);
        request.addDataKeyParam("page", page);
        return request;
    }

    /**
     * 下载正确率
     * @param pid
     * @param sort_type
     * @return
     */
    public static ServerRequest downloadCorrectRate(String pid,String sort_type) {
        // Same keys as `getCorrectRate` without page, on the download path.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_ACCURACY_DOWNLOAD);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("sort_type", sort_type);
        return request;
    }

    /**
     * 查看正确率详情
     * @param pid
     * @param blankPage
     * @param blankPageCount
     * @return
     */
    public static ServerRequest getCorrectDetail(String pid,String qid,int blankPage,int blankPageCount) {
        // blank_page and blank_page_count page through the blank answers of one question, qid.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_CORRECT_DETAIL);
        request.addDataKeyParam("project_id", pid);
        request.addDataKeyParam("qid", qid);
        request.addDataKeyParam("blank_page", blankPage);
        request.addDataKeyParam("blank_page_count", blankPageCount);
        return request;
    }

    /**
     * 获取模板的分享信息
     *
     * @param pid
     * @return
     */
    public static ServerRequest getTemplateShareUrl(String pid) {
        // GET with project_id only.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_PROJECT_TEMPLATE_SHARE);
        request.addDataKeyParam("project_id", pid);
        return request;
    }

    /**
     * post搜狗的上传记录
     * @param imei
     * @param oaid
     * @param androidid
     * @param ua
     * @param action
     * @return
     */
    public static ServerRequest postSougouEvent(String imei,String oaid,String androidid,String ua,String action) {
        // A GET despite the method name; the five device and action values go as query parameters.
        ServerRequest request = buildBaseGetRequest(BASE_URL + PATH_SOUGOU_OCPC);
        request.addDataKeyParam("imei", imei);
        request.addDataKeyParam("oaid", oaid);
        request.addDataKeyParam("android_id", androidid);
        request.addDataKeyParam("ua", ua);
        request.addDataKeyParam("action", action);
        return request;
    }

    /**
     * 上传shanyan token
     * @param token 一键登录的token
     * @return
     */
    public static ServerRequest shanyanLogin(String token) {
        // Sends the one-key login token with the same channel and device trio as `login`.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SHANYAN_ONE_KEY);
        serverRequest.addDataKeyParam("token", token);
        serverRequest.addDataKeyParam("channel", CommonUtils.getChannelName());
        serverRequest.addDataKeyParam("android_imei", DidUtil.getIMEI(MyApplication.getInstance()));
        serverRequest.addDataKeyParam("android_oaid", Caches.getString(CacheKey.OAID));
        return serverRequest;
    }

    /**
     * 问卷导入
     * @param projectId
     * @param projectJson
     * @return
     */
    public static ServerRequest questionImport(String projectId,String projectJson) {
        // POSTs project_id and project_json to `PATH_IMPORT_CREATE`, the same path
        // `postImportCreate` uses without a project id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_IMPORT_CREATE);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("project_json", projectJson);
        return serverRequest;
    }

    /**
     * 刷新session
     * @return
     */
    public static ServerRequest refreshSession() {
        // GET with only the shared keys; the server answers from the current credentials.
        return buildBaseGetRequest(BASE_URL + PATH_JWT_TO_SESSION);
    }

    public static ServerRequest statisticsDid() {
        // Targets the bare `BASE_URL` with no path, adding the channel and device-id trio used by
        // the login calls.
        ServerRequest request = buildBaseGetRequest(BASE_URL);
        request.addDataKeyParam("channel", CommonUtils.getChannelName());
        request.addDataKeyParam("android_imei", DidUtil.getIMEI(MyApplication.getInstance()));
        request.addDataKeyParam("android_oaid", Caches.getString(CacheKey.OAID));
        return request;
    }

    public static ServerRequest postDouyinEvent(String imei, String oaid, String androidid, String ua, String action) {
        // GET with the same five keys as `postSougouEvent`, on `PATH_DOUYIN_OCPC`.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_DOUYIN_OCPC);
        serverRequest.addDataKeyParam("imei", imei);
        serverRequest.addDataKeyParam("oaid", oaid);
        serverRequest.addDataKeyParam("android_id", androidid);
        serverRequest.addDataKeyParam("ua", ua);
        serverRequest.addDataKeyParam("action", action);
        return serverRequest;
    }

    public static ServerRequest postDouYinEvent2(Context context,String action) {
        // The Android id comes from `DidUtil.getCachedAndroidId` with the caller's `Context`; the
        // package name is a fixed literal.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_DOUYIN_OCPC2);
        serverRequest.addDataKeyParam("android_id", DidUtil.getCachedAndroidId(context));
        serverRequest.addDataKeyParam("package_name", "com.minotor.wenjuanwrap");
        serverRequest.addDataKeyParam("action", action);
        return serverRequest;
    }

    // type 为 1 时取推送消息，否则按类型取通用消息
    public static ServerRequest getMessage(int type,int page){
        ServerRequest serverRequest;
        // Example: type 1 goes to `PATH_MESSAGE_PUSH` with no msg_type, while type 3 goes to
        // `PATH_MESSAGE_COMMON` with msg_type=3.
        if (type != 1) {
            serverRequest = buildBaseGetRequest(BASE_URL + PATH_MESSAGE_COMMON);
            serverRequest.addDataKeyParam("msg_type", type);
        } else {
            serverRequest = buildBaseGetRequest(BASE_URL + PATH_MESSAGE_PUSH);
        }
        serverRequest.addDataKeyParam("page", page);
        // Messages are paged 10 at a time for both branches.
        serverRequest.addDataKeyParam("page_size", 10);
        return serverRequest;
    }

    public static ServerRequest delMessage(String id,int type) {
        ServerRequest serverRequest;
        // The id's key depends on the branch: msg_addr_id for common messages and app_push_msg_id
        // for push messages, type 1.
        if (type != 1) {
            serverRequest = buildBasePostRequest(BASE_URL + PATH_MESSAGE_COMMON);
            serverRequest.addDataKeyParam("msg_addr_id", id);
        } else {
            serverRequest = buildBasePostRequest(BASE_URL + PATH_MESSAGE_PUSH);
            serverRequest.addDataKeyParam("app_push_msg_id", id);
        }
        return serverRequest;
    }

    public static ServerRequest getUnreadMessage(){
        // GET counts unread messages; `readAllMessage` POSTs the same path to mark them all read.
        return buildBaseGetRequest(BASE_URL + PATH_MESSAGE_READ);
    }

    public static ServerRequest readAllMessage(){
        return buildBasePostRequest(BASE_URL + PATH_MESSAGE_READ);
    }

    public static ServerRequest getFloatLayer(){
        return buildBaseGetRequest(BASE_URL + PATH_FLOAT_LAYER);
    }

    public static ServerRequest postFloatEvent(String event, String seq){
        // event and seq are posted as given.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_FLOAT_EVENT);
        serverRequest.addDataKeyParam("event", event);
        serverRequest.addDataKeyParam("seq", seq);
        return serverRequest;
    }

    public static ServerRequest getLibInfo(String libID){
        // libID goes under lib_id on the info path; `getLibFullInfo` puts it in the path instead.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_LIB_INFO);
        serverRequest.addDataKeyParam("lib_id", libID);
        return serverRequest;
    }

    public static ServerRequest getLibFullInfo(String libID){
        // {libID} is replaced in the path, and no other parameters are added.
        return buildBaseGetRequest(BASE_URL + PATH_LIB_DETAIL_INFO.replace("{libID}", libID));
    }

    public static ServerRequest getTopicInfo(String domain_suffix) {
        // domain_suffix is the only added key.
        ServerRequest request=buildBaseGetRequest(BASE_URL + PATH_TOPIC_INFO);
        request.addDataKeyParam("domain_suffix",domain_suffix);
        return  request;
    }

    public static ServerRequest getDownloadInfo(int page, String task_ids) {
        // Fixed page size of 20; task_ids is sent only when non-empty.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_DOWNLOAD_INFOS);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        if (!TextUtils.isEmpty(task_ids)){
            serverRequest.addDataKeyParam("task_ids", task_ids);
        }
        return serverRequest;
    }

    public static ServerRequest postDownloadInfo(String task_ids,String task_display){
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_DOWNLOAD_DISPLAY, true);
        serverRequest.addDataKeyParam("task_ids", task_ids);
        // task_display must be a decimal integer string. `Integer.valueOf` throws
        // `NumberFormatException` on null or non-numeric text before the request is returned.
        serverRequest.addDataKeyParam("task_display", Integer.valueOf(task_display));
        return serverRequest;
    }

    public static ServerRequest getLaunchAdInfo(){
        return buildBaseGetRequest(BASE_URL + PATH_LAUNCH_AD);
    }

    public static ServerRequest getSendMessageInfo(String action, String mobile){
        // GET with action and mobile; the three-argument overload adds an optional token.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SEND_MESSAGE);
        serverRequest.addDataKeyParam("action", action);
        serverRequest.addDataKeyParam("mobile", mobile);
        return serverRequest;
    }

    public static ServerRequest getSendMessageInfo(String action, String mobile, String token){
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SEND_MESSAGE);
        serverRequest.addDataKeyParam("action", action);
        serverRequest.addDataKeyParam("mobile", mobile);
        // Empty or null tokens are dropped here, unlike `sendVCodeWithToken`, which drops only
        // null.
        if (!TextUtils.isEmpty(token)){
            serverRequest.addDataKeyParam("token", token);
        }
        return serverRequest;
    }
    public static ServerRequest getSendMessageResult(String action, String mobile, String code, String token){
        // POST on the same path the two GET overloads read, with the entered code plus the
        // optional token.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SEND_MESSAGE);
        serverRequest.addDataKeyParam("code", code);
        serverRequest.addDataKeyParam("action", action);
        serverRequest.addDataKeyParam("mobile", mobile);
        if (!TextUtils.isEmpty(token)){
            serverRequest.addDataKeyParam("token", token);
        }
        return serverRequest;
    }

    public static ServerRequest getSearchPlaceHolder(){
        return buildBaseGetRequest(BASE_URL + PATH_SEARCH_PLACEHOLDER);
    }

    public static ServerRequest getProjectCountDown(String projectId){
        // GET with project_id only.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_PROJECT_COUNTDOWN);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    public static ServerRequest pushAudit(String projectId){
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_AUDIT_PUSH);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    public static ServerRequest getCurrentSpace(){
        return buildBaseGetRequest(BASE_URL + PATH_CURRENT_SPACE);
    }

    public static ServerRequest getSpaceList(){
        return buildBaseGetRequest(BASE_URL + PATH_SPACE_LIST);
    }

    public static ServerRequest changeSpace(String ent_id){
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CHANGE_SPACE);
        // Example: a null or empty ent_id sends space_type "1", and any other value sends "2".
        // ent_id itself is added in both cases.
        serverRequest.addDataKeyParam("space_type", TextUtils.isEmpty(ent_id)?"1":"2");
        serverRequest.addDataKeyParam("ent_id", ent_id);
        return serverRequest;
    }

    public static ServerRequest getCoworkInfo(String projectId, boolean isPublish){
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_COWROK_INFO);
        serverRequest.addDataKeyParam("project_id", projectId);
        // For publishing, state 3 is added; otherwise the key is left out.
        if(isPublish){
            serverRequest.addDataKeyParam("state", 3);
        }
        return serverRequest;
    }

    public static ServerRequest getFolderCoworkInfo(String folderId){
        // folder_id is the only added key.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_FOLDER_COWROK_INFO);
        serverRequest.addDataKeyParam("folder_id", folderId);
        return serverRequest;
    }

    public static ServerRequest changeLinkSwitch(String projectId, boolean isOn){
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_LINK_SWITCH);
        serverRequest.addDataKeyParam("project_id", projectId);
        // The boolean is sent as 1 or 0.
        serverRequest.addDataKeyParam("switch", isOn?1:0);
        return serverRequest;
    }

    public static ServerRequest getEntMembers(String id){
        // Delegates with isFolder false, so the project path and project_id key are used.
        return getEntMembers(id, false);
    }

    public static ServerRequest getEntMembers(String id,boolean isFolder){
        ServerRequest serverRequest;
        // The folder branch switches both the path and the id's key, sending folder_id instead of
        // project_id.
        if(isFolder){
            serverRequest = buildBaseGetRequest(BASE_URL + PATH_FOLDER_ENT_MEMBER);
            serverRequest.addDataKeyParam("folder_id",id);
        }else {
            serverRequest = buildBaseGetRequest(BASE_URL + PATH_ENT_MEMBER);
            serverRequest.addDataKeyParam("project_id",id);
        }
        return serverRequest;
    }

    public static ServerRequest getCoworkRoleList(){
        return buildBaseGetRequest(BASE_URL + PATH_COWORK_ROLE_LIST);
    }

    public static ServerRequest getEntRoleList(){
        return buildBaseGetRequest(BASE_URL + PATH_ENT_ROLE_LIST);
    }

    public static ServerRequest getFolderEntRoleList(String id){
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_FOLDER_ENT_ROLE_LIST);
        // type is always 3; the id argument is not sent.
        serverRequest.addDataKeyParam("type",3);
        return serverRequest;
    }

    public static ServerRequest changeCoworkRole(String projectId, String roleId, String id, String type){
        // All four values are posted unconditionally to the project cowork-role path.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CHANGE_COWORK_ROLE);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("role_id", roleId);
        serverRequest.addDataKeyParam("id", id);
        serverRequest.addDataKeyParam("type", type);
        return serverRequest;
    }

    public static ServerRequest changeFolderCoworkRole(String collaborationId, String roleId){
        // Folder roles use a multipart POST keyed by collaboration_id rather than project and
        // member ids.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_FOLDER_CHANGE_COWORK_ROLE, true);
        serverRequest.addDataKeyParam("role_id", roleId);
        serverRequest.addDataKeyParam("collaboration_id", collaborationId);
        return serverRequest;
    }


    public static ServerRequest changeLinkPermission(String projectId, String roleId, String concert_invitation_id){
        // All three values are posted unconditionally.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CHANGE_LINK_PEMISSION);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("role_id", roleId);
        serverRequest.addDataKeyParam("concert_invitation_id", concert_invitation_id);
        return serverRequest;
    }

    public static ServerRequest addEntMember(String projectId, String targetId, String roleId){
        // Project members are added with a plain POST of the project, target and role ids.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_ADD_ENT_MEMBER);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("target_id", targetId);
        serverRequest.addDataKeyParam("role_id", roleId);
        return serverRequest;
    }

    public static ServerRequest addFolderEntMember(String folderId, String targetId, String roleId){
        // Folder members use a multipart POST, and target_type is always 1.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_FOLDER_ADD_ENT_MEMBER,true);
        serverRequest.addDataKeyParam("folder_id", folderId);
        serverRequest.addDataKeyParam("target_id", targetId);
        serverRequest.addDataKeyParam("role_id", roleId);
        serverRequest.addDataKeyParam("target_type", 1);
        return serverRequest;
    }

    public static ServerRequest removeCoworker(String projectId, String id, String type){
        // id and type identify the coworker within the project.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_REMOVE_COWORKER);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("id", id);
        serverRequest.addDataKeyParam("type", type);
        return serverRequest;
    }

    public static ServerRequest removeFolderCoworker(String collaborationId){
        // Multipart POST keyed only by collaboration_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_FOLDER_REMOVE_COWORKER,true);
        serverRequest.addDataKeyParam("collaboration_id", collaborationId);
        return serverRequest;
    }

    public static ServerRequest quitCowork(String projectId){
        // project_id is the only added key.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_QUIT_COWORK);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    public static ServerRequest coworkCheckPermission(String projectId, int permissionType){
        // permissionType takes one of the `PERMISSION_TYPE_*` constants.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_COWORK_CHECK_PERMISSION);
        serverRequest.addDataKeyParam("project_id", projectId);
        serverRequest.addDataKeyParam("permission_type", permissionType);
        return serverRequest;
    }

    public static ServerRequest checkExchangeCode(String code){
        // Multipart POST with the code only.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_EXCHANGE_CODE, true);
        serverRequest.addDataKeyParam("code", code);
        return serverRequest;
    }

    public static ServerRequest wxMessageAlert(String projectId,boolean isNotify, String rateNotify, boolean isNightNotify,String notifyOtherType){
        // The project id goes into the path, followed by a slash. The two booleans are sent as
        // "on" or "off", and rateNotify and notifyOtherType are passed through.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_WX_MESSAGE_ALERT + projectId + "/");
        serverRequest.addDataKeyParam("is_note_me", isNotify?"on": "off");
        serverRequest.addDataKeyParam("rate_notify", rateNotify);
        serverRequest.addDataKeyParam("night_notify", isNightNotify? "on" : "off");
        serverRequest.addDataKeyParam("notify_others_type", notifyOtherType);
        return serverRequest;
    }

    public static ServerRequest checkWXSubscribe(){
        return buildBaseGetRequest(BASE_URL + PATH_CHECK_WX_SUBSCRIBE);
    }

    public static ServerRequest queryWXSubscribe(){
        // action is fixed to "check_subscribe".
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_QUERY_WX_SUBSCRIBE);
        serverRequest.addDataKeyParam("action", "check_subscribe");
        return serverRequest;
    }

    public static ServerRequest updateFolderTop(String folderId, boolean isTop){
        // is_top is sent as a boolean in a multipart POST.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SET_FOLDER_TOP, true);
        serverRequest.addDataKeyParam("folder_id", folderId);
        serverRequest.addDataKeyParam("is_top", isTop);
        return serverRequest;
    }

    // 获取用户是什么角色
    public static ServerRequest getProjectRole(String pids,boolean isConcert,String folder_id){
        // is_concert is a boolean. folder_id is added even when null or empty.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_GET_PROJECT_ROLE);
        serverRequest.addDataKeyParam("project_ids",pids);
        serverRequest.addDataKeyParam("is_concert",isConcert);
        serverRequest.addDataKeyParam("folder_id",folder_id);
        return serverRequest;
    }

    // 获取问卷数量
    public static ServerRequest getProjectCount(String short_ids){
        // short_ids is passed as a prepared string.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_GET_PROJECT_COUNT);
        serverRequest.addDataKeyParam("short_ids", short_ids);
        return serverRequest;
    }

    // 收藏问卷
    public static ServerRequest collectProject(String projectId){
        // Multipart POST; `cancelCollectProject` uses the same body on the remove path.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_PROJECT_COLLECT, true);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    // 取消收藏问卷
    public static ServerRequest cancelCollectProject(String projectId){
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_PROJECT_COLLECT_CANCEL, true);
        serverRequest.addDataKeyParam("project_id", projectId);
        return serverRequest;
    }

    public static ServerRequest getHomeSceneList(){
        // GET with only the shared keys.
        return buildBaseGetRequest(BASE_URL + PATH_HOME_SCENE_LIST);
    }

    /**
     * 获取场景详情tab页
     * @param sceneId 场景id
     * @return
     */
    public static ServerRequest getSceneDetailTabs(int sceneId){
        // Without a tab name this overload fetches the tab list of the scene.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SCENE_DETAIL_TAB);
        serverRequest.addDataKeyParam("scene_id", sceneId);
        return serverRequest;
    }

    /**
     * 获取tab下面的问卷
     * @param sceneId 场景id
     * @return
     */
    public static ServerRequest getSceneDetailTabs(int sceneId, String tabName,int page){
        // Same path as the one-argument overload, plus tab_name and paging with a fixed page size
        // of 30.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SCENE_DETAIL_TAB);
        serverRequest.addDataKeyParam("scene_id", sceneId);
        serverRequest.addDataKeyParam("tab_name", tabName);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 30);
        return serverRequest;
    }

    /**
     * 获取当前版本配置
     * @return
     */
    public static ServerRequest getCurrentVersionConfig(){

        // GET with only the shared keys.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_GET_CURRENT_VERSION_CONFIG);
        return serverRequest;
    }

    /**
     * 修改昵称
     * @param nickname
     * @return
     */
    public static ServerRequest updateNickName(String nickname) {
        // Multipart POST with nickname only.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_UPDATE_NICKNAME, true);
        serverRequest.addDataKeyParam("nickname", nickname);
        return serverRequest;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static ServerRequest getUserBaseInfo() {
        return buildBaseGetRequest(BASE_URL + PATH_GET_USER_BASE_INFO);
    }

    /**
     * 发送验证邮箱的验证码
     *
     * @param way
     * @param email
     * @return
     */
    public static ServerRequest sendEmailVCode(String way, String email) {

        // Multipart POST; way and email are sent as given.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SEND_EMAIL_V_CODE, true);
        serverRequest.addDataKeyParam("email", email);
        serverRequest.addDataKeyParam("way", way);

        return serverRequest;
    }

    /**
     * * 绑定/换绑邮箱
     *
     * @param vcode
     * @param email
     * @return
     */
    public static ServerRequest bindEmail(String vcode, String email) {

        // Multipart POST with the email and its verification code.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_BIND_EMAIL, true);
        serverRequest.addDataKeyParam("email", email);
        serverRequest.addDataKeyParam("vcode", vcode);

        return serverRequest;
    }

    /**
     * * 解绑邮箱
     *
     * @param vcode
     * @return
     */
    public static ServerRequest unbindEmail(String vcode) {

        // Multipart POST with the verification code only.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_UNBIND_EMAIL, true);
        serverRequest.addDataKeyParam("vcode", vcode);

        return serverRequest;
    }

    public static ServerRequest addClue(String resource, List<String> tagIds) {
        // The tag list is added as a `List` object in a multipart POST.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CLUE_ADD, true);
        serverRequest.addDataKeyParam("clue_resource", resource);
        serverRequest.addDataKeyParam("clue_tag_list", tagIds);
        return serverRequest;
    }

    /**
     * 检测完成状态
     */
    public static ServerRequest checkSampleServiceOrder(String pid) {
        // GET with project_id only.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_CHECK_SAMPLE_SERVICE_ORDER);
        serverRequest.addDataKeyParam("project_id", pid);
        return serverRequest;
    }

    /*
     * 保存我的模板
     * */
    public static ServerRequest createPersonalLib(String projectId ) {
        // Multipart POST whose only project-specific data is the {PID} in the path.
        return buildBasePostRequest(BASE_URL+PATH_CREATE_PERSONAL_LIB.replace("{PID}",projectId),true);
    }

    public static ServerRequest getPersonalLib(int page,int pageSize) {
        // page and pageSize both come from the caller.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL+PATH_GET_PERSONAL_LIB);
        serverRequest.addDataKeyParam("page",page);
        serverRequest.addDataKeyParam("page_size",pageSize);

        return serverRequest;
    }

    /*
     * 获取项目信息
     * */
    public static ServerRequest getProjectInfo(String projectId ) {
        // {PID} is replaced, and no other parameters are added.
        return buildBaseGetRequest(BASE_URL+PATH_GET_PROJECT_INFO.replace("{PID}",projectId));
    }


    /*
     * 获取项目分享设置
     * */
    public static ServerRequest getShareSetting(String projectId ) {
        // {PID} is replaced in the share-appearance path.
        return buildBaseGetRequest(BASE_URL+PATH_SHARE_SETTING.replace("{PID}",projectId));
    }

    /*
     * 更新项目分享内容
     * */
    public static ServerRequest updateShareSetting(String projectId,String key,String value ) {
        // Sends a single caller-chosen key and value, so one share field can be updated alone.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SHARE_SETTING.replace("{PID}",projectId),true);
        serverRequest.addDataKeyParam(key,value);
        return serverRequest;
    }

    public static ServerRequest updateShareSetting(String pid, ShareSettingData data) {
        // All seven share fields are added unconditionally from the data object, which must be
        // non-null.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_SHARE_SETTING.replace("{PID}",pid),true);

        serverRequest.addDataKeyParam("share_title",data.getShareTitle());
        serverRequest.addDataKeyParam("share_desc",data.getShareDesc());
        serverRequest.addDataKeyParam("button_name",data.getButtonText());
        serverRequest.addDataKeyParam("nickname",data.getNickname());
        serverRequest.addDataKeyParam("profile",data.getProfile());
        serverRequest.addDataKeyParam("bg_pic",data.getBgPic());
        serverRequest.addDataKeyParam("custom_pic",data.getCustomPic());
        return serverRequest;
    }

    /*
     * 更新海报背景色
     * */
    public static ServerRequest updatePosterBgSetting(String projectId,String color ) {
        // Multipart POST with only the new background color.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL+PATH_UPDATE_BG_SETTING.replace("{PID}",projectId),true);
        serverRequest.addDataKeyParam("qrcode_bg_color",color);
        return serverRequest;
    }


    ///////////////////////////////////editor, lists and libraries//////////////////////////////////
    // Paths of the calls below, in the same scheme as the ones above.
    public static String PATH_PROJECT_LIST = "/app_api/project/list/"; // 我的项目列表（含文件夹、搜索）
    /**
     * `getCoworkProjectList` and `searchCoworkProjectList` both use this path; the search adds
     * search_txt instead of order.
     */
    public static String PATH_COWORK_PROJECT_LIST = "/app_api/concert/project_list/"; // 我协作的项目列表
    public static String PATH_CHECK_BEFORE_UPDATE = "/app_api/edit/check_project/"; // 编辑前检查项目状态
    public static String PATH_DEL_PREPARE_PROJECT = "/app_api/edit/delete_prepare_project/"; // 删除未保存的新项目
    public static String PATH_PROJECT_ARCHIVE = "/app_api/edit/project_archive/"; // 项目归档
    public static String PATH_UPDATE_PROJECT = "/app_api/edit/update_project/"; // 修改标题和欢迎语
    public static String PATH_SAVE_END_DESC = "/app_api/edit/end_desc/"; // 保存结束语
    public static String PATH_CREATE_PAGE = "/app_api/edit/page/create/";
    public static String PATH_COPY_PAGE = "/app_api/edit/page/copy/";
    public static String PATH_DELETE_PAGE = "/app_api/edit/page/delete/";
    public static String PATH_QUESTION_DETAIL = "/app_api/edit/question/detail/";
    public static String PATH_CREATE_QUESTION = "/app_api/edit/question/create/";
    public static String PATH_CREATE_QUESTIONS = "/app_api/edit/question/batch_create/";
    public static String PATH_EDIT_QUESTION = "/app_api/edit/question/update/";
    public static String PATH_COPY_QUESTION = "/app_api/edit/question/copy/";
    public static String PATH_DELETE_QUESTION = "/app_api/edit/question/delete/";
    public static String PATH_ORDER_QUESTION = "/app_api/edit/question/order/";
    public static String PATH_CLEAR_ERR_JUMP = "/app_api/edit/jump/clear_invalid/"; // 清除无效跳题
    public static String PATH_THEME = "/app_api/edit/theme/"; // 主题列表、当前主题（GET），设置主题（POST）
    public static String PATH_COVER_LIST = "/app_api/edit/cover/list/"; // 默认封面
    public static String PATH_SET_COVER = "/app_api/edit/cover/set/";
    public static String PATH_UPLOAD_COVER = "/app_api/edit/cover/upload/";
    public static String PATH_OPTION_MODEL = "/app_api/edit/option_templates/"; // 批量添加选项模板
    public static String PATH_END_DESC_TYPE = "/app_api/edit/assess_end_desc/type/"; // 测评结束语设置方式（GET 读取，POST 切换）
    public static String PATH_END_DESC_LIST = "/app_api/edit/assess_end_desc/list/";
    public static String PATH_END_DESC_CREATE = "/app_api/edit/assess_end_desc/create/";
    public static String PATH_END_DESC_EDIT = "/app_api/edit/assess_end_desc/update/";
    public static String PATH_END_DESC_DELETE = "/app_api/edit/assess_end_desc/delete/";
    public static String PATH_QLIB_CATEGORY = "/app_api/questionlib/category/"; // 题库分类
    public static String PATH_QLIB_LIST = "/app_api/questionlib/list/";
    public static String PATH_QLIB_SEARCH = "/app_api/questionlib/search/";
    public static String PATH_CLEAN_REPORT = "/app_api/report/clean/"; // 清空数据
    public static String PATH_HOME_TEMPLATE = "/app_api/projectlib/selected/"; // 精选模板
    public static String PATH_SEARCH_PROJECT = "/app_api/projectlib/search/"; // 模板搜索（旧）
    public static String PATH_TOPIC_PAGE_LIST = "/app_api/topic/list/"; // 专题列表（分页）

    /**
     * 我创建的项目列表
     *
     * @param oid         用户id
     * @param page        页码，从1开始
     * @param isEnt       是否企业空间
     * @param order       排序，见ProjectOrderPopUpWindow（负数为倒序）
     * @param with_folder "1" 列出文件夹，"0" 不列
     */
    public static ServerRequest getProjectList(String oid, int page, boolean isEnt, int order, String with_folder) {
        // Fixed page size of 20. isEnt is sent as 1 or 0; order and with_folder are sent as given.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_PROJECT_LIST);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        serverRequest.addDataKeyParam("is_ent", isEnt ? 1 : 0);
        serverRequest.addDataKeyParam("order", order);
        serverRequest.addDataKeyParam("with_folder", with_folder);
        return serverRequest;
    }

    /**
     * 文件夹内的项目列表
     */
    public static ServerRequest getProjectListInFolder(String oid, int page, String folder_id, String with_folder) {
        // Same path as `getProjectList`, but scoped by folder_id and sending no is_ent or order.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_PROJECT_LIST);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        serverRequest.addDataKeyParam("folder_id", folder_id);
        serverRequest.addDataKeyParam("with_folder", with_folder);
        return serverRequest;
    }

    /**
     * 搜索我创建的项目
     */
    public static ServerRequest searchProjectList(String oid, int page, String search_txt, String with_folder) {
        // Null or empty search text is sent as "" so the key is always present.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_PROJECT_LIST);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        serverRequest.addDataKeyParam("search_txt", TextUtils.isEmpty(search_txt) ? "" : search_txt);
        serverRequest.addDataKeyParam("with_folder", with_folder);
        return serverRequest;
    }

    /**
     * 我协作的项目列表
     */
    public static ServerRequest getCoworkProjectList(String oid, int page, int order) {
        // Fixed page size of 20; order is sent as given.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_COWORK_PROJECT_LIST);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        serverRequest.addDataKeyParam("order", order);
        return serverRequest;
    }

    /**
     * 搜索我协作的项目
     */
    public static ServerRequest searchCoworkProjectList(String oid, int page, String search_txt) {
        // Same path as `getCoworkProjectList`; search text defaults to "".
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_COWORK_PROJECT_LIST);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        serverRequest.addDataKeyParam("search_txt", TextUtils.isEmpty(search_txt) ? "" : search_txt);
        return serverRequest;
    }

    /**
     * 编辑前检查项目状态（答卷、发布状态等）
     */
    public static ServerRequest checkBeforeUpdate(String oid, String project_id) {
        // GET with oid and project_id.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_CHECK_BEFORE_UPDATE);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 删除创建后未保存的项目
     */
    public static ServerRequest delPrepareProject(String oid, String project_id) {
        // POST with oid and project_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_DEL_PREPARE_PROJECT);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 项目归档（停止收集后编辑）
     */
    public static ServerRequest projectArchive(String oid, String project_id) {
        // POST with oid and project_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_PROJECT_ARCHIVE);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 修改项目标题和欢迎语
     */
    public static ServerRequest updateProject(String oid, String project_id, String title, String begin_desc) {
        // title and begin_desc are added unconditionally, even when empty.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_UPDATE_PROJECT);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("title", title);
        serverRequest.addDataKeyParam("begin_desc", begin_desc);
        return serverRequest;
    }

    /**
     * 保存项目结束语
     */
    public static ServerRequest saveDesc(String oid, String project_id, String end_desc) {
        // end_desc is posted as given.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SAVE_END_DESC);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("end_desc", end_desc);
        return serverRequest;
    }

    /**
     * 新建分页（加在最后）
     */
    public static ServerRequest createPage(String project_id) {
        // project_id is the only added key.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CREATE_PAGE);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 复制分页（连同其中的题目）
     */
    public static ServerRequest copyPage(String project_id, String page_id) {
        // Both ids are posted; the page is identified by page_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_COPY_PAGE);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("page_id", page_id);
        return serverRequest;
    }

    /**
     * 删除分页
     */
    public static ServerRequest deletePage(String project_id, String page_id) {
        // Both ids are posted.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_DELETE_PAGE);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("page_id", page_id);
        return serverRequest;
    }

    /**
     * 拿取单个问题详情
     */
    public static ServerRequest getQuestionDetail(String oid, String project_id, String question_id) {
        // GET with oid, project_id and question_id.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_QUESTION_DETAIL);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("question_id", question_id);
        return serverRequest;
    }

    /**
     * 新建问题
     *
     * @param page     分页id
     * @param location 插入到分页中的位置
     * @param json     问题的json
     */
    public static ServerRequest createNewQuestion(String oid, String project_id, String page, int location, String json) {
        // The page argument goes under page_id, and json goes under question_json. location is an
        // int.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CREATE_QUESTION);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("page_id", page);
        serverRequest.addDataKeyParam("location", location);
        serverRequest.addDataKeyParam("question_json", json);
        return serverRequest;
    }

    /**
     * 批量新建问题（题库选题）
     *
     * @param question_list 问题列表的json
     */
    public static ServerRequest createQuestions(String project_id, String page_id, String question_list) {
        // question_list is a prepared JSON string posted with the page id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CREATE_QUESTIONS);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("page_id", page_id);
        serverRequest.addDataKeyParam("question_list", question_list);
        return serverRequest;
    }

    /**
     * 编辑问题
     */
    public static ServerRequest editQuestionDetail(String oid, String project_id, String question_id, String json) {
        // json goes under question_json, the same key `createNewQuestion` uses.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_EDIT_QUESTION);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("question_id", question_id);
        serverRequest.addDataKeyParam("question_json", json);
        return serverRequest;
    }

    /**
     * 复制问题（放在原问题之后）
     * The editor passes the project id (EditProjectActivityV2.copyQuestion).
     */
    public static ServerRequest copyQuestion(String oid, String project_id, String question_id) {
        // oid, project_id and question_id are posted unconditionally.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_COPY_QUESTION);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("question_id", question_id);
        return serverRequest;
    }

    /**
     * 删除问题
     * The editor passes the project id (EditProjectActivityV2.deleteQuestion).
     */
    public static ServerRequest deleteQuestion(String oid, String project_id, String question_id) {
        // oid, project_id and question_id are posted unconditionally.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_DELETE_QUESTION);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("question_id", question_id);
        return serverRequest;
    }

    /**
     * 问题排序
     *
     * @param orderarr    每个分页中问题id的新顺序（json数组的数组，EditProjectViewModel.orderQuestions）
     * @param question_id 被移动的问题，可为空
     */
    public static ServerRequest orderQuestion(String oid, String project_id, String orderarr, String question_id) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_ORDER_QUESTION);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("orderarr", orderarr);
        // question_id is optional; null or "" leaves it out while orderarr still carries the full
        // new order.
        if (!TextUtils.isEmpty(question_id)) {
            serverRequest.addDataKeyParam("question_id", question_id);
        }
        return serverRequest;
    }

    /**
     * 清除无效的跳题逻辑
     */
    public static ServerRequest clearErrJump(String project_id) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CLEAR_ERR_JUMP);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 获取主题：is_public 为 "on" 时取公共主题列表，否则取 project_id 项目当前的主题和封面。
     * Either argument may be null; a null one is left out.
     */
    public static ServerRequest getTheme(String is_public, String project_id) {
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_THEME);
        // `TextUtils.isEmpty` also drops an empty string, not just null.
        if (!TextUtils.isEmpty(is_public)) {
            serverRequest.addDataKeyParam("is_public", is_public);
        }
        if (!TextUtils.isEmpty(project_id)) {
            serverRequest.addDataKeyParam("project_id", project_id);
        }
        return serverRequest;
    }

    /**
     * 设置项目主题
     *
     * @param theme 主题id
     */
    public static ServerRequest setTheme2(String oid, String project_id, String theme) {
        // The theme argument is sent under theme_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_THEME);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("theme_id", theme);
        return serverRequest;
    }

    /**
     * 默认封面列表
     */
    public static ServerRequest getDefaultCover() {
        return buildBaseGetRequest(BASE_URL + PATH_COVER_LIST);
    }

    /**
     * 设置封面；pic 为空时去掉封面
     */
    public static ServerRequest setCoverUrl(String project_id, String pic) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SET_COVER);
        serverRequest.addDataKeyParam("project_id", project_id);
        // A null pic becomes "", so the cover_url key is always present.
        serverRequest.addDataKeyParam("cover_url", pic == null ? "" : pic);
        return serverRequest;
    }

    /**
     * 上传自定义封面
     */
    public static ServerRequest uploadCover(String project_id, File file) {
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_UPLOAD_COVER);
        // Switched to multipart before the file is added, as in `postImportWord`, so the cover
        // `File` is sent as an upload part.
        serverRequest.setPostMultiPartFormData(true);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("cover", file);
        return serverRequest;
    }

    /**
     * 批量添加选项的模板
     */
    public static ServerRequest optionModel() {
        return buildBaseGetRequest(BASE_URL + PATH_OPTION_MODEL);
    }

    /**
     * 测评结束语的设置方式：-1 未设置，0 按分数，1 按选项
     */
    public static ServerRequest getEndDescType(String project_id) {
        // GET with project_id only; `switchEndDescType` POSTs the same path.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_END_DESC_TYPE);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 切换测评结束语的设置方式
     */
    public static ServerRequest switchEndDescType(String project_id, int setting_type) {
        // setting_type is an int, following the values listed for `getEndDescType`.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_END_DESC_TYPE);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("setting_type", setting_type);
        return serverRequest;
    }

    /**
     * 测评按分数的结束语列表
     */
    public static ServerRequest getEndDescList(String project_id) {
        // GET with project_id only.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_END_DESC_LIST);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 新建结束语条件
     *
     * @param desc json：content 结束语，scope 分数范围 [起，止]
     */
    public static ServerRequest createEndDescCondition(String project_id, String desc) {
        // desc is a prepared JSON string posted with project_id.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_END_DESC_CREATE);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("desc", desc);
        return serverRequest;
    }

    /**
     * 修改结束语条件，desc 同 createEndDescCondition
     */
    public static ServerRequest editEndDescCondition(String condition_id, String desc) {
        // condition_id identifies the condition; desc replaces its content and range.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_END_DESC_EDIT);
        serverRequest.addDataKeyParam("condition_id", condition_id);
        serverRequest.addDataKeyParam("desc", desc);
        return serverRequest;
    }

    /**
     * 删除结束语条件
     */
    public static ServerRequest deleteTestEndDesc(String condition_id) {
        // condition_id is the only added key.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_END_DESC_DELETE);
        serverRequest.addDataKeyParam("condition_id", condition_id);
        return serverRequest;
    }

    /**
     * 分值复制：可复制的题目
     */
    public static ServerRequest getScoreCopyList(String project_id, String question_id) {
        // GET with project_id and question_id.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_GET_SCORE_COPY);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("question_id", question_id);
        return serverRequest;
    }

    /**
     * 分值复制：把分值应用到所选题目
     *
     * @param snapshot    题目id列表（json数组）
     * @param total_score 每题的分值
     */
    public static ServerRequest postScoreCopyList(String project_id, String snapshot, float total_score) {
        // total_score is a float sent as a number together with the question ids in snapshot.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_SCORE_COPY_APPLY);
        serverRequest.addDataKeyParam("project_id", project_id);
        serverRequest.addDataKeyParam("snapshot", snapshot);
        serverRequest.addDataKeyParam("total_score", total_score);
        return serverRequest;
    }

    /**
     * 题库分类
     */
    public static ServerRequest getLibCategory() {
        // GET with only the shared keys.
        return buildBaseGetRequest(BASE_URL + PATH_QLIB_CATEGORY);
    }

    /**
     * 题库中某个分类的题目
     */
    public static ServerRequest getCategoryList(String category_id) {
        // category_id is the only added key.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_QLIB_LIST);
        serverRequest.addDataKeyParam("category_id", category_id);
        return serverRequest;
    }

    /**
     * 搜索题库
     */
    public static ServerRequest searchLib(String name) {
        // The name argument goes under search_key.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_QLIB_SEARCH);
        serverRequest.addDataKeyParam("search_key", name);
        return serverRequest;
    }

    /**
     * 清空项目数据（答卷）
     */
    public static ServerRequest cleanReport(String project_id) {
        // project_id is the only added key.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CLEAN_REPORT);
        serverRequest.addDataKeyParam("project_id", project_id);
        return serverRequest;
    }

    /**
     * 精选模板，可按类型、场景、行业筛选；为空的条件不传
     */
    public static ServerRequest getHomeTemplate(String scene, String label_scene, String label_industry, int page) {
        // Each of the three filters is left out when empty. Page size is fixed at 20.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_HOME_TEMPLATE);
        if (!TextUtils.isEmpty(scene)) {
            serverRequest.addDataKeyParam("scene", scene);
        }
        if (!TextUtils.isEmpty(label_scene)) {
            serverRequest.addDataKeyParam("label_scene", label_scene);
        }
        if (!TextUtils.isEmpty(label_industry)) {
            serverRequest.addDataKeyParam("label_industry", label_industry);
        }
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        return serverRequest;
    }

    /**
     * 搜索模板（旧搜索页）
     */
    public static ServerRequest searchProject(String search_key, int page) {
        // Null or empty search text is sent as "", with a fixed page size of 20.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SEARCH_PROJECT);
        serverRequest.addDataKeyParam("search_key", TextUtils.isEmpty(search_key) ? "" : search_key);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        return serverRequest;
    }

    /**
     * 模板专题列表（分页）
     */
    public static ServerRequest getTopicList(int page) {
        // Paged topic list on `PATH_TOPIC_PAGE_LIST`, separate from the no-argument `getTopicList`
        // on `PATH_GET_TOPIC_LIST`.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_TOPIC_PAGE_LIST);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        return serverRequest;
    }


    /**
     * 创建空白项目（用户填写标题和欢迎语）
     * Same path and body form as the prepared createNew, with the user's title and begin_desc.
     * p_type, project_func, scene_type and folder_id are each left out when null or empty.
     */
    public static ServerRequest createNew(String oid, String title, String p_type, String begin_desc,
                                          String project_func_id, String scene_code, String folder_id) {
        // Unlike the prepared overload, this sends oid, the caller's title and begin_desc, and
        // passes scene_code as scene_type. It adds no seed vote or goods content and no prepare
        // keys.
        ServerRequest serverRequest = buildBasePostRequest(BASE_URL + PATH_CREATE_NEW, true);
        serverRequest.addDataKeyParam("oid", oid);
        serverRequest.addDataKeyParam("title", title);
        // title and begin_desc are added unconditionally, even when empty.
        serverRequest.addDataKeyParam("begin_desc", begin_desc);
        if (!TextUtils.isEmpty(p_type)) {
            serverRequest.addDataKeyParam("p_type", p_type);
        }
        if (!TextUtils.isEmpty(project_func_id)) {
            serverRequest.addDataKeyParam("project_func", project_func_id);
        }
        if (!TextUtils.isEmpty(scene_code)) {
            serverRequest.addDataKeyParam("scene_type", scene_code);
        }
        if (!TextUtils.isEmpty(folder_id)) {
            serverRequest.addDataKeyParam("folder_id", folder_id);
        }
        return serverRequest;
    }

    /**
     * 按场景、行业标签浏览模板（模板中心）；标签为空时不筛选
     */
    public static ServerRequest searchProjectV3(String keyword, int page, String label_scene, String label_industry) {
        // Label overload of `searchProjectV3`. keyword is always sent, no scene key is added, and
        // there is no all-industries check. Empty labels are simply left out.
        ServerRequest serverRequest = buildBaseGetRequest(BASE_URL + PATH_SEARCH_PROJECT_V3);
        serverRequest.addDataKeyParam("keyword", keyword);
        serverRequest.addDataKeyParam("page", page);
        serverRequest.addDataKeyParam("page_size", 20);
        if (!TextUtils.isEmpty(label_scene)) {
            serverRequest.addDataKeyParam("label_scene", label_scene);
        }
        if (!TextUtils.isEmpty(label_industry)) {
            serverRequest.addDataKeyParam("label_industry", label_industry);
        }
        return serverRequest;
    }
}
