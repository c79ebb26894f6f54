/*
 * Checks how MipushActivity routes a push whose JSON arrives in the "body" extra. body builds that
 * JSON with a fixed notification part and chosen extra fields. open starts the activity, asserts
 * it has already finished, and collects every intent that it or the application started. Routing
 * is then checked by finding intents by target class through
 * MyUmengNotificationClickHandlerTest.of. Cases are keyed by type or extra_type: report, edit,
 * list, article, template, topic and web pushes. Sign-in comes from
 * MyUmengMessageHandlerTest.signedInWithPush, and a logged-out user and a body that is not JSON
 * are covered too.
 */
package com.minotor.wenjuanwrap.um_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.discovery.ArticleDetailActivity;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import survey.standin.State;

/**
 * A tapped vendor-channel push (Xiaomi, Huawei, ...) opens MipushActivity with the push
 * JSON in "body", which routes it like a tapped Umeng push and closes itself.
 */
public class MipushActivityTest extends AppTestBase {

    /** The push JSON a vendor channel hands over, with these extra fields. */
    private static String body(String... keyValues) {
        JsonObject extra = new JsonObject();
        // keyValues is read in pairs, key then value. An odd count leaves the last key without a
        // value, and keyValues[i + 1] then throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) extra.addProperty(keyValues[i], keyValues[i + 1]);
        JsonObject body = new JsonObject();
        body.addProperty("display_type", "notification");
        // The shown part is the same in every push; only extra changes from test to test.
        JsonObject shown = new JsonObject();
        shown.addProperty("title", "问卷网");
        shown.addProperty("text", "您有一条新消息");
        body.add("body", shown);
        body.add("extra", extra);
        return body.toString();
    }

    /** The vendor channel opens the activity; what it started, and whether it closed. */
    private static List<Intent> open(String body) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipushActivity.class).putExtra("body", body);
        MipushActivity screen = start(MipushActivity.class, intent);
        // The activity must be finishing by the time start returns, whatever it routed.
        assertTrue(screen.isFinishing());
        // Routing may start screens from the activity or from the application context, so both
        // queues are drained. The activity's intents come first, so get(0) is the first one the
        // activity itself started, when it started any.
        List<Intent> all = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) all.add(next);
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) all.add(next);
        return all;
    }

    @Test
    public void reportAndEditPushesOpenOverHome() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        State.Project p;
        synchronized (server.state) {
            p = server.state.newProject(a, "Canteen survey", "survey");
        }
        // projectObject gives the JSON for the project that the object field carries.
        String object = MyUmengNotificationClickHandlerTest.projectObject(p);

        // Type 1 must start both the home screen and the report screen, with the report getting
        // the pushed project.
        List<Intent> report = open(body("type", "1", "userId", a.id, "object", object));
        MyUmengNotificationClickHandlerTest.of(report, HomeActivity.class);
        assertEquals(p.id, ((ProjectV3) MyUmengNotificationClickHandlerTest.of(report, ProjectDataActivity.class)
                .getSerializableExtra("project")).getId());

        List<Intent> edit = open(body("type", "2", "userId", a.id, "object", object));
        // Type 2 opens the editor at the base URL plus /m/edit/ and the project id.
        assertEquals(Api.BASE_URL + "/m/edit/" + p.id,
                MyUmengNotificationClickHandlerTest.of(edit, EditProjectWebActivity.class).getStringExtra(CommonWebActivity.URL_TAG));
    }

    @Test
    public void listArticleAndOtherPushes() {
        State.Account a = MyUmengMessageHandlerTest.signedInWithPush();
        // Type 4 starts home first, with the to_list action.
        assertEquals("to_list", open(body("type", "4", "userId", a.id)).get(0).getStringExtra(HomeActivity.INTENT_ACTION));

        List<Intent> article = open(body("type", "5", "userId", a.id, "object", MyUmengNotificationClickHandlerTest.articleObject("a1")));
        // Type 5 opens home on discovery and puts the article detail for id a1 on top.
        assertEquals("to_discovery", MyUmengNotificationClickHandlerTest.of(article, HomeActivity.class).getStringExtra(HomeActivity.INTENT_ACTION));
        assertEquals("a1", ((DiscoveryResponseData.ArticleBean) MyUmengNotificationClickHandlerTest.of(article, ArticleDetailActivity.class)
                .getSerializableExtra("article")).getId());

        // Type 0 falls back to the same to_list action as type 4.
        assertEquals("to_list", open(body("type", "0", "userId", a.id)).get(0).getStringExtra(HomeActivity.INTENT_ACTION));
    }

    @Test
    public void templateTopicAndWebPushes() {
        MyUmengMessageHandlerTest.signedInWithPush();
        // With HOME_START false, each route must also start HomeActivity, which the template case
        // checks.
        HomeActivity.HOME_START = false; // the app is not on screen: home goes beneath

        List<Intent> template = open(body("extra_type", "6", "extra_title", "满意度调查", "lib_id", "3001", "project_id", "lib3001",
                "project_scene", "satisfaction"));
        MyUmengNotificationClickHandlerTest.of(template, HomeActivity.class);
        // The template's lib_id reaches the preview screen as the wj_data extra.
        assertEquals("3001", MyUmengNotificationClickHandlerTest.of(template, TemplatePreviewActivity.class).getStringExtra("wj_data"));

        List<Intent> topic = open(body("extra_type", "7", "extra_title", "人力资源专题", "extra_desc", "HR", "extra_url", host() + "/m/topic/t1/"));
        Intent topicPage = MyUmengNotificationClickHandlerTest.of(topic, CommonWebActivity.class);
        // A topic push opens a web page with sharing turned on, at the pushed extra_url.
        assertTrue(topicPage.getBooleanExtra(CommonWebActivity.SHARE_TAG, false));
        assertEquals(host() + "/m/topic/t1/", topicPage.getStringExtra(CommonWebActivity.URL_TAG));

        List<Intent> web = open(body("extra_type", "3", "extra_title", "春季活动", "extra_url", host() + "/m/activity/spring/"));
        // The extra_title of a web push becomes the page's title extra.
        assertEquals("春季活动", MyUmengNotificationClickHandlerTest.of(web, CommonWebActivity.class).getStringExtra(CommonWebActivity.TITLE_TAG));
    }

    @Test
    public void withoutASignedInUserItGoesToLogin() {
        MyUmengMessageHandlerTest.signedInWithPush();
        // After logout, an edit push must lead first to the login screen.
        AppManager.logout();
        settle();
        List<Intent> opened = open(body("type", "2", "object", "{\"id\":\"x\"}"));
        assertEquals(LoginActivity.class.getName(), opened.get(0).getComponent().getClassName());
    }

    @Test
    public void aBodyThatIsNotJsonJustCloses() {
        MyUmengMessageHandlerTest.signedInWithPush();
        // Unparseable JSON starts nothing from the activity or the application; the activity still
        // finishes.
        assertTrue(open("not json").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
