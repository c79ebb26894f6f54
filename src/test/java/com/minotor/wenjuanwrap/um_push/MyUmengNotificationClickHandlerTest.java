/*
 * Checks where a tapped push leads. Each test builds a UMessage whose extra map carries the
 * routing keys and passes it to tapNotification through MyUmengMessageHandlerTest's push helper.
 * It then drains every activity the Robolectric application started and checks the target class
 * and its extras. Project and article payloads are built from what the test server returns, so the
 * handler parses the same JSON shape the app's own models read. Setting HomeActivity.HOME_START or
 * following a launcher start decides whether home counts as running. started() is called before a
 * tap to throw away earlier launches, because the started-activity queue is shared by the whole
 * test.
 */
package com.minotor.wenjuanwrap.um_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListV3ResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.discovery.ArticleDetailActivity;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import survey.standin.State;

/**
 * Tapping a push opens the screen it points to (MyUmengNotificationClickHandler), for each
 * type the code routes; home is put beneath the target when it is not running; without a signed-in
 * user the tap goes to login.
 */
public class MyUmengNotificationClickHandlerTest extends AppTestBase {

    /**
     * Replaces the shared message's extra map with pairs read two at a time, so push("type", "1")
     * gives {type=1} and push() gives an empty map; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static UMessage push(String... keyValues) {
        UMessage msg = MyUmengMessageHandlerTest.message("问卷网", "您有一条新消息", 1);
        msg.extra = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) msg.extra.put(keyValues[i], keyValues[i + 1]);
        return msg;
    }

    /** The project as the service describes it (the app's own list request), in the push's object field. */
    static String projectObject(State.Project p) {
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local must be effectively final.
        final ProjectV3[] found = new ProjectV3[1];
        // Asks for page 1 with empty filters, so only a project on that page can be found.
        // settle() below runs the request before the result is read; with no matching id, found[0]
        // stays null and Gson writes "null".
        Api.searchProjectListV3("", "", null, 1).execute(new Response<ProjectListV3ResponseData>(ProjectListV3ResponseData.class) {
            @Override
            public void onSucceed(ProjectListV3ResponseData data) {
                // If several entries share the id, the last one wins.
                for (ProjectV3 v : data.getProjectList()) if (p.id.equals(v.getId())) found[0] = v;
            }
        });
        settle();
        // Serializes the ProjectV3 exactly as the list request decoded it, which is the form the
        // handler reads back from the object field.
        return new Gson().toJson(found[0]);
    }

    /**
     * Copies four fields of the catalog entry and adds a url under the test host, so "a1" gets
     * host() + "/m/article/a1/".
     */
    static String articleObject(String id) {
        com.google.gson.JsonObject art = server.catalog.find("articles", "id", id);
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        for (String key : new String[]{"id", "title", "description", "img_url"}) object.add(key, art.get(key));
        object.addProperty("url", host() + "/m/article/" + id + "/");
        return object.toString();
    }

    /** The one started intent of this screen. */
    static Intent of(List<Intent> opened, Class<?> cls) {
        // Matches on the component's class name and returns the first match, so a second intent
        // for the same screen goes unchecked; an intent without a component would throw
        // NullPointerException here.
        for (Intent i : opened) if (cls.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError("no " + cls.getSimpleName() + " in " + opened);
    }

    /** Everything the tap started, in order. */
    static List<Intent> started() {
        // Each call empties Robolectric's queue of started activities, so a second call right
        // after returns an empty list.
        List<Intent> all = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) all.add(next);
        return all;
    }

    /**
     * settle() lets the started activities and posted work run before the caller drains and
     * asserts.
     */
    private static void tap(UMessage msg) {
        MyUmengMessageHandlerTest.push().tapNotification(msg);
        settle();
    }

    /**
     * Creates the project while holding the lock on server.state, so it can't interleave with
     * other code that synchronizes on the same object.
     */
    private static State.Project project(State.Account a, String scene) {
        synchronized (server.state) {
            return server.state.newProject(a, "Canteen survey", scene);
        }
    }

    @Test
    public void reportPushOpensTheReportWithHomeBeneath() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        HomeActivity.HOME_START = false; // the app is not on screen
        State.Project p = project(a, "survey");
        // Delivering first puts a notification in the shade, which the last assertion expects the
        // tap to remove.
        MyUmengMessageHandlerTest.push().deliver(push());
        settle();

        tap(push("type", "1", "userId", a.id, "object", projectObject(p)));

        List<Intent> opened = started();
        // Two intents: home is started beneath the report because HOME_START is false.
        assertEquals(2, opened.size());
        of(opened, HomeActivity.class);
        // The "project" extra is the ProjectV3 decoded from the object field, so its id must match
        // the server's project.
        assertEquals(p.id, ((ProjectV3) of(opened, ProjectDataActivity.class).getSerializableExtra("project")).getId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty()); // the tap clears the shade
    }

    @Test
    public void editPushWithHomeRunningOpensOnlyTheEditor() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        State.Project p = project(a, "assess");
        // Following the launcher brings home up; started() then drops those launch intents so only
        // the tap's own intent is counted.
        follow(start(LauncherActivity.class, new Intent())); // the app is on screen
        started();

        tap(push("type", "2", "userId", a.id, "object", projectObject(p)));

        List<Intent> opened = started();
        // With home running no extra home intent is started, only the editor.
        assertEquals(1, opened.size());
        assertEquals(EditProjectWebActivity.class.getName(), opened.get(0).getComponent().getClassName());
        // The editor URL is Api.BASE_URL + "/m/edit/" + the project id, and scene_type is passed
        // on from the project's scene.
        assertEquals(Api.BASE_URL + "/m/edit/" + p.id, opened.get(0).getStringExtra(CommonWebActivity.URL_TAG));
        assertEquals("assess", opened.get(0).getStringExtra("scene_type"));
    }

    @Test
    public void projectListPushOpensHomeAndPointsAtCreate() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        HomeActivity home = (HomeActivity) follow(start(LauncherActivity.class, new Intent()));
        started();

        tap(push("type", "4", "userId", a.id));
        // Type 4 is routed to home with the "to_list" action.
        Intent list = started().get(0);
        assertEquals("to_list", list.getStringExtra(HomeActivity.INTENT_ACTION));
        // Advances the main looper by 1100 ms so anything home posted with a shorter delay has run
        // before the create tip is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, home.findViewById(R.id.create_new_tip).getVisibility());
    }

    @Test
    public void articleAndUnknownPushes() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        // Type 5 starts home with "to_discovery" and the article screen above it, and the article
        // bean is decoded from the object field.
        tap(push("type", "5", "userId", a.id, "object", articleObject("a1")));
        List<Intent> opened = started();
        assertEquals("to_discovery", of(opened, HomeActivity.class).getStringExtra(HomeActivity.INTENT_ACTION));
        DiscoveryResponseData.ArticleBean article = (DiscoveryResponseData.ArticleBean) of(opened, ArticleDetailActivity.class).getSerializableExtra("article");
        assertEquals("如何设计一份高回收率的问卷", article.getTitle());

        // A type the handler doesn't route falls back to home with "to_list".
        tap(push("type", "9", "userId", a.id));
        Intent other = started().get(0);
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("to_list", other.getStringExtra(HomeActivity.INTENT_ACTION));
    }

    @Test
    public void templateTopicAndWebPushes() {
        MyUmengMessageHandlerTest.signedInWithPush();
        // These pushes use extra_* keys and no userId; with home marked as running, only the
        // target screen is started, so get(0) is that screen.
        HomeActivity.HOME_START = true;

        // lib_id becomes the wj_data extra and the Chinese scene label is mapped to the
        // "satisfaction" scene type.
        tap(push("extra_type", "6", "extra_title", "满意度调查", "lib_id", "3001", "project_id", "lib3001", "project_scene", "满意度"));
        Intent template = started().get(0);
        assertEquals(TemplatePreviewActivity.class.getName(), template.getComponent().getClassName());
        assertEquals("3001", template.getStringExtra("wj_data"));
        assertEquals("satisfaction", template.getStringExtra("scene_type"));

        // Type 7 opens the web screen at extra_url with sharing turned on.
        tap(push("extra_type", "7", "extra_title", "人力资源专题", "extra_desc", "HR", "extra_url", host() + "/m/topic/t1/"));
        Intent topic = started().get(0);
        assertEquals(CommonWebActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getBooleanExtra(CommonWebActivity.SHARE_TAG, false));
        assertEquals(host() + "/m/topic/t1/", topic.getStringExtra(CommonWebActivity.URL_TAG));

        // Type 3 opens the web screen titled from extra_title, with sharing left off.
        tap(push("extra_type", "3", "extra_title", "春季活动", "extra_url", host() + "/m/activity/spring/"));
        Intent web = started().get(0);
        assertEquals("春季活动", web.getStringExtra(CommonWebActivity.TITLE_TAG));
        assertTrue(!web.getBooleanExtra(CommonWebActivity.SHARE_TAG, false));
    }

    @Test
    public void withoutASignedInUserATapGoesToLogin() {
        MyUmengMessageHandlerTest.signedInWithPush();
        // Logging out and settling, then draining, leaves no signed-in user and an empty queue
        // before the tap.
        com.minotor.wenjuanwrap.utils.AppManager.logout();
        settle();
        started();

        // The object is a bare id, since the tap goes to login before the project would be used.
        tap(push("type", "1", "object", "{\"id\":\"x\"}"));
        Intent login = started().get(0);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the screens beneath login from the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aTemplatePushWithoutItsIdsOpensNothing() {
        MyUmengMessageHandlerTest.signedInWithPush();
        started();
        // A template push lacking lib_id and project_id starts nothing at all.
        tap(push("extra_type", "6", "extra_title", "满意度调查"));
        assertTrue(started().isEmpty());
    }
}
