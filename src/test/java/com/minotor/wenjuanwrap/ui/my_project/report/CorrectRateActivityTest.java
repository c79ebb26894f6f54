/*
 * Checks the per-question correct-rate screens reached from a test's report. The report page's
 * assess_accuracy message opens the rate list, whose rows can be re-sorted, opened into a
 * per-question detail with next and previous, and downloaded through DownloadManager. The data
 * comes from answers submitted to the server, so each shown rate follows from who answered what. A
 * project with no scored question gets a dialog instead of a screen. The last test hands a detail
 * response straight to the detail screen to cover a response shape of its own.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.CorrectRateDetailResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import survey.standin.State;

/**
 * Per-question correct rates of a test, from the report page's assess_accuracy message:
 * the list, its order, a question's detail with next / previous, and the download.
 */
public class CorrectRateActivityTest extends ProjectTestBase {

    @Test
    public void listsSortsDetailsAndDownloadsCorrectRates() throws Exception {
        // quiz() is an instance method, so a ProjectDataActivityTest is made just to call it; it
        // signs in and publishes the two-question test.
        ProjectDataActivityTest base = new ProjectDataActivityTest();
        State.Project p = base.quiz();
        // With "4" correct for 2 + 2 and "6" correct for 3 + 3, 小李 gets one of two right and 小王
        // gets both. So 2 + 2 is right 1 of 2 times (50.00%) and 3 + 3 is right 2 of 2 times
        // (100.00%).
        ProjectDataActivityTest.answer(p, "小李", "3", "6");
        ProjectDataActivityTest.answer(p, "小王", "4", "6");
        ProjectDataActivity report = ProjectDataActivityTest.report(p, -1);

        report.postMessage("{\"type\":\"assess_accuracy\"}");
        settle();
        Activity rates = follow(report);
        assertTrue(rates instanceof CorrectRateActivity);
        List<String> shown = texts(rates.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("50.00%") && shown.contains("100.00%"));
        // The first order puts 50.00% above 100.00%, which here is also the order of the
        // questions.
        assertTrue(shown.indexOf("50.00%") < shown.indexOf("100.00%"));

        // Highest rate first.
        click(rates, R.id.filter_img);
        // Picking the descending sort in the dialog puts the 100.00% row first.
        ProjectDataActivityTest.tapRow((ListView) shownDialog().findViewById(R.id.list), "按题目正确率从高到低");
        shown = texts(rates.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("100.00%") < shown.indexOf("50.00%"));

        // The first question's detail, then the next one.
        ProjectDataActivityTest.tapRow((ListView) rates.findViewById(R.id.list), "100.00%");
        Activity detail = follow(rates);
        assertTrue(detail instanceof CorrectRateDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).toString().contains("3 + 3 = ?"));
        click(detail, R.id.next_txt);
        assertTrue(texts(detail.getWindow().getDecorView()).toString().contains("2 + 2 = ?"));

        click(rates, R.id.download_img);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the newest request the app queued with DownloadManager.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        assertTrue(request.getUri().toString(), request.getUri().toString().startsWith(host() + "/report/app_api/assess_accuracy/download/?"));
        // The download URL carries the sort chosen above as sort_type=desc.
        assertTrue(request.getUri().toString().contains("sort_type=desc"));
    }

    @Test
    public void aProjectWithoutScoredQuestionsHasNoRates() {
        login();
        // A published survey whose only question has no option marked correct, so there is no rate
        // to show.
        State.Project p = ShareActivityTest.publish(project("survey"));
        question(p, 2, "Lunch?", new String[]{"Noodles", "Rice"});
        ProjectDataActivity report = ProjectDataActivityTest.report(p, -1);
        report.postMessage("{\"type\":\"assess_accuracy\"}");
        settle();
        assertEquals(report.getString(R.string.rate_correct_empty), dialogText());
        // Only the empty dialog appears; no rate screen is started.
        assertEquals(null, follow(report));
    }

    /**
     * A choice question's detail answered without custom_attr, with its per-option counts
     * (base_data). The stand-in always sends custom_attr and an empty base_data, so that answer is
     * handed to the detail screen as its request hands it over.
     */
    @Test
    public void aChoiceDetailWithoutCustomAttributesShowsItsRates() throws Exception {
        State.Project p = new ProjectDataActivityTest().quiz();
        ProjectDataActivityTest.answer(p, "小李", "3", "6");
        ProjectDataActivity report = ProjectDataActivityTest.report(p, -1);
        report.postMessage("{\"type\":\"assess_accuracy\"}");
        settle();
        Activity rates = follow(report);
        ProjectDataActivityTest.tapRow((ListView) rates.findViewById(R.id.list), "100.00%");
        CorrectRateDetailActivity detail = (CorrectRateDetailActivity) follow(rates);

        // rspd_count is the total the percentage is taken against, and base_data holds pairs of
        // option title and count.
        detail.handleListData(new Gson().fromJson("{\"question_type_num\":2,\"rspd_count\":4,"
                + "\"option_list\":[{\"title\":\"6\"},{\"title\":\"5\"}],\"base_data\":[[[\"6\",\"3\"],[\"5\",\"1\"]]]}",
                CorrectRateDetailResponseData.Data.class));
        // Gives the detail screen time to redraw its list from the data handed over.
        later(100);
        List<String> shown = texts(detail.findViewById(R.id.list));
        // The first option, chosen by 3 of the 4 respondents.
        assertTrue(shown.toString(), shown.contains("75%"));
    }
}
