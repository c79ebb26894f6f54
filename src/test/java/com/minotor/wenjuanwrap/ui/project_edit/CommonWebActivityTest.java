/*
 * Robolectric tests of the JavaScript bridge that CommonWebActivity registers under the name
 * "android". The page helper starts the activity on an address built from the API base URL, then
 * checks what its WebView loaded. The bridge helper fetches the registered object through the
 * shadow WebView, so each test calls a bridge method or postMessage exactly as a page script
 * would. After each call, settle runs the main looper, and the test checks what followed: the
 * intent started (read by next from the activity or the application), a toast, whether the page is
 * finishing, or the JavaScript evaluated back into the page. The file chooser tests call the
 * WebChromeClient directly with hand-built parameters and feed activity results back into the
 * page.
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
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.my_project.BindAndUnBindMobileActivity;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.ProjectBonusListActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.WxBonusSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;
import com.minotor.wenjuanwrap.ui.user_center.UserInfoActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * Job group 14: what the web pages ask of the app through the JavaScript bridge of
 * CommonWebActivity (interface "android"): each call made with the arguments the page passes, each
 * postMessage with the JSON the page sends. The editor's own messages (section 5) are followed only
 * as far as the screen the bridge opens.
 */
public class CommonWebActivityTest extends AppTestBase {

    /** A web page of the app for a signed-in user, opened as the app opens one. */
    static CommonWebActivity page(String path) {
        // An empty intent means the page gets no extras beyond its address and theme.
        return page(path, new Intent());
    }

    static CommonWebActivity page(String path, Intent extras) {
        // The caller's extras are copied into a new intent, so the intent passed in is left
        // unchanged.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        // The activity reads its address from URL_TAG; the path is appended to the API base URL.
        intent.putExtra(CommonWebActivity.URL_TAG, Api.getBaseUrl() + path);
        intent.putExtra(CommonWebActivity.THEME_TAG, "white");
        CommonWebActivity page = start(CommonWebActivity.class, intent);
        // startsWith lets the loaded address carry anything after the path while still proving the
        // page opened on it.
        assertTrue(loaded(page).startsWith(host() + path));
        return page;
    }

    /** The bridge object the page's script sees as window.android. */
    static CommonWebActivity bridge(CommonWebActivity page) {
        // The shadow returns the object added under "android", or null when none was added; a
        // later test relies on that null for outside pages.
        return (CommonWebActivity) shadowOf(page.webView).getJavascriptInterface("android");
    }

    static String loaded(CommonWebActivity page) {
        // This is the last URL handed to loadUrl, including javascript: URLs the page uses to
        // answer the script.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    static Intent next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // A start made through the application context is recorded on the application's shadow,
        // not the activity's, so both are tried in that order.
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void waitForCopy(Activity a) {
        // Polls at most six times and stops as soon as a start is pending; peek does not consume
        // it, so next can still read it afterwards.
        for (int i = 0; i < 6 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            try {
                // The real sleep gives work running off the main thread time to finish; the looper
                // then advances one virtual second to deliver its result.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than being ignored.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    @Test
    public void logoutFromThePageToastsAndCloses() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/account/wallet");
        bridge(page).logout(1);
        assertEquals(page.getString(R.string.login_expire_relogin), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void copyATemplateShownInThePageIntoTheEditor() {
        State.Account a = UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/lib_detail/1001/");
        // The copy takes a round trip to the server before the editor opens, hence the extra
        // waiting below.
        bridge(page).copyProjectByApp("lib1001", "1001");
        settle();
        waitForCopy(page);

        Intent editor = next(page);
        assertStarted(EditProjectWebActivity.class, editor);
        // The projectionId extra names the new project in the server state; the checks that follow
        // prove it is a copy of template 1001, owned by the signed-in user.
        State.Project copy = server.state.projects.get(editor.getStringExtra("projectionId"));
        assertEquals(a.id, copy.ownerId);
        assertEquals("1001", copy.fromLibId);
        assertEquals(5, copy.questions().size());
        // The editor opens on the edit address of the copy, not of the template.
        assertEquals(host() + "/m/edit/" + copy.id, editor.getStringExtra(CommonWebActivity.URL_TAG));
    }

    @Test
    public void previewATemplateByCallOrByMessage() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/topic/t1/");
        // The four arguments reach the preview screen as projectionId, wj_data and scene_type
        // extras; the title is not checked on this path.
        bridge(page).previewLibByApp("lib2002", "2002", "年会活动报名表", "form");
        Intent byCall = next(page);
        assertStarted(TemplatePreviewActivity.class, byCall);
        assertEquals("lib2002", byCall.getStringExtra("projectionId"));
        assertEquals("2002", byCall.getStringExtra("wj_data"));
        assertEquals("form", byCall.getStringExtra("scene_type"));

        // The message form carries the same data as JSON fields: lib_id arrives as wj_data and
        // title as p_title.
        bridge(page).postMessage("{\"type\":\"lib_preview\",\"projection_id\":\"lib1001\",\"lib_id\":\"1001\","
                + "\"title\":\"员工满意度调查问卷\",\"project_type\":\"survey\"}");
        settle();
        Intent byMessage = next(page);
        assertStarted(TemplatePreviewActivity.class, byMessage);
        assertEquals("1001", byMessage.getStringExtra("wj_data"));
        assertEquals("员工满意度调查问卷", byMessage.getStringExtra("p_title"));
    }

    @Test
    public void openTopicsTemplatesAndOtherPages() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/discovery/");

        // The arguments are title, description and path; the topic opens in another
        // CommonWebActivity with sharing enabled.
        bridge(page).switchTopic("人力资源专题", "一站式HR模板", "/m/topic/t1/");
        settle();
        Intent topic = next(page);
        assertStarted(CommonWebActivity.class, topic);
        assertEquals("人力资源专题", topic.getStringExtra(CommonWebActivity.TITLE_TAG));
        assertTrue(topic.getBooleanExtra(CommonWebActivity.SHARE_TAG, false));
        assertTrue(topic.getStringExtra(CommonWebActivity.URL_TAG).endsWith("/m/topic/t1/"));

        // go_topic gives a full address and sends its description on as the share text.
        bridge(page).postMessage("{\"type\":\"go_topic\",\"detail_page_url\":\"" + host() + "/m/topic/t1/\","
                + "\"title\":\"人力资源专题\",\"description\":\"招聘、培训、满意度\"}");
        settle();
        Intent goTopic = next(page);
        assertEquals(host() + "/m/topic/t1/", goTopic.getStringExtra(CommonWebActivity.URL_TAG));
        assertEquals("招聘、培训、满意度", goTopic.getStringExtra(CommonWebActivity.SHARE_DESC));

        // webview: a topic address is looked up on the server for its title first.
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + host() + "/m/topic/t1/\"}}");
        settle();
        Intent looked = next(page);
        // The expected title comes from the server catalog, because the message itself carries
        // none.
        assertEquals(server.catalog.find("topics", "id", "t1").get("title").getAsString(),
                looked.getStringExtra(CommonWebActivity.TITLE_TAG));

        // A template detail address goes to the preview screen, with the id taken from the path,
        // e.g. /m/lib_detail/4001/ gives wj_data "4001".
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + host() + "/m/lib_detail/4001/\"}}");
        settle();
        Intent template = next(page);
        assertStarted(TemplatePreviewActivity.class, template);
        assertEquals("4001", template.getStringExtra("wj_data"));

        // Any other address on the app host opens as a plain web page.
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + host() + "/m/newbie\"}}");
        settle();
        Intent other = next(page);
        assertStarted(CommonWebActivity.class, other);
        assertEquals(host() + "/m/newbie", other.getStringExtra(CommonWebActivity.URL_TAG));
    }

    @Test
    public void backByCallOrMessageClosesAPageWithoutHistory() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity first = page("/m/coupons/");
        // A freshly opened page has no history, so going back finishes the activity; the same
        // holds for the go_back message below.
        bridge(first).navigateBack();
        settle();
        assertTrue(first.isFinishing());

        CommonWebActivity second = page("/m/coupons/");
        bridge(second).postMessage("{\"type\":\"go_back\"}");
        settle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void taskDoneAndBindWeChatOpenTheirScreens() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/task/");
        // completeTask opens home with the to_list action.
        bridge(page).completeTask();
        settle();
        Intent list = next(page);
        assertStarted(HomeActivity.class, list);
        assertEquals("to_list", list.getStringExtra(HomeActivity.INTENT_ACTION));

        bridge(page).bindWx();
        settle();
        // bindWx opens the user info screen.
        assertStarted(UserInfoActivity.class, next(page));
    }

    @Test
    public void goToMyProjectsSwitchesHomeToTheProjectTab() {
        UserCenterFragmentTest.signIn();
        // A real home screen is started first, so the tab switch can be observed on its radio
        // group.
        HomeActivity home = (HomeActivity) follow(start(LauncherActivity.class, new Intent()));
        RadioGroup tabs = home.findViewById(R.id.container_radiogroup);

        CommonWebActivity byCall = page("/m/task/");
        // The tab changes on the existing home screen rather than through a newly started one, and
        // the page finishes.
        bridge(byCall).goToMyProject();
        settle();
        assertEquals(R.id.my_project, tabs.getCheckedRadioButtonId());
        assertTrue(byCall.isFinishing());

        // Returning to the main tab first makes the second check prove the message switched the
        // tab again.
        home.findViewById(R.id.main_page).performClick();
        settle();
        CommonWebActivity byMessage = page("/m/task/");
        bridge(byMessage).postMessage("{\"type\":\"go_project_list\"}");
        settle();
        assertEquals(R.id.my_project, tabs.getCheckedRadioButtonId());
        assertTrue(byMessage.isFinishing());
    }

    @Test
    public void goHomeOpensHomeOverTheStack() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/survey/");
        bridge(page).postMessage("{\"type\":\"go_home_page\"}");
        settle();
        Intent home = next(page);
        assertStarted(HomeActivity.class, home);
        assertEquals("to_home", home.getStringExtra(HomeActivity.INTENT_ACTION));
        // FLAG_ACTIVITY_CLEAR_TOP makes home come back over the stack instead of being stacked
        // above the page.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountSignsInTheLinkedAccountAndAnswersThePage() {
        // The first sign-in is the account the switch should land on; the second leaves a
        // different user as the current one.
        State.Account linked = UserCenterFragmentTest.signIn();
        State.Account a = UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/account/");
        bridge(page).postMessage("{\"type\":\"switch_account\",\"callback\":\"onSwitched\"}");
        settle();

        assertEquals(linked.id, Caches.getString(CacheKey.USER_ID));
        // The callback named in the message is called with true once the switch has succeeded.
        assertEquals("javascript:onSwitched(true)", shadowOf(page.webView).getLastEvaluatedJavascript());
        // Switching accounts leaves the account switched away from open on the server.
        assertFalse(a.closed);
    }

    @Test
    public void pageInfoSetsTheTitleAndLetsThePageDecideOnBack() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/coupons/");
        // checkBack true hands the decision on back presses to the page.
        bridge(page).postMessage("{\"type\":\"set_page_info\",\"data\":{\"navigationBar\":{\"title\":\"我的优惠券\",\"checkBack\":true}}}");
        settle();
        assertEquals("我的优惠券", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.back).performClick();
        // Pressing back now asks the page through wenjuanAPPCallBack instead of closing at once.
        assertEquals("javascript:window.wenjuanAPPCallBack({\"type\":\"can_go_back\"});",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        ValueCallback<String> answer = shadowOf(page.webView).getLastEvaluatedJavascriptCallback();
        // The page's answer arrives through the evaluation callback: false keeps the page open,
        // true finishes it.
        answer.onReceiveValue("{\"type\":\"can_go_back\",\"data\":{\"canGoBack\":false}}");
        assertFalse(page.isFinishing());
        answer.onReceiveValue("{\"type\":\"can_go_back\",\"data\":{\"canGoBack\":true}}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void thirdShareOfALinkTextAndQqMiniProgram() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/lib_detail/1001/");
        // Three share requests: a link to the WeChat timeline, plain text to Weibo, and a QQ mini
        // program.
        String[] messages = {
                "{\"type\":\"third_share\",\"data\":{\"platform\":\"wx_timeline\",\"type\":\"media\",\"title\":\"员工满意度\","
                        + "\"text\":\"来看看\",\"url\":\"" + host() + "/m/lib_detail/1001/\",\"image\":\"\"}}",
                "{\"type\":\"third_share\",\"data\":{\"platform\":\"sina_weibo\",\"type\":\"text\",\"text\":\"好用的问卷模板\"}}",
                "{\"type\":\"third_share\",\"data\":{\"platform\":\"qq\",\"type\":\"mini_program\",\"title\":\"员工满意度\","
                        + "\"url\":\"" + host() + "/m/lib_detail/1001/\",\"image\":\"" + host() + "/static/lib/1001.png\","
                        + "\"mini_program_appid\":\"1110000000\",\"mini_program_path\":\"pages/lib?id=1001\",\"mini_program_type\":\"0\"}}",
        };
        for (String message : messages) {
            // The toast record is cleared so each pass sees only the toast its own message caused.
            ShadowToast.reset();
            bridge(page).postMessage(message);
            settle();
            String shown = shownDialog() != null ? String.join(" ", texts(shownDialog().getWindow().getDecorView())) : "";
            // Success may be shown either in a dialog or as a toast; either one passes.
            assertTrue(message, shown.contains("分享成功") || "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            // The dialog is dismissed so the next pass does not read this one's text.
            if (shownDialog() != null) shownDialog().dismiss();
        }
    }

    @Test
    public void downloadFileOpensTheBrowserOnTheFullAddress() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/report/download/");
        // A relative file address is resolved against the app host before the browser is asked to
        // view it.
        bridge(page).postMessage("{\"type\":\"download_file\",\"data\":{\"url\":\"/files/export/report.xlsx\"}}");
        settle();
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(host() + "/files/export/report.xlsx", browser.getDataString());
    }

    @Test
    public void savePhotosFromBase64AndFromTheServer() throws Exception {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/poster/");
        // A real four-by-four PNG, encoded without line breaks, so the page sends a data URI the
        // app can decode.
        android.graphics.Bitmap dot = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        dot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String base64 = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

        ShadowToast.reset();
        bridge(page).postMessage("{\"type\":\"save_photos\",\"data\":{\"base64_images\":[\"data:image/png;base64," + base64
                + "\"],\"images\":[\"" + host() + "/static/lib/1001.png\"]}}");
        // Waits up to fifty tenths of a second for two toasts, one for each image saved.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() < 2; i++) { // saved off the main thread
            Thread.sleep(100);
            settle();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("图片已保存到相册"));
        // Neither image may fail: the base64 one and the one fetched from the server.
        assertFalse(ShadowToast.showedToast("图片保存失败"));
    }

    @Test
    public void bindMobileFromThePageAnswersItWhenBound() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // The mobile number is cleared under the state's lock, so the page's request really
            // needs the bind flow.
            a.mobile = null;
        }
        CommonWebActivity page = page("/m/account/");
        bridge(page).postMessage("{\"type\":\"bind_mobile\"}");
        settle();
        // The bind screen is started for a result, which is how the page later learns the outcome.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertStarted(BindAndUnBindMobileActivity.class, request);
        BindAndUnBindMobileActivity bind = start(BindAndUnBindMobileActivity.class, request);

        // Eight random digits after 131 give a fresh number for each run.
        String mobile = "131" + server.state.digits(8);
        ((EditText) bind.findViewById(R.id.phoneEditText)).setText(mobile);
        bind.findViewById(R.id.sendVCodeTextView).performClick();
        settle();
        ((EditText) bind.findViewById(R.id.vCodeEditText)).setText(UserCenterFragmentTest.lastCode(mobile, "bind"));
        bind.findViewById(R.id.sure_txt).performClick();
        settle();
        assertEquals(mobile, a.mobile);

        // The bind screen's result is handed back to the page, which answers the script by loading
        // a javascript: URL.
        shadowOf(page).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("javascript:window.wenjuanAPPCallBack({\"type\":\"bind_mobile\",\"data\":{\"success\":true}});", loaded(page));
    }

    @Test
    public void editorMessagesOpenTheirScreens() {
        State.Account a = UserCenterFragmentTest.signIn();
        State.Project p;
        synchronized (server.state) {
            p = server.state.newProject(a, "Menu vote", "vote");
        }
        // The extras tell the editor page which project it edits; messages naming another project
        // are ignored.
        Intent extras = new Intent().putExtra("projectionId", p.id).putExtra("scene_type", "vote").putExtra("project_title", p.title);
        CommonWebActivity editor = page("/m/edit/" + p.id, extras);
        String id = "\"project_id\":\"" + p.id + "\"";

        bridge(editor).postMessage("{\"type\":\"project_settings\",\"data\":{\"project_id\":\"someone-else\"}}");
        settle();
        // A project id that does not match this editor starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivity()); // not this editor's project
        bridge(editor).postMessage("{\"type\":\"project_settings\",\"data\":{" + id + "}}");
        settle();
        assertStarted(ProjectSettingActivity.class, next(editor));
        bridge(editor).postMessage("{\"type\":\"project_preview\",\"data\":{" + id + ",\"from_edit\":\"1\"}}");
        settle();
        // The from_edit field comes back as a query parameter on the preview address.
        assertEquals(host() + "/m/preview/" + p.id + "?from_edit=1", next(editor).getStringExtra(CommonWebActivity.URL_TAG));
        bridge(editor).postMessage("{\"type\":\"publish_project\",\"data\":{" + id + ",\"status\":1}}");
        settle();
        assertStarted(ShareActivity.class, next(editor));
        // With a red packet count of 0, the message opens the setup screen; with a count of 2
        // below, it opens the list of existing ones.
        bridge(editor).postMessage("{\"type\":\"project_red_packet\",\"data\":{" + id + ",\"project_type\":1,\"red_packet_count\":0}}");
        settle();
        assertStarted(WxBonusSetActivity.class, next(editor));
        bridge(editor).postMessage("{\"type\":\"project_red_packet\",\"data\":{" + id + ",\"project_type\":1,\"red_packet_count\":2}}");
        settle();
        assertStarted(ProjectBonusListActivity.class, next(editor));
        // The imported text reaches the import screen unchanged, as the wj_data_sub extra.
        bridge(editor).postMessage("{\"type\":\"project_import_text\",\"data\":{\"text\":\"1.你喜欢哪道菜？\"}}");
        settle();
        Intent importText = next(editor);
        assertStarted(ImportEditActivity.class, importText);
        assertEquals("1.你喜欢哪道菜？", importText.getStringExtra("wj_data_sub"));
        // get_system_info starts no screen.
        bridge(editor).postMessage("{\"type\":\"get_system_info\"}");
        settle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        // project_edit opens a new editor and finishes the current one.
        bridge(editor).postMessage("{\"type\":\"project_edit\",\"data\":{" + id + "}}");
        settle();
        assertStarted(EditProjectWebActivity.class, next(editor));
        assertTrue(editor.isFinishing());
    }

    /** What the page's input element asks for, as WebView hands it to the chrome client. */
    private static android.webkit.WebChromeClient.FileChooserParams accepting(final String... types) {
        // Only the accepted types vary between tests; the mode is a single open, and createIntent
        // returns null, so any intent started is built by the activity itself.
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void fileInputTakesAPhotoFromTheGallery() {
        UserCenterFragmentTest.signIn();
        // The gallery permission is granted up front, so this test goes straight from the choice
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        CommonWebActivity page = page("/m/feedback/");
        final android.net.Uri[][] chosen = new android.net.Uri[1][];
        // A one-slot array holds the URIs, because the lambda cannot assign to a local variable.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> chosen[0] = uris, accepting("image/png"));

        android.app.AlertDialog options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // An image type first offers a choice of two options.
        assertEquals(2, options.getListView().getAdapter().getCount()); // 拍照 / 从相册选择
        // Item 1 is the second option, the gallery.
        shadowOf(options).clickOnItem(1);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
        // An OK result whose data is one URI reaches the page as an array of exactly that one URI.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, chosen[0].length);
        assertEquals(photo, chosen[0][0]);
    }

    @Test
    public void fileInputForDocumentsOpensTheDocumentPicker() {
        UserCenterFragmentTest.signIn();
        // The pdf mapping is registered so the ".pdf" accept type can be turned into the MIME type
        // the picker is given.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        CommonWebActivity page = page("/m/feedback/");
        final android.net.Uri[][] chosen = new android.net.Uri[1][];
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> chosen[0] = uris, accepting(".pdf"));

        // A document type skips the option dialog and starts the document picker directly.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("application/pdf", picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
        android.net.Uri file = android.net.Uri.parse("content://downloads/doc/12");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void closingTheChooserTellsThePageNothingWasChosen() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/feedback/");
        final boolean[] answered = {false};
        // The slot starts as an empty array rather than null, so the null checked below must come
        // from the callback.
        final android.net.Uri[][] chosen = {new android.net.Uri[0]};
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> {
            answered[0] = true;
            chosen[0] = uris;
        }, accepting("image/*"));
        // Cancelling the option dialog must still answer the page's callback.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        assertTrue(answered[0]);
        assertNull(chosen[0]);
    }

    @Test
    public void aMessageWithAnEmptyAddressOrBrokenJsonChangesNothing() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/discovery/");
        // Three bad inputs: an empty address, a JSON message cut off midway, and a topic with a
        // null path; none may start a screen or close the page.
        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"\"}}");
        bridge(page).postMessage("{\"type\":\"go_topic\""); // cut off
        bridge(page).switchTopic("t", "d", null);
        settle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anOutsidePageOpensInAScreenOfItsOwnWithoutTheBridge() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = page("/m/discovery/");
        // The address is on a host other than the app's.
        String outside = "https://outside.example/page";

        bridge(page).postMessage("{\"type\":\"webview\",\"data\":{\"url\":\"" + outside + "\"}}");
        settle();
        CommonWebActivity byMessage = (CommonWebActivity) follow(page);
        assertEquals(outside, byMessage.getIntent().getStringExtra(CommonWebActivity.URL_TAG));
        // The new screen carries no bridge, while the app's own page keeps its bridge.
        assertNull(bridge(byMessage));
        assertNotNull(bridge(page));

        // a link to it is not loaded in the app's bridged page but opens a screen of its own
        WebView web = page.webView;
        // Returning true means the WebView does not load the link itself; instead, a separate
        // screen is started for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        Intent byLink = next(page);
        assertStarted(CommonWebActivity.class, byLink);
        assertEquals(outside, byLink.getStringExtra(CommonWebActivity.URL_TAG));
    }
}
