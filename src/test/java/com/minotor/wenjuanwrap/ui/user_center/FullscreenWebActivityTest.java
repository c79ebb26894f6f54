/*
 * Drives FullscreenWebActivity, started directly with an intent, through the JavaScript interface
 * it registers as "android" and through its WebViewClient. page builds the launch intent, bridge
 * fetches the registered interface, and next with assertStarted read and check which activity a
 * call started. Each test signs in, calls a bridge method or posts a JSON message, settles, then
 * checks the started intent, the loaded or evaluated JavaScript, the cached session or the
 * server's project state.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * FullscreenWebActivity, the full-screen web page nothing in the app starts, started as Android
 * would start it, and its own JavaScript bridge ("android").
 */
public class FullscreenWebActivityTest extends AppTestBase {

    /**
     * Copying the extras lets a test pass more data, such as projectionId and scene_type; URL_TAG
     * is always the API base URL with the given path appended.
     */
    private static FullscreenWebActivity page(String path, Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), FullscreenWebActivity.class);
        intent.putExtra(FullscreenWebActivity.URL_TAG, Api.getBaseUrl() + path);
        return start(FullscreenWebActivity.class, intent);
    }

    /**
     * The object registered under "android" is cast to FullscreenWebActivity, so the activity is
     * its own bridge; the result is null for a page that registered none.
     */
    private static FullscreenWebActivity bridge(FullscreenWebActivity page) {
        return (FullscreenWebActivity) shadowOf(page.webView).getJavascriptInterface("android");
    }

    /**
     * A start may go through the activity or through the application context, so both queues are
     * checked; null means neither recorded a start.
     */
    private static Intent next(FullscreenWebActivity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /**
     * A null intent compares as a null class name, so the assertion fails with a message instead
     * of a NullPointerException.
     */
    private static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    @Test
    public void fullScreenPageLoadsAndAnswersSystemInfo() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        // The page's URL gets the client, from and build_version query parameters appended before
        // loading.
        assertEquals(host() + "/m/activity/spring/?client=android&from=android&build_version=99",
                shadowOf(page.webView).getLastLoadedUrl());
        // The outer bar stays hidden until the page sends set_page_info, as the test further down
        // shows.
        assertEquals(View.GONE, page.findViewById(R.id.outNavLayout).getVisibility());

        // get_system_info is answered by loading a javascript: URL that calls
        // window.wenjuanAPPCallBack with the bar heights.
        bridge(page).postMessage("{\"type\":\"get_system_info\"}");
        settle();
        String answer = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:window.wenjuanAPPCallBack({\"type\":\"get_system_info\",\"data\":{\"statusBarHeight\":"));
        assertTrue(answer, answer.contains("\"navigationBarHeight\":"));
    }

    @Test
    public void linksInsideThePageOpenAnotherPageWithItsBar() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        WebView web = page.webView;
        // A same-host link is taken over (true is returned) and opens a new FullscreenWebActivity
        // for it with SHOW_NAVI_TAG set, rather than loading in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host() + "/m/activity/rules/"));
        Intent opened = next(page);
        assertStarted(FullscreenWebActivity.class, opened);
        assertEquals(host() + "/m/activity/rules/", opened.getStringExtra(FullscreenWebActivity.URL_TAG));
        assertTrue(opened.getBooleanExtra(FullscreenWebActivity.SHOW_NAVI_TAG, false));
    }

    @Test
    public void aLinkToAnOutsidePageOpensAPageWithoutTheBridge() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        WebView web = page.webView;
        // A link to another host still opens a FullscreenWebActivity, but that page registers no
        // "android" interface.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page");
        FullscreenWebActivity outside = (FullscreenWebActivity) follow(page);
        assertEquals("https://outside.example/page", outside.getIntent().getStringExtra(FullscreenWebActivity.URL_TAG));
        assertNull(bridge(outside));
    }

    @Test
    public void logoutSignsOutAndGoesToLogin() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        // logout shows the relogin toast, clears the cached token to an empty string, starts
        // LoginActivity and finishes the page.
        bridge(page).logout(1);
        settle();
        assertEquals(page.getString(R.string.login_expire_relogin), ShadowToast.getTextOfLatestToast());
        assertEquals("", Caches.getString(CacheKey.JWT_TOKEN));
        assertStarted(LoginActivity.class, next(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void copyATemplateIntoTheEditor() throws Exception {
        State.Account a = UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/lib_detail/2002/", new Intent());
        // copyProjectByApp takes the projection id; the lib id 2002 recorded on the copy is the
        // one in the page's URL.
        bridge(page).copyProjectByApp("lib2002");
        settle();
        Intent editor = null;
        // The copy finishes a moment later, so this polls up to six times, each sleeping 300 ms of
        // real time and advancing the main looper by a second, and stops once a start is seen.
        for (int i = 0; i < 6 && editor == null; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
            editor = next(page);
        }
        assertStarted(EditProjectWebActivity.class, editor);
        // projectionId on the editor intent is the new project's key in the server state, so the
        // copy can be checked as owned by the signed-in account.
        State.Project copy = server.state.projects.get(editor.getStringExtra("projectionId"));
        assertEquals(a.id, copy.ownerId);
        assertEquals("2002", copy.fromLibId);
        assertTrue(editor.getBooleanExtra("show_navi", false));
    }

    @Test
    public void templatesAndTopicsOpenTheirScreens() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/discovery/", new Intent());

        // A webview message for a template detail URL opens TemplatePreviewActivity with the lib
        // id as wj_data and "lib" plus that id as projectionId.
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + host() + "/m/lib_detail/1001/\"}}");
        settle(); // the template is looked up on the server first
        Intent template = next(page);
        assertStarted(TemplatePreviewActivity.class, template);
        assertEquals("1001", template.getStringExtra("wj_data"));
        assertEquals("lib1001", template.getStringExtra("projectionId"));

        // A topic URL opens CommonWebActivity titled with the topic's title from the server.
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + host() + "/m/topic/t1/\"}}");
        settle();
        Intent topic = next(page);
        assertStarted(CommonWebActivity.class, topic);
        assertEquals("人力资源专题", topic.getStringExtra(FullscreenWebActivity.TITLE_TAG));

        bridge(page).postMessage("{\"type\":\"lib_preview\",\"projection_id\":\"lib2002\",\"lib_id\":\"2002\",\"title\":\"报名表\",\"project_type\":\"form\"}");
        settle();
        assertEquals("2002", next(page).getStringExtra("wj_data"));
        // No settle follows previewLibByApp, so the preview must be started during the call
        // itself.
        bridge(page).previewLibByApp("lib4001", "4001", "评选", "vote");
        assertEquals("4001", next(page).getStringExtra("wj_data"));
        // switchTopic opens the topic page with its bar shown.
        bridge(page).switchTopic("人力资源专题", "HR", "/m/topic/t1/");
        settle();
        assertTrue(next(page).getBooleanExtra(FullscreenWebActivity.SHOW_NAVI_TAG, false));
        // go_topic opens detail_page_url as given.
        bridge(page).postMessage("{\"type\":\"go_topic\",\"detail_page_url\":\"" + host() + "/m/topic/t1/\",\"title\":\"专题\",\"description\":\"d\"}");
        settle();
        assertEquals(host() + "/m/topic/t1/", next(page).getStringExtra(FullscreenWebActivity.URL_TAG));
    }

    @Test
    public void homeProjectsTaskAndBindRows() {
        UserCenterFragmentTest.signIn();
        // A HomeActivity is opened first so go_project_list has a home screen whose tab it can
        // switch.
        HomeActivity home = (HomeActivity) follow(start(LauncherActivity.class, new Intent()));
        FullscreenWebActivity page = page("/m/task/", new Intent());

        // completeTask asks HomeActivity to show the list through the INTENT_ACTION extra
        // "to_list".
        bridge(page).completeTask();
        settle();
        assertEquals("to_list", next(page).getStringExtra(HomeActivity.INTENT_ACTION));
        bridge(page).bindWx();
        settle();
        assertStarted(UserInfoActivity.class, next(page));
        // go_project_list checks the my_project tab on the existing home screen and closes the
        // page, with no new start.
        bridge(page).postMessage("{\"type\":\"go_project_list\"}");
        settle();
        assertEquals(R.id.my_project, ((RadioGroup) home.findViewById(R.id.container_radiogroup)).getCheckedRadioButtonId());
        assertTrue(page.isFinishing());

        // Each step needs a fresh page because the previous one has finished.
        FullscreenWebActivity again = page("/m/task/", new Intent());
        bridge(again).postMessage("{\"type\":\"go_home_page\"}");
        settle();
        Intent toHome = next(again);
        assertStarted(HomeActivity.class, toHome);
        assertEquals("to_template", toHome.getStringExtra(HomeActivity.INTENT_ACTION));
        assertTrue(again.isFinishing());

        FullscreenWebActivity third = page("/m/task/", new Intent());
        // goToMyProject closes the page during the call; no settle is needed.
        bridge(third).goToMyProject();
        assertTrue(third.isFinishing());
        FullscreenWebActivity fourth = page("/m/task/", new Intent());
        bridge(fourth).postMessage("{\"type\":\"go_back\"}");
        settle();
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void pageInfoShowsTheBarAndChecksBack() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        // set_page_info carries the title, colours, transparency and checkBack flag for the outer
        // bar.
        bridge(page).postMessage("{\"type\":\"set_page_info\",\"data\":{\"statusBar\":{\"style\":\"dark\"},\"navigationBar\":"
                + "{\"title\":\"春季活动\",\"backgroundColor\":\"#ffffff\",\"textColor\":\"#333333\",\"tintColor\":\"#333333\","
                + "\"transparent\":true,\"checkBack\":true}}}");
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.outNavLayout).getVisibility());
        assertEquals("春季活动", ((TextView) page.findViewById(R.id.outTitleTextView)).getText().toString());

        // With checkBack set, the back button asks the page through can_go_back instead of closing
        // at once.
        page.findViewById(R.id.outBackImageView).performClick();
        assertEquals("javascript:window.wenjuanAPPCallBack({\"type\":\"can_go_back\"});",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        ValueCallback<String> answer = shadowOf(page.webView).getLastEvaluatedJavascriptCallback();
        // The answer decides: canGoBack false keeps the activity open, canGoBack true finishes it.
        answer.onReceiveValue("{\"type\":\"can_go_back\",\"data\":{\"canGoBack\":false}}");
        assertFalse(page.isFinishing());
        answer.onReceiveValue("{\"type\":\"can_go_back\",\"data\":{\"canGoBack\":true}}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageInfoWithShortColoursShowsTheBar() {
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/activity/spring/", new Intent());
        // Three-digit colours are accepted too; the title is then shown in R.id.title.
        bridge(page).postMessage("{\"type\":\"set_page_info\",\"data\":{\"navigationBar\":"
                + "{\"title\":\"春季活动\",\"backgroundColor\":\"#fff\",\"textColor\":\"#333\"}}}");
        settle();
        assertEquals("春季活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void switchAccountAnswersThePage() {
        // Two sign-ins leave the second account current; switch_account returns to the first one
        // and calls the page's named callback with true.
        State.Account linked = UserCenterFragmentTest.signIn();
        UserCenterFragmentTest.signIn();
        FullscreenWebActivity page = page("/m/account/", new Intent());
        bridge(page).postMessage("{\"type\":\"switch_account\",\"callback\":\"done\"}");
        settle();
        assertEquals(linked.id, Caches.getString(CacheKey.USER_ID));
        assertEquals("javascript:done(true)", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void shareWalletAndEditorMessages() {
        State.Account a = UserCenterFragmentTest.signIn();
        State.Project p;
        // The state is changed under its own monitor, as in every test that edits it.
        synchronized (server.state) {
            p = server.state.newProject(a, "Sports day", "form");
            server.state.addQuestion(p, p.pages.get(0), 6, "Name", java.util.Collections.<String>emptyList(), null);
        }
        // projectionId and scene_type tie the page to this project, so editor messages carrying
        // its id are acted on.
        FullscreenWebActivity page = page("/m/edit/" + p.id, new Intent().putExtra("projectionId", p.id).putExtra("scene_type", "form"));
        String id = "\"project_id\":\"" + p.id + "\"";

        // third_share shows a dialog reporting success.
        bridge(page).postMessage("{\"type\":\"third_share\",\"data\":{\"platform\":\"wx_session\",\"type\":\"text\",\"text\":\"快来报名\"}}");
        settle();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("分享成功"));

        // A WeChat charge shows the wx_not_installed text in a dialog.
        bridge(page).postMessage("{\"type\":\"wallet_charge\",\"data\":{\"type\":\"wechat\",\"amount\":10}}");
        settle();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(page.getString(R.string.wx_not_installed)));

        bridge(page).postMessage("{\"type\":\"project_settings\",\"data\":{" + id + "}}");
        settle();
        assertStarted(ProjectSettingActivity.class, next(page));
        // project_preview opens the project's preview URL with from_edit carried over as a query
        // parameter.
        bridge(page).postMessage("{\"type\":\"project_preview\",\"data\":{" + id + ",\"from_edit\":\"1\"}}");
        settle();
        assertEquals(host() + "/m/preview/" + p.id + "?from_edit=1", next(page).getStringExtra(FullscreenWebActivity.URL_TAG));
        bridge(page).postMessage("{\"type\":\"publish_project\",\"data\":{\"project_id\":\"not-this-one\"}}");
        settle();
        assertNull(next(page)); // another project's message is ignored
        // Publishing this project sets its status to 1 on the server and then opens ShareActivity.
        bridge(page).postMessage("{\"type\":\"publish_project\",\"data\":{" + id + "}}");
        settle();
        assertEquals(1, p.status);
        assertStarted(ShareActivity.class, next(page));
    }
}
