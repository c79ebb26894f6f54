/*
 * Calls the report screen's bridge methods directly on the object its WebView registered as the
 * "android" JavaScript interface, using the arguments the page's script sends. A fresh user's
 * published one-question test, with no answers and no ranking, gives the empty cases. The rank
 * button opens the ranking setup, the rate button shows the empty dialog, and any argument other
 * than "undefined" is turned away with a toast.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;

import org.junit.Test;

import survey.standin.State;

/**
 * The report page's own bridge calls on ProjectDataActivity: testRankClick,
 * correctRateClick and isPullRefreshEnable, made as the page makes them (its script passes no
 * argument, which arrives as "undefined"). The postMessage types of the report (assess_rank,
 * assess_accuracy, assess_search_setting, customer_service_online) are tested in
 * ProjectDataActivityTest, CorrectRateActivityTest and TestQueryListActivityTest.
 */
public class ProjectDataBridgeTest extends ProjectTestBase {

    private ProjectDataActivity chart() {
        login();
        State.Project p = project("assess");
        question(p, 2, "2 + 2 = ?", "3", "4");
        ProjectDataActivity chart = ProjectDataActivityTest.report(ShareActivityTest.publish(p), -1);
        // Takes the interface object from the WebView, so the calls go to what the page holds; the
        // cast requires it to be a ProjectDataActivity.
        return (ProjectDataActivity) shadowOf((android.webkit.WebView) chart.findViewById(R.id.webView)).getJavascriptInterface("android");
    }

    @Test
    public void rankButtonOpensTheRankSetupWhenNoneIsSet() {
        ProjectDataActivity chart = chart();
        // A no-argument call from the page reaches Java as the string "undefined".
        chart.testRankClick("undefined");
        settle();
        assertEquals(TestScoreOrderSetActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void correctRateButtonSaysWhenThereIsNoData() {
        ProjectDataActivity chart = chart();
        chart.correctRateClick("undefined");
        settle();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(chart.getString(R.string.rate_correct_empty)));
        // With no answers there is nothing to rate, so the dialog replaces the rate screen.
        assertNull(shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void thePageTurnsPullToRefreshOffAndOn() {
        ProjectDataActivity chart = chart();
        // The page can switch the screen's pull-to-refresh frame off and back on.
        chart.isPullRefreshEnable(false);
        assertFalse(chart.findViewById(R.id.load_more_list_view_ptr_frame).isEnabled());
        chart.isPullRefreshEnable(true);
        assertTrue(chart.findViewById(R.id.load_more_list_view_ptr_frame).isEnabled());
    }

    @Test
    public void aClickWithAnArgumentIsIgnored() {
        ProjectDataActivity chart = chart();
        chart.testRankClick("rank");
        chart.correctRateClick("rate");
        chart.postMessage("undefined");
        settle();
        assertNull(shadowOf(chart).getNextStartedActivity());
        // None of the three calls opens a screen, and the toast shows that arguments other than
        // "undefined" are refused.
        assertEquals("确认参数必须是string", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
