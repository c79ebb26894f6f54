/*
 * Routes a tap on a Umeng push notification to a screen chosen from the message's extra map.
 * dealWithCustomAction clears all notifications, reads the "type" key first and falls back to
 * "extra_type" only when "type" is empty. It then builds intents for the matching screen.
 * parseData turns the "object" JSON into a model, and convertSceneTag maps a localized tab label
 * to a scene code. The static HomeActivity.HOME_START flag decides whether HomeActivity is
 * launched beneath the target. Without a cached user id, every matched branch sends the user to
 * login through goLogin.
 */
package com.minotor.wenjuanwrap.um_push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.discovery.ArticleDetailActivity;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * The string constants are compared against the "type" or "extra_type" extra, each only in the
 * branch shown below.
 */
public class MyUmengNotificationClickHandler extends UmengNotificationClickHandler {


    /**
     * No branch checks this value, so a "type" of "0" falls into the final else branch and opens
     * the home list like any unknown type.
     */
    public static final String NOTIFY_TYPE_NO_OP="0";

    public static final String NOTIFY_TYPE_REPORT="1";

    public static final String NOTIFY_TYPE_EDIT="2";

    /**
     * Matched only against "extra_type"; a "type" of "3" is not handled as web and falls to the
     * default home branch.
     */
    public static final String NOTIFY_TYPE_WEB="3";

    public static final String NOTIFY_TYPE_HOME_PAGE="4";

    public static final String NOTIFY_TYPE_ARTICLE="5";

    /**
     * Matched only against "extra_type", like the web and topic values; sent as "type" it gets the
     * default home handling.
     */
    public static final String NOTIFY_TYPE_MODEL_PREVIEW="6";

    public static final String NOTIFY_TYPE_TOPIC="7";

    /**
     * Tapping never reaches a screen when the extra map is null. An unrecognized "extra_type" with
     * an empty "type" also does nothing beyond clearing notifications.
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        if (uMessage==null){
            return;
        }

        // 点击通知后去掉，系统将所有的通知删除掉
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }

        Map<String, String> extra=uMessage.extra;

        if (extra!=null){
            for (Map.Entry<String,String> entry : extra.entrySet()) {
                // Every key/value pair of the push payload is logged at error level, which helps
                // when checking what the server actually sent.
                LogUtil.e("data","Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            String type=extra.get("type");
            String extraType=extra.get("extra_type");
            // An empty or missing cached user id is treated as logged out and sends that branch to
            // goLogin.
            String userId= Caches.getString(CacheKey.USER_ID);
            LogUtil.e("click",""+ HomeActivity.HOME_START);
            // "type" takes priority: when it is non-empty, "extra_type" is ignored even if
            // present.
            if (!TextUtils.isEmpty(type)) {
                String userId2=extra.get("userId");
                String objectStr=extra.get("object");

                if (type.equals(NOTIFY_TYPE_REPORT)){//数据统计
                    if (!TextUtils.isEmpty(userId)){
                        // A missing or empty "object" yields null from parseData, and the branch
                        // then silently does nothing.
                        ProjectV3 project=parseData(objectStr,ProjectV3.class);
                        if (project!=null){
                            // When HomeActivity has already started, only the target is opened.
                            // Otherwise HomeActivity is stacked beneath it with startActivities,
                            // so Back returns to the home screen.
                            if (HomeActivity.HOME_START){
                                Intent intent1=new Intent(context,ProjectDataActivity.class);
                                intent1.putExtra("project",project);
                                // For form projects (the FORM_2 server code), index 1 is passed so
                                // the report screen opens on its second page. Other or empty scene
                                // types keep the screen's default.
                                if (!TextUtils.isEmpty(project.getScene_type())&&project.getScene_type().equals(SceneType.SCENE_TYPE_FORM_2.getServerCode())) {
                                    intent1.putExtra("index", 1);
                                }
                                // FLAG_ACTIVITY_NEW_TASK is required because the context here is
                                // not an Activity.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            }else{
                                //打开主页
                                Intent intent = new Intent(context, HomeActivity.class);
                                Intent intent1=new Intent(context,ProjectDataActivity.class);
                                intent1.putExtra("project",project);
                                if (!TextUtils.isEmpty(project.getScene_type())&&project.getScene_type().equals(SceneType.SCENE_TYPE_FORM_2.getServerCode())) {
                                    intent1.putExtra("index", 1);
                                }
                                // With startActivities only the first intent carries NEW_TASK. The
                                // second is launched into the task that the first creates.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivities(new Intent[]{intent,intent1});
                            }

                        }
                    }else {
                        goLogin();
                    }
                }else if (type.equals(NOTIFY_TYPE_EDIT)){//编辑
                    if (!TextUtils.isEmpty(userId)){
                        ProjectV3 project=parseData(objectStr,ProjectV3.class);
                        if (project!=null){
                            String sceneType=project.getScene_type();
                            // Test-type projects (per QuestionStructUtil.isTest on pType) are
                            // edited as exams whatever their stored scene type is.
                            if (QuestionStructUtil.isTest(project.getpType())){
                                sceneType=SceneType.SCENE_TYPE_EXAM.getServerCode();
                            }
                            if (HomeActivity.HOME_START){
                                Intent in = new Intent(context, EditProjectWebActivity.class);
                                in.putExtra("theme", "white");
                                in.putExtra("projectionId", project.getId());
                                in.putExtra("project_title", project.getTitle());
                                in.putExtra("begin_desc","");
                                in.putExtra("scene_type", sceneType);
                                // The edit URL is built from the base URL and the project id. For
                                // an id of "42" it becomes Api.BASE_URL + "/m/edit/42".
                                in.putExtra("url_tag", Api.BASE_URL+"/m/edit/"+project.getId());
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(in);
                            }else{
                                Intent intent = new Intent(context, HomeActivity.class);
                                Intent in = new Intent(context, EditProjectWebActivity.class);
                                in.putExtra("theme", "white");
                                in.putExtra("projectionId", project.getId());
                                in.putExtra("project_title", project.getTitle());
                                in.putExtra("begin_desc","");
                                in.putExtra("scene_type", sceneType );
                                in.putExtra("url_tag", Api.BASE_URL+"/m/edit/"+project.getId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivities(new Intent[]{intent,in});
                            }
                        }
                    }else {
                        goLogin();
                    }
                }else if (type.equals(NOTIFY_TYPE_HOME_PAGE)){//首页
                    if (!TextUtils.isEmpty(userId)){
                        //打开主页
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.putExtra("intent_action", "to_list");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // new Handler() binds to the calling thread's looper. After one second it
                        // shows the create tip, giving HomeActivity time to come up first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.showCreateTip();
                            }
                        },1000);
                    }else {
                        goLogin();
                    }
                }else if (type.equals(NOTIFY_TYPE_ARTICLE)){//文章详情页
                    if (!TextUtils.isEmpty(userId)){
                        // Unlike the other branches, the article branch ignores HOME_START. It
                        // always launches HomeActivity with "to_discovery" beneath the article
                        // screen.
                        DiscoveryResponseData.ArticleBean article=parseData(objectStr,DiscoveryResponseData.ArticleBean.class);
                        if (article!=null){
                            Intent intent = new Intent(context, HomeActivity.class);
                            Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("intent_action", "to_discovery");
                            intent1.putExtra("article", article);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivities(new Intent[]{intent, intent1});
                        }
                    }else {
                        goLogin();
                    }
                }else {//首页
                    if (!TextUtils.isEmpty(userId)){
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.putExtra("intent_action", "to_list");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        goLogin();
                    }
                }

            }else if (!TextUtils.isEmpty(extraType)){
                if (extraType.equals(NOTIFY_TYPE_MODEL_PREVIEW)){//模板预览
                    if (!TextUtils.isEmpty(userId)){
                        String title=extra.get("extra_title");
                        String templateLibId=extra.get("lib_id");
                        String templateId=extra.get("project_id");
                        String scenTigs=extra.get("project_scene");

                        // Both the template id and the library id must be present. The title and
                        // scene label may be missing: a null label maps to the default scene code,
                        // and a null title is passed as is.
                        if (!TextUtils.isEmpty(templateId)&&!TextUtils.isEmpty(templateLibId)){
                            if (HomeActivity.HOME_START){
                                Intent intent2=new Intent(context, TemplatePreviewActivity.class);
                                intent2.putExtra("projectionId",templateId);//projectionId
                                // The push carries a localized tab label rather than a scene code,
                                // so convertSceneTag translates it before it is handed over.
                                intent2.putExtra("scene_type",convertSceneTag(context,scenTigs));
                                intent2.putExtra("p_title",title);
                                intent2.putExtra("wj_data",templateLibId);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            }else{
                                Intent intent1=new Intent(context, HomeActivity.class);
                                Intent intent2=new Intent(context, TemplatePreviewActivity.class);
                                intent2.putExtra("projectionId",templateId);//projectionId
                                intent2.putExtra("scene_type",convertSceneTag(context,scenTigs));
                                intent2.putExtra("p_title",title);
                                intent2.putExtra("wj_data",templateLibId);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivities(new Intent[]{intent1,intent2});
                            }

                        }
                    }else {
                        goLogin();
                    }
                }else if (extraType.equals(NOTIFY_TYPE_TOPIC)){//专题 宣导推送
                    if (!TextUtils.isEmpty(userId)){
                        String extra_title=extra.get("extra_title");
                        String extra_desc=extra.get("extra_desc");
                        String extra_url=extra.get("extra_url");
                        if (!TextUtils.isEmpty(extra_url)){
                            if (HomeActivity.HOME_START){
                                Intent i = new Intent(context, CommonWebActivity.class);
                                i.putExtra("url_tag", extra_url);
                                // The topic page gets a fixed query string appended and sharing
                                // enabled with the description as share text. The plain web branch
                                // below sets neither.
                                i.putExtra("add_param", "client=android&from=android&"
                                        + "build_version=118");
                                i.putExtra("title",extra_title);
                                i.putExtra("share_desc",extra_desc);
                                i.putExtra("share",true);
                                i.putExtra("theme","white");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }else {
                                Intent intent1=new Intent(context, HomeActivity.class);
                                Intent i = new Intent(context, CommonWebActivity.class);
                                i.putExtra("url_tag", extra_url);
                                i.putExtra("add_param", "client=android&from=android&"
                                        + "build_version=118");
                                i.putExtra("title",extra_title);
                                i.putExtra("share_desc",extra_desc);
                                i.putExtra("share",true);
                                i.putExtra("theme","white");
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivities(new Intent[]{intent1,i});
                            }

                        }
                    }else {
                        goLogin();
                    }
                }else if (extraType.equals(NOTIFY_TYPE_WEB)){//web 宣导推送
                    if (!TextUtils.isEmpty(userId)){
                        String extra_title=extra.get("extra_title");
                        // The web push needs only a URL. Its title may be null and is passed
                        // through unchanged.
                        String extra_url=extra.get("extra_url");
                        if (!TextUtils.isEmpty(extra_url)) {
                            if (HomeActivity.HOME_START) {
                                Intent intent = new Intent(context, CommonWebActivity.class);
                                intent.putExtra("url_tag", extra_url);
                                intent.putExtra("title",extra_title);
                                intent.putExtra("theme","white");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }else {
                                Intent intent1=new Intent(context, HomeActivity.class);
                                Intent intent = new Intent(context, CommonWebActivity.class);
                                intent.putExtra("url_tag", extra_url);
                                intent.putExtra("title",extra_title);
                                intent.putExtra("theme","white");
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivities(new Intent[]{intent1,intent});
                            }
                        }
                    }else {
                        goLogin();
                    }
                }
            }

        }
    }

    /**
     * Launches LoginActivity from the application context, so it works from any caller without an
     * Activity.
     */
    public static void goLogin(){
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        // setFlags replaces any flags first. CLEAR_TASK combined with NEW_TASK clears the existing
        // task, so the login screen becomes its only activity and Back cannot return to the
        // screens that were open.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * Returns null for a null or empty string without touching Gson. Otherwise it deserializes
     * into the given class; a JSON literal null also yields null, and malformed text surfaces as a
     * Gson exception.
     */
    public static <T> T parseData(String jsonStr,Class<T> clazz){
        if (TextUtils.isEmpty(jsonStr)){
            return null;
        }else {
            Gson gson=new Gson();
            return gson.fromJson(jsonStr,clazz);
        }
    }

    /**
     * Each label is compared with the localized string of one home tab, in tab order: tab1 is
     * survey, tab2 satisfaction, tab3 form, tab4 vote and tab5 exam. For example, a tag equal to
     * the mainpage_tab3 text returns the FORM_2 server code.
     */
    public static String convertSceneTag(Context context,String tag){
        // The resource string is the receiver of equals, so a null tag simply fails every
        // comparison instead of throwing.
        if (context.getString(R.string.mainpage_tab1).equals(tag)){
            return SceneType.SCENE_TYPE_WJ.getServerCode();
        }else if (context.getString(R.string.mainpage_tab2).equals(tag)){
            return SceneType.SCENE_TYPE_SATIS.getServerCode();
        }else if (context.getString(R.string.mainpage_tab3).equals(tag)){
            return SceneType.SCENE_TYPE_FORM_2.getServerCode();
        }else if (context.getString(R.string.mainpage_tab4).equals(tag)){
            return SceneType.SCENE_TYPE_VOTE.getServerCode();
        }else if (context.getString(R.string.mainpage_tab5).equals(tag)){
            return SceneType.SCENE_TYPE_EXAM.getServerCode();
        }else {
            // Any unmatched, null or differently localized label falls back to the survey (WJ)
            // scene code, the same result as tab1.
            return SceneType.SCENE_TYPE_WJ.getServerCode();
        }
    }
}
