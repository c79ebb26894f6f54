/*
 * Tests the web editor reached from My projects and the bridge messages its page sends. draft
 * seeds a signed-in owner's project with one two-option question. openEditor walks the launcher,
 * My projects and the row's edit button, keeping Home in a field for later checks. post hands a
 * JSON string to the object registered as the "android" JavaScript interface and then settles.
 * Each test reads what a message type did: the next started activity and its extras, the WebView
 * shadow's load, reload and goBack records, or the server state.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ProjectBonusListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.WxBonusSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

import survey.standin.J;
import survey.standin.State;

/**
 * The web editor opened from My projects' "edit", and what the editor page asks of
 * the app through its bridge: each message is the JSON the page posts to the "android" interface.
 */
public class EditProjectWebActivityTest extends AppTestBase {

    /**
     * Set by openEditor so a test can inspect Home after the editor has acted, as the refresh test
     * does.
     */
    private HomeActivity home;

    /** A signed-in owner's draft project with one question, as the web editor left it. */
    private State.Project draft(String title) {
        State.Account me = CreateNewDialogTest.signIn();
        synchronized (server.state) {
            State.Project p = server.state.newProject(me, title, "survey");
            // The project is returned from inside the lock, so the caller gets it only once its
            // question is in place.
            server.state.addQuestion(p, p.pages.get(0), 2, "您常去哪家店？", Arrays.asList("东店", "西店"), null);
            return p;
        }
    }

    /** From the launcher to Home's My projects, then the project's "edit". */
    private EditProjectWebActivity openEditor(State.Project p) {
        // Reaching Home through the launcher depends on the signIn that draft has already done.
        home = (HomeActivity) follow(start(LauncherActivity.class, new Intent()));
        home.findViewById(R.id.my_project).performClick();
        settle();
        View title = viewWithText(home.getWindow().getDecorView(), p.title);
        assertNotNull(texts(home.getWindow().getDecorView()).toString(), title);
        // The climb below goes from the title text up to the first parent that holds a goTextView,
        // so the button clicked belongs to this project's row.
        View row = title;
        while (row.findViewById(R.id.goTextView) == null) row = (View) row.getParent();
        row.findViewById(R.id.goTextView).performClick();
        settle();
        return (EditProjectWebActivity) follow(home);
    }

    /** What the editor page sends: android.postMessage(json). */
    private static void post(CommonWebActivity page, String json) {
        // Calling postMessage on the object registered as android, rather than on page, fails with
        // a null if nothing was registered under that name.
        CommonWebActivity bridge = (CommonWebActivity) shadowOf(page.webView).getJavascriptInterface("android");
        bridge.postMessage(json);
        settle();
    }

    /**
     * Builds the data member for project p, with more inserted before the closing brace, so a
     * non-empty more must start with a comma. For example, data(p, ",\"status\":0") gives
     * "data":{"project_id":"<id>","status":0}.
     */
    private static String data(State.Project p, String more) {
        return "\"data\":{\"project_id\":\"" + p.id + "\"" + more + "}";
    }

    @Test
    public void editorLoadsTheProjectAndLeavesOnlyWhenThePageHasSaved() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        ShadowWebView web = shadowOf(editor.webView);
        // The editor loads the base URL plus /m/edit/<id>, with URL_PARAM after a question mark.
        assertEquals(Api.BASE_URL + "/m/edit/" + p.id + "?" + CommonWebActivity.URL_PARAM, web.getLastLoadedUrl());

        // Back walks the page's own history first.
        web.setCanGoBack(true);
        // While the page can go back, Back calls goBack exactly once.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        // Then it asks the page; unsaved ("false") keeps the editor, saved (true) closes it.
        web.setCanGoBack(false);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:checkSaveStatus();", web.getLastEvaluatedJavascript());
        // The page's answer arrives as a JavaScript value string. "false" leaves the editor open
        // and "true" finishes it.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertFalse(editor.isFinishing());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void previewOpensThePreviewPageAndTheEditorReloadsOnReturn() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        // A message about another project is not this editor's.
        post(editor, "{\"type\":\"project_preview\",\"data\":{\"project_id\":\"other\",\"from_edit\":\"1\"}}");
        // A project_id other than this editor's project is ignored, so no activity starts.
        assertNull(shadowOf(editor).peekNextStartedActivity());

        post(editor, "{\"type\":\"project_preview\"," + data(p, ",\"from_edit\":\"1\"") + "}");
        Activity preview = follow(editor);
        assertEquals(CommonWebActivity.class, preview.getClass());
        // from_edit comes from the message's data. URL_PARAM is joined with & because the preview
        // URL already has a query.
        String url = Api.getBaseUrl() + "/m/preview/" + p.id + "?from_edit=1";
        assertEquals(url + "&" + CommonWebActivity.URL_PARAM, shadowOf(((CommonWebActivity) preview).webView).getLastLoadedUrl());

        int reloads = shadowOf(editor.webView).getReloadInvocations();
        // Two pause/resume rounds give one reload. The editor reloads on the first resume after
        // the preview, then not again.
        editor.onPause();
        editor.onResume();
        editor.onPause();
        editor.onResume();
        assertEquals(reloads + 1, shadowOf(editor.webView).getReloadInvocations());
    }

    @Test
    public void publishCollectsAndOpensSharing() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        post(editor, "{\"type\":\"publish_project\"," + data(p, ",\"status\":0") + "}");

        // The message's status 0 leads to a publish, after which the server holds the project at
        // 1. The editor then hands off to sharing with the project id and finishes.
        assertEquals(1, p.status);
        Activity share = follow(editor);
        assertTrue(share instanceof ShareActivity);
        assertEquals(p.id, share.getIntent().getStringExtra("projectionId"));
        assertTrue(editor.isFinishing());

        // Already collecting: straight to sharing, nothing asked of the server.
        EditProjectWebActivity again = start(EditProjectWebActivity.class, new Intent().putExtra("projectionId", p.id)
                .putExtra(CommonWebActivity.URL_TAG, Api.BASE_URL + "/m/edit/" + p.id));
        // publishTimes staying equal shows that the second message, carrying status 1, went to
        // sharing without a publish on the server.
        int published = p.publishTimes;
        post(again, "{\"type\":\"publish_project\"," + data(p, ",\"status\":1") + "}");
        assertTrue(follow(again) instanceof ShareActivity);
        assertEquals(published, p.publishTimes);
    }

    @Test
    public void publishThatNeedsAReviewOrASignature() {
        State.Project p = draft("周末刷单兼职调查");
        EditProjectWebActivity editor = openEditor(p);
        post(editor, "{\"type\":\"publish_project\"," + data(p, ",\"status\":0") + "}");
        // Held for review: sharing opens in its review state.
        assertEquals(99, p.status);
        Activity share = follow(editor);
        assertTrue(share instanceof ShareActivity);
        // The held state reaches sharing as the status int extra, 99 here.
        assertEquals(99, share.getIntent().getIntExtra("status", 0));

        State.Project video;
        synchronized (server.state) {
            // The video project gets the same owner as p, looked up by p.ownerId.
            video = server.state.newProject(server.state.accounts.get(p.ownerId), "视频回访", "video");
            server.state.addQuestion(video, video.pages.get(0), 6, "请录一段话", Collections.emptyList(), null);
        }
        Intent intent = new Intent().putExtra("projectionId", video.id).putExtra("scene_type", "video")
                .putExtra(CommonWebActivity.URL_TAG, Api.BASE_URL + "/m/edit/" + video.id);
        EditProjectWebActivity videoEditor = start(EditProjectWebActivity.class, intent);
        post(videoEditor, "{\"type\":\"publish_project\"," + data(video, ",\"status\":0") + "}");
        // A video project needs the signed agreement: the signing page opens.
        Activity sign = follow(videoEditor);
        // The signing page opens at the base URL plus /m/project/sign/<id>, and the project stays
        // at status 0.
        assertEquals(Api.getBaseUrl() + "/m/project/sign/" + video.id, sign.getIntent().getStringExtra(CommonWebActivity.URL_TAG));
        assertEquals(0, video.status);
    }

    @Test
    public void publishWithoutAPhoneOrOverThePackageStops() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        State.Account me = server.state.accounts.get(p.ownerId);
        String mobile = me.mobile;
        // The account's mobile is cleared in the server state before the publish message is
        // posted.
        me.mobile = null;
        post(editor, "{\"type\":\"publish_project\"," + data(p, ",\"status\":0") + "}");
        // No phone bound: the bind dialog, nothing published.
        assertNotNull(shownDialog().findViewById(R.id.phoneCodeInputLayout));
        assertEquals(0, p.status);
        shownDialog().dismiss();

        // The phone is restored so the next attempt reaches the package check rather than the bind
        // dialog again.
        me.mobile = mobile;
        synchronized (server.state) {
            server.state.addQuestion(p, p.pages.get(0), 6, "店铺位置", Collections.emptyList(), J.o("disp_type", "map_navigation"));
        }
        post(editor, "{\"type\":\"publish_project\"," + data(p, ",\"status\":0") + "}");
        // A map question on the free package: upgrade offer; upgrading records the sales clue and opens the upgrade page.
        assertEquals(0, p.status);
        // Tapping upgrade opens the upgrade URL and also records an event. The loop below scans
        // every server event for one of kind clue for this user.
        tap(shownDialog().getWindow().getDecorView(), editor.getString(R.string.upgrade_user_level));
        Activity upgrade = follow(editor);
        assertEquals(Api.getUserUpgradeUrl(), upgrade.getIntent().getStringExtra(CommonWebActivity.URL_TAG));
        boolean clue = false;
        for (com.google.gson.JsonObject e : server.state.events) clue |= "clue".equals(J.s(e, "kind")) && me.id.equals(J.s(e, "user"));
        assertTrue(clue);
    }

    @Test
    public void settingsOpenTheProjectSettingsScreen() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        post(editor, "{\"type\":\"project_settings\"," + data(p, "") + "}");
        Activity settings = follow(editor);
        assertTrue(settings instanceof ProjectSettingActivity);
        assertEquals(p.id, settings.getIntent().getStringExtra("projectionId"));
        assertTrue(editor.reloadEditPage);
    }

    @Test
    public void importTextFromTheEditorCreatesAProjectOfIt() {
        State.Project p = draft("门店调查");
        State.Account me = server.state.accounts.get(p.ownerId);
        EditProjectWebActivity editor = openEditor(p);
        // The \n breaks are escaped once for Java and once for JSON, so the import screen receives
        // real line breaks, as the next check shows.
        post(editor, "{\"type\":\"project_import_text\",\"data\":{\"text\":\"午餐调查\\n\\n你想吃什么？[单选题]\\n米饭\\n面条\"}}");
        ImportEditActivity importEdit = (ImportEditActivity) follow(editor);
        EditText text = importEdit.findViewById(R.id.edit);
        assertEquals("午餐调查\n\n你想吃什么？[单选题]\n米饭\n面条", text.getText().toString());

        importEdit.findViewById(R.id.preview_txt).performClick();
        ImportPreviewActivity preview = (ImportPreviewActivity) follow(importEdit);
        preview.findViewById(R.id.create_txt).performClick();
        // Creating the project is a server call, so the test polls until the preview screen starts
        // the created project's activity.
        CreateNewDialogTest.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Activity created = follow(preview);
        State.Project lunch = server.state.projects.get(created.getIntent().getStringExtra("projectionId"));
        assertEquals("午餐调查", lunch.title);
        assertEquals(me.id, lunch.ownerId);
        // The question's title no longer has the bracketed tag that followed it in the text.
        assertEquals("你想吃什么？", J.s(lunch.questions().get(0), "title"));
    }

    @Test
    public void redPacketsOpenTheSetupOrTheList() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        // project_type 1 with no red packets opens the setup screen for this project.
        post(editor, "{\"type\":\"project_red_packet\"," + data(p, ",\"project_type\":1,\"red_packet_count\":0") + "}");
        Activity setup = follow(editor);
        assertTrue(setup instanceof WxBonusSetActivity);
        assertEquals(p.id, setup.getIntent().getStringExtra("projectionId"));

        // project_type 2 with a count of 1 opens the list instead, with wj_data set true.
        post(editor, "{\"type\":\"project_red_packet\"," + data(p, ",\"project_type\":2,\"red_packet_count\":1") + "}");
        Activity list = follow(editor);
        assertTrue(list instanceof ProjectBonusListActivity);
        assertTrue(list.getIntent().getBooleanExtra("wj_data", false));
    }

    @Test
    public void aChangeInTheEditorRefreshesMyProjects() {
        State.Project p = draft("门店调查");
        EditProjectWebActivity editor = openEditor(p);
        // The page saves a new title, then tells the app.
        p.title = "门店满意度调查";
        post(editor, "{\"type\":\"project_did_change\"," + data(p, "") + "}");
        assertNotNull(texts(home.getWindow().getDecorView()).toString(), viewWithText(home.getWindow().getDecorView(), "门店满意度调查"));
    }
}
