/*
 * Turns a tapped push notification into app navigation and then closes itself. onMessage parses
 * the JSON "body" extra into UmPushData and reads its extra map. A non-empty "type" picks a native
 * screen. Otherwise "extra_type" picks a template preview or a web page. Every recognised route
 * checks the cached user id first and sends a signed-out user to
 * MyUmengNotificationClickHandler.goLogin(). Where needed it stacks HomeActivity under the target
 * so that Back lands on the home screen.
 */
package com.minotor.wenjuanwrap.um_push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.UmPushData;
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
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义跳转逻辑activity
 */
public class MipushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the launch layout while the push payload is routed, since the activity finishes
        // right after routing.
        setContentView(R.layout.activity_launch);
    }

    @Override
    public void onMessage(final Intent intent) {
        // The base class is left to do its own handling before the routing below.
        super.onMessage(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String body = intent.getStringExtra("body");
                // Stays null when the body is not valid JSON, and then every branch is skipped and
                // the activity only finishes.
                UmPushData umPushData = null;
                try {
                    umPushData = new UmPushData(new JSONObject(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (umPushData != null){
                    Map<String, String> extra = umPushData.getExtra();
                    if (extra != null){
                        for (Map.Entry<String, String> entry : extra.entrySet())
                        {
                            // Logs every key/value pair of the extra map at error level for
                            // debugging.
                            LogUtil.e("data",
                                    "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        }
                        // "type" takes priority: "extra_type" is only examined when "type" is null
                        // or empty.
                        String type = extra.get("type");
                        final String extraType = extra.get("extra_type");
                        // An empty cached user id is treated as signed out; each recognised route
                        // checks it and calls goLogin() instead of navigating.
                        String  userId = Caches.getString(CacheKey.USER_ID);
                        if (!TextUtils.isEmpty(type)){ // 类型(1:项目数据 2:编辑项目 4:项目列表并提示创建 5:发现页文章 其他:项目列表)
                            // toUserId is read but not used by any branch below.
                            String toUserId = extra.get("userId");
                            // "object" carries the JSON of the project or article that the branch
                            // parses into a typed bean.
                            String object = extra.get("object");
                            if (type.equals("1")) { // 项目数据页面
                                if (!TextUtils.isEmpty(userId)){
                                    // If parsing yields null, nothing is launched and the activity
                                    // simply finishes.
                                    ProjectV3 projectV3 = MyUmengNotificationClickHandler.parseData(object, ProjectV3.class);
                                    if (projectV3 != null){
                                        // Two intents are started as one stack: HomeActivity at
                                        // the bottom and the target on top, so leaving the target
                                        // returns to the home screen.
                                        Intent[] events = new Intent[2];
                                        Intent homeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                        events[0] = homeEvent;
                                        Intent goEvent = new Intent(MipushActivity.this, ProjectDataActivity.class);
                                        goEvent.putExtra("project", projectV3);
                                        // Form-type projects, those matching the SCENE_TYPE_FORM_2
                                        // server code, get "index" = 1 so the data page opens on a
                                        // different tab; other scene types keep its default.
                                        if (!TextUtils.isEmpty(projectV3.getScene_type()) && projectV3.getScene_type().equals(SceneType.SCENE_TYPE_FORM_2.getServerCode())) {
                                            goEvent.putExtra("index", 1);
                                        }
                                        events[1] = goEvent;
                                        startActivities(events);
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            } else if (type.equals("2")) { // 编辑项目页面
                                if (!TextUtils.isEmpty(userId)){
                                    ProjectV3 projectV3 = MyUmengNotificationClickHandler.parseData(object, ProjectV3.class);
                                    if (projectV3 != null){
                                        Intent[] events = new Intent[2];
                                        Intent homeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                        events[0] = homeEvent;
                                        // The edit screen is a web page; the extras below give its
                                        // theme, project id, title, an empty start description and
                                        // the scene type.
                                        Intent goEvent =  new Intent(MipushActivity.this, EditProjectWebActivity.class);
                                        goEvent.putExtra("theme", "white");
                                        goEvent.putExtra("projectionId",projectV3.getId());
                                        goEvent.putExtra("project_title", projectV3.getTitle());
                                        goEvent.putExtra("begin_desc", "");
                                        String scene_type = projectV3.getScene_type();
                                        // 处理测验类型
                                        if(QuestionStructUtil.isTest(projectV3.getpType())){
                                            // Test-type projects are opened with the exam scene
                                            // code in place of their own scene_type.
                                            scene_type = SceneType.SCENE_TYPE_EXAM.getServerCode();
                                        }
                                        goEvent.putExtra("scene_type", scene_type);
                                        // The edit URL is built from the project id, e.g. id "abc"
                                        // gives BASE_URL + "/m/edit/abc".
                                        goEvent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + projectV3.getId());
                                        events[1] = goEvent;
                                        startActivities(events);
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            } else if (type.equals("4")) {
                                // 项目列表
                                if (!TextUtils.isEmpty(userId)){
                                    // This local intent shadows the pushed intent parameter inside
                                    // this block.
                                    Intent intent = new Intent(MipushActivity.this, HomeActivity.class);
                                    intent.putExtra("intent_action", "to_list");
                                    startActivity(intent);
                                    // The create tip is shown one second after HomeActivity
                                    // starts, giving the list screen time to come up before
                                    // AppManager.showCreateTip() runs.
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            AppManager.showCreateTip();
                                        }
                                    }, 1000);
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            } else if (type.equals("5")){
                                if (!TextUtils.isEmpty(userId)){
                                    DiscoveryResponseData.ArticleBean bean = MyUmengNotificationClickHandler.parseData(object, DiscoveryResponseData.ArticleBean.class);
                                    if (bean != null){
                                        Intent[] events = new Intent[2];
                                        Intent homeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                        Intent goEvent = new Intent(MipushActivity.this, ArticleDetailActivity.class);
                                        // Home is told to open its discovery section, with the
                                        // article detail pushed on top of it.
                                        homeEvent.putExtra("intent_action", "to_discovery");
                                        goEvent.putExtra("article", bean);
                                        // Only the bottom intent of the stack carries
                                        // FLAG_ACTIVITY_NEW_TASK here.
                                        homeEvent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        events[0] = homeEvent;
                                        events[1] = goEvent;
                                        startActivities(events);
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            } else {
                                if (!TextUtils.isEmpty(userId)){
                                    // Any unrecognised non-empty type falls back to the project
                                    // list, with the same login check.
                                    Intent intent = new Intent(MipushActivity.this, HomeActivity.class);
                                    intent.putExtra("intent_action", "to_list");
                                    startActivity(intent);
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            }
                        }
                        else if (!TextUtils.isEmpty(extraType)){ // 自定义页面  EXTRA_TYPE(3:跳webview 6：模板预览 7：跳webview并分享)
                            // extra_type = 3 url title 跳转webview EXTRA_URL EXTRA_TITLE
                            // extra_type = 6 title projectId libId scene
                            // extra_type = 7 url title desc 跳webview并分享
                            if (extraType.equals("6")){ // 模板预览
                                // Unknown extra_type values fall through every branch without a
                                // login check, so the activity only finishes.
                                if (!TextUtils.isEmpty(userId)){
                                    String title = extra.get("extra_title");
                                    String libId = extra.get("lib_id");
                                    String projectId = extra.get("project_id");
                                    String project_scene = extra.get("project_scene");
                                    // Both project_id and lib_id must be present; if either is
                                    // empty, nothing is launched even for a signed-in user.
                                    if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(libId)){
                                        // When HomeActivity.HOME_START is set, only the target
                                        // screen is started; otherwise HomeActivity is stacked
                                        // beneath it.
                                        if(HomeActivity.HOME_START){
                                            Intent intent =  new Intent(MipushActivity.this, TemplatePreviewActivity.class);
                                            intent.putExtra("projectionId",projectId);
                                            intent.putExtra("scene_type", project_scene);
                                            intent.putExtra("p_title", title);
                                            // The template library id is passed under the
                                            // "wj_data" key.
                                            intent.putExtra("wj_data",  libId);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Intent[] events = new Intent[2];
                                            Intent buildHomeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                            Intent intent =  new Intent(MipushActivity.this, TemplatePreviewActivity.class);
                                            intent.putExtra("projectionId",projectId);
                                            intent.putExtra("scene_type", project_scene);
                                            intent.putExtra("p_title", title);
                                            intent.putExtra("wj_data",  libId);
                                            buildHomeEvent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            events[0] = buildHomeEvent;
                                            events[1] = intent;
                                            startActivities(events);
                                        }
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            }
                            else if (extraType.equals("7")){ // 跳转web页面并分享
                                if (!TextUtils.isEmpty(userId)){
                                    String title = extra.get("extra_title");
                                    String desc = extra.get("extra_desc");
                                    String url = extra.get("extra_url");
                                    // Without a URL, nothing is launched.
                                    if (!TextUtils.isEmpty(url)){
                                        if(HomeActivity.HOME_START){
                                            Intent intent =  new Intent(MipushActivity.this, CommonWebActivity.class);
                                            intent.putExtra("url_tag", url);
                                            // Client query parameters are handed to the web screen
                                            // through "add_param"; extra_type 3 below does not
                                            // send them.
                                            intent.putExtra("add_param","client=android&from=android&build_version=118");
                                            intent.putExtra("title", title);
                                            intent.putExtra("share_desc", desc);
                                            // "share" = true plus "share_desc" is what separates
                                            // this route from extra_type 3, which opens the page
                                            // without sharing.
                                            intent.putExtra("share", true);
                                            intent.putExtra("theme", "white");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Intent[] events = new Intent[2];
                                            Intent buildHomeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                            Intent intent =  new Intent(MipushActivity.this, CommonWebActivity.class);
                                            intent.putExtra("url_tag", url);
                                            intent.putExtra("add_param","client=android&from=android&build_version=118");
                                            intent.putExtra("title", title);
                                            intent.putExtra("share_desc", desc);
                                            intent.putExtra("share", true);
                                            intent.putExtra("theme", "white");
                                            buildHomeEvent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            events[0] = buildHomeEvent;
                                            events[1] = intent;
                                            startActivities(events);
                                        }
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            }
                            else if (extraType.equals("3")){ // 跳转web页面
                                if (!TextUtils.isEmpty(userId)){
                                    String title = extra.get("extra_title");
                                    String url = extra.get("extra_url");
                                    // Only a non-empty URL is opened; the title may be null.
                                    if (!TextUtils.isEmpty(url)){
                                        if(HomeActivity.HOME_START){
                                            Intent intent =  new Intent(MipushActivity.this, CommonWebActivity.class);
                                            intent.putExtra("url_tag", url);
                                            intent.putExtra("title", title);
                                            intent.putExtra("theme", "white");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Intent[] events = new Intent[2];
                                            Intent buildHomeEvent = new Intent(MipushActivity.this, HomeActivity.class);
                                            Intent intent =  new Intent(MipushActivity.this, CommonWebActivity.class);
                                            intent.putExtra("url_tag", url);
                                            intent.putExtra("title", title);
                                            intent.putExtra("theme", "white");
                                            buildHomeEvent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            events[0] = buildHomeEvent;
                                            events[1] = intent;
                                            startActivities(events);
                                        }
                                    }
                                } else {
                                    MyUmengNotificationClickHandler.goLogin();
                                }
                            }
                        }
                    }
                }
                // Reached on every path, including a failed parse or an ignored type, so this
                // activity never stays in the back stack.
                finish();
            }
        });
    }
}
