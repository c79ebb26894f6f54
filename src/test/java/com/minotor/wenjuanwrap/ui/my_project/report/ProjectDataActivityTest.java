/*
 * Drives a test's report screen and what it opens, and holds helpers the other report tests share.
 * quiz builds a published test with a name question and two scored choice questions, answer
 * submits a response to the server, report starts ProjectDataActivity as the project list does,
 * and tapRow clicks a list row by its text. The tests check the URLs the report's WebView loads,
 * that another account's report closes, the score ranking's setup, order and password share,
 * online customer service, the report share sheet and Word download, and a chart refresh after a
 * saved filter. Server-side effects are read from the server state under its lock.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ReportShareResponseData;
import com.minotor.wenjuanwrap.ui.my_project.CustomerWebActivity;
import com.minotor.wenjuanwrap.widget.ReportShareDialog;
import com.minotor.wenjuanwrap.widget.ReportTypePickerDialog;
import com.minotor.wenjuanwrap.widget.sharpview.ProjectDataPopUpWindow;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;
import com.minotor.wenjuanwrap.ui.template.TemplateShareActivityTest;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import survey.standin.State;

/**
 * A project's report, opened as the project list's "look" opens it, and
 * what the report page asks of the app through its JavaScript bridge (score ranking, online
 * customer service).
 */
public class ProjectDataActivityTest extends ProjectTestBase {

    /** A signed-in user's test: a name question and two scored choice questions, collecting. */
    public State.Project quiz() {
        // Signs in first, so the project belongs to the current user.
        login();
        State.Project p = project("assess");
        question(p, 6, "你的名字");
        // correct() takes an option index: index 1 marks "4" right for 2 + 2, and index 0 marks
        // "6" right for 3 + 3.
        correct(question(p, 2, "2 + 2 = ?", new String[]{"3", "4"}), 1);
        correct(question(p, 2, "3 + 3 = ?", new String[]{"6", "5"}), 0);
        // The project is published only after its answer key is set.
        return ShareActivityTest.publish(p);
    }

    /**
     * Sets is_correct to "1" in the chosen option's custom_attr, which must already exist. It
     * holds the server.state lock, the same lock the tests take when they read server data.
     */
    private static void correct(JsonObject q, int option) {
        synchronized (server.state) {
            q.getAsJsonArray("option_list").get(option).getAsJsonObject().getAsJsonObject("custom_attr").addProperty("is_correct", "1");
        }
    }

    /** A respondent submits the test through the survey page (played by the stand-in). */
    public static void answer(State.Project p, String name, String q2, String q3) throws Exception {
        // Q1 to Q3 follow question order: the name goes to the name question, and q2 and q3 are
        // the option titles picked for 2 + 2 and 3 + 3. The values are inserted as they are, with
        // no JSON escaping.
        String json = "{\"Q1\":\"" + name + "\",\"Q2\":\"" + q2 + "\",\"Q3\":\"" + q3 + "\"}";
        // The answers are URL-encoded as one form field and sent together with the project's short
        // id.
        ShareActivityTest.standIn("/standin/answer", "project=" + p.shortId + "&answers=" + URLEncoder.encode(json, StandardCharsets.UTF_8.name()));
    }

    /** The report screen as ProjectListAdapter's "look" starts it. */
    static ProjectDataActivity report(State.Project p, int index) {
        // A negative index leaves out the "index" extra, so the screen opens on its default, which
        // the first test shows is the statistics page.
        Intent intent = intent(ProjectDataActivity.class);
        // The project extra is the project as the list would hold it, looked up by id.
        intent.putExtra("project", TemplateShareActivityTest.listed(p.id));
        if (index >= 0) intent.putExtra("index", index);
        return start(ProjectDataActivity.class, intent);
    }

    /** Taps the row of a list showing this text, as a finger on that row does. */
    static void tapRow(android.widget.ListView list, String text) {
        // Only the rows currently laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child i sits at adapter position firstVisible + i; for example, child 1 with
                // first visible 3 is position 4. The click carries that position's id, as a real
                // tap would.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
                // Gives the click's follow-up time to run before the caller looks for the next
                // screen.
                later(500);
                return;
            }
        }
        // The error lists the texts that were found, to show what was on screen instead.
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    /**
     * Robolectric does not load pages, so the last URL handed to the WebView is what these tests
     * compare.
     */
    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void showsTheReportAndTheAnswerDetails() {
        State.Project p = quiz();
        ProjectDataActivity chart = report(p, -1);
        assertEquals(host() + "/mobile/report/statistical/?project_id=" + p.id + "&client=Android&v_f=android&page_version=v1",
                loaded(web(chart)));
        assertEquals("Team lunch", ((android.widget.TextView) chart.findViewById(R.id.title)).getText().toString());

        // The details index opens the answer page instead of the statistics page.
        ProjectDataActivity details = report(p, ProjectDataActivity.INDEX_DETAIL);
        assertEquals(host() + "/mobile/report/answer/?project_id=" + p.id + "&client=Android&client=android&page_version=v1",
                loaded(web(details)));
    }

    @Test
    public void anotherUsersReportCloses() {
        State.Project p = quiz();
        android.content.Intent intent = intent(ProjectDataActivity.class);
        intent.putExtra("project", TemplateShareActivityTest.listed(p.id));
        // login() runs again after the intent is built, so the screen starts under a sign-in other
        // than the one that built the project, and it finishes straight away.
        login();
        ProjectDataActivity other = start(ProjectDataActivity.class, intent);
        assertTrue(other.isFinishing());
    }

    @Test
    public void setsUpRanksAndSharesTheScoreRanking() throws Exception {
        State.Project p = quiz();
        answer(p, "小李", "3", "6");
        answer(p, "小王", "4", "6");
        ProjectDataActivity chart = report(p, -1);

        // The report page's assess_rank message opens the ranking setup, since this test has no
        // ranking yet.
        chart.postMessage("{\"type\":\"assess_rank\"}");
        settle();
        Activity set = follow(chart);
        assertTrue(set instanceof TestScoreOrderSetActivity);
        click(set, R.id.name_item);
        Dialog picker = shownDialog();
        // Turning the wheel to 1 and finishing picks the name question, as the name_qid assertion
        // below shows.
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        // Saving writes the ranking setup to the server and moves on to the ranking list.
        click(set, R.id.save_txt);
        synchronized (server.state) {
            assertEquals(p.questions().get(0).get("question_id").getAsString(), p.assessRank.get("name_qid").getAsString());
        }
        Activity ranks = follow(set);
        assertTrue(ranks instanceof TestScoreOrderListActivity);
        java.util.List<String> shown = texts(ranks.getWindow().getDecorView());
        // 小王 answered both questions right and 小李 only one, so 小王 ranks above 小李.
        assertTrue(shown.toString(), shown.indexOf("小王") >= 0 && shown.indexOf("小王") < shown.indexOf("小李"));

        // Share with a password.
        click(ranks, R.id.right_txt);
        android.view.View sheet = shownDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.title_txt).performClick();
        ((com.minotor.wenjuanwrap.widget.CustomSwitchView) sheet.findViewById(R.id.password_switch)).performClick();
        ((EditText) sheet.findViewById(R.id.password_edt)).setText("1234");
        // Confirming with the switch on saves passwd_on as 1 together with the typed password.
        sheet.findViewById(R.id.sure_txt).performClick();
        settle();
        synchronized (server.state) {
            assertEquals(1, p.rankShare.get("passwd_on").getAsInt());
            assertEquals("1234", p.rankShare.get("share_passwd").getAsString());
        }
        sheet.findViewById(R.id.link_txt).performClick();
        settle();
        // The copied link is the public ranking page addressed by the short id.
        assertTrue(ShareActivityTest.clipboard(), ShareActivityTest.clipboard().endsWith("/m/assess_rank/" + p.shortId + "/"));
    }

    @Test
    public void opensOnlineCustomerService() {
        State.Project p = quiz();
        ProjectDataActivity chart = report(p, -1);
        chart.postMessage("{\"type\":\"customer_service_online\"}");
        settle();
        Activity service = follow(chart);
        assertTrue(service instanceof CustomerWebActivity);
        WebView web = web(service);
        assertTrue(loaded(web), loaded(web).startsWith(host() + "/app/customer/support/?userid=" + user.id));
        // Once the page has loaded, the app opens its contact panel by script.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded(web));
        later(200);
        // The script runs by loading a new URL, so the last loaded URL now mentions u-contact.
        assertTrue(loaded(web).contains("u-contact"));
    }

    /** A part ticked while protection is switched on but not confirmed keeps the saved (open) protection. */
    @Test
    public void aTickedPartKeepsTheSavedProtection() {
        State.Project p = quiz();
        ProjectDataActivity report = report(p, -1);
        // The saved setting is fetched first, so the sheet starts from the server's current
        // values.
        ReportShareResponseData.Data setting = shareSetting(p);
        ReportShareDialog share = new ReportShareDialog(report).builder();
        share.setPid(p.id);
        // setPid and refreshReportSetting come before show, which gives the sheet the project to
        // save to and the state to draw.
        share.refreshReportSetting(setting);
        share.show();
        android.view.View sheet = shownDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.title_txt).performClick();
        sheet.findViewById(R.id.password_switch).performClick();
        // Ticking a part saves at once; because the switch was turned on but never confirmed, the
        // saved password flag stays "0".
        sheet.findViewById(R.id.detail_check).performClick();
        settle();
        synchronized (server.state) {
            assertEquals("0", p.reportShare.get("is_result_shared_pw").getAsString());
            assertEquals("report", p.reportShare.get("result_data_type").getAsString());
        }
    }

    /**
     * The report's share sheet (password, shared parts), its download picker and its
     * pop-up menu, as the report screen's own code (shareReport, downloadReport) builds them;
     * nothing in the tree opens them yet.
     */
    @Test
    public void sharesAndDownloadsTheReportWhereTheCodeHoldsIt() {
        State.Project p = quiz();
        ProjectDataActivity report = report(p, -1);

        ReportShareResponseData.Data setting = shareSetting(p);
        ReportShareDialog share = new ReportShareDialog(report).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        share.setPid(p.id);
        share.refreshReportSetting(setting);
        share.show();
        android.view.View sheet = shownDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.title_txt).performClick();
        sheet.findViewById(R.id.password_switch).performClick();
        ((EditText) sheet.findViewById(R.id.password_edt)).setText("123");
        // A three-character password is refused with the password_short dialog; the six-character
        // one below is accepted.
        sheet.findViewById(R.id.sure_txt).performClick();
        settle();
        assertEquals(report.getString(R.string.password_short), dialogText());
        ((EditText) sheet.findViewById(R.id.password_edt)).setText("123456");
        sheet.findViewById(R.id.sure_txt).performClick();
        settle();
        // Ticking the details part saves the sharing, now with the confirmed six-digit password.
        sheet.findViewById(R.id.detail_check).performClick();
        settle();
        synchronized (server.state) {
            assertEquals("1", p.reportShare.get("is_result_shared_pw").getAsString());
            assertEquals("123456", p.reportShare.get("result_shared_pw").getAsString());
            assertEquals("report", p.reportShare.get("result_data_type").getAsString());
        }

        // The download picker: the Word report, opened in the browser.
        ReportTypePickerDialog picker = new ReportTypePickerDialog(report).builder();
        picker.setConfig(ReportTypePickerDialog.TYPE_CHART, false);
        // The picker is configured and given its listener before it shows; the listener passes the
        // chosen type and filter to the report screen's downloadReport.
        picker.setOnTypeSelectListener((type, filter) -> report.downloadReport(p.id, type, filter));
        picker.show();
        android.view.View types = shownDialog().getWindow().getDecorView();
        types.findViewById(R.id.word_img).performClick();
        types.findViewById(R.id.download_txt).performClick();
        settle();
        // The finished download opens the file URL in a browser through an ACTION_VIEW intent.
        Intent browser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(host() + "/report/api/download/file/"));
        synchronized (server.state) {
            boolean word = false;
            // Looks through all server tasks for a .docx task of this project; |= keeps a match
            // once one is found.
            for (State.Task t : server.state.tasks.values()) word |= p.id.equals(t.projectId) && t.name.endsWith(".docx");
            assertTrue(word);
        }

        // The pop-up menu of the report screen.
        int[] tapped = new int[1];
        // A one-element array lets the lambda record the tapped view's id.
        ProjectDataPopUpWindow menu = new ProjectDataPopUpWindow(report, 400, 600);
        menu.setOnClickListener(true, v -> tapped[0] = v.getId());
        menu.showAsDropDown(report.findViewById(R.id.title), 0, 0);
        settle();
        menu.getContentView().findViewById(R.id.query_linear).performClick();
        assertEquals(R.id.query_linear, tapped[0]);
    }

    /** Saving a report filter refreshes the open chart, which counts the saved conditions against the project's questions. */
    @Test
    public void theChartRefreshesWithASavedFilter() {
        State.Project p = quiz();
        String q2 = p.questions().get(1).get("question_id").getAsString();
        synchronized (server.state) {
            // Stores a filter on the project before the chart opens, under the same "3" key the
            // filter screen saves to.
            p.reportFilter.add("3", JsonParser.parseString("[{\"" + q2 + "\":{\"rela\":\"or\",\"status\":1,\"ops\":[]}}]"));
        }
        ProjectDataActivity chart = report(p, -1);
        // The refresh is posted on the default EventBus, as after a saved filter, and the chart
        // reloads the same statistics URL without closing.
        EventBus.getDefault().post(new ReportMessageEvent(ReportMessageEvent.Operation.REFRESH_CHART));
        settle();
        assertTrue(!chart.isFinishing());
        assertEquals(host() + "/mobile/report/statistical/?project_id=" + p.id + "&client=Android&v_f=android&page_version=v1",
                loaded(web(chart)));
    }

    /** The report's saved share setting, as the server answers it. */
    private ReportShareResponseData.Data shareSetting(State.Project p) {
        // A one-element array carries the result out of the callback. settle() runs the request,
        // and if onSucceed never runs the method returns null.
        ReportShareResponseData.Data[] setting = new ReportShareResponseData.Data[1];
        Api.getReportShareInfo(p.id).execute(new Response<ReportShareResponseData>(ReportShareResponseData.class) {
            @Override
            public void onSucceed(ReportShareResponseData data) {
                setting[0] = data.getData();
            }
        });
        settle();
        return setting[0];
    }
}
