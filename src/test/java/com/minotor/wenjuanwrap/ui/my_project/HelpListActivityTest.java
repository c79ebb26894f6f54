/*
 * Drives the help centre reached from the "Me" tab and checks what reaches the test server's
 * state. Each test signs in, opens HomeActivity's user tab through UserCenterFragmentTest, and
 * clicks through to the next screen with follow. After settle() it reads the newest entries of
 * server.state.events or server.state.feedback, indexed by the size taken just before the action,
 * so earlier entries don't matter. The feedback tests also run the main looper's clock to see the
 * screen close after a send.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;

import org.junit.Test;

import java.time.Duration;

import survey.standin.State;

/** The help centre from the "Me" tab: read an article, rate it, send feedback. */
public class HelpListActivityTest extends AppTestBase {

    /**
     * Clicks the help entry on the Me tab and casts whatever activity that click started, so a
     * click that opens another screen fails here with a ClassCastException.
     */
    private static HelpListActivity helpCentre() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.help_view).performClick();
        return (HelpListActivity) follow(home);
    }

    @Test
    public void readAnArticleAndSayItHelped() {
        UserCenterFragmentTest.signIn();
        HelpListActivity list = helpCentre();
        ListView items = list.findViewById(R.id.list);
        // The adapter count includes footer rows, so footers are subtracted before comparing with
        // the number of articles in the server's "help" catalog.
        assertEquals(server.catalog.list("help").size(), items.getAdapter().getCount() - items.getFooterViewsCount());

        // Position 1 is the second article; the assertions below expect its title, and its rating
        // event must carry id "h2".
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Activity detail = follow(list);
        assertTrue(detail instanceof HelpDetailActivity);
        assertEquals("如何发布问卷？", ((TextView) detail.findViewById(R.id.title_txt)).getText().toString());
        assertTrue(texts(detail.findViewById(R.id.contentLayout)).get(0).startsWith("在编辑页点击“发布”"));

        // Taking the size first lets the test read the event this click appends at index before,
        // whatever was logged earlier.
        int before = server.state.events.size();
        detail.findViewById(R.id.solved_img).performClick();
        settle();
        JsonObject rated = server.state.events.get(before);
        assertEquals("h2", rated.get("id").getAsString());
        assertEquals("1", rated.get("solved").getAsString());
    }

    @Test
    public void anArticleOpenedByItsIdIsFetchedFromTheServer() {
        // Started straight with a "detail_id" extra instead of through the list, so the title can
        // only come from fetching article h1 from the server.
        HelpDetailActivity detail = start(HelpDetailActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("detail_id", "h1"));
        assertEquals("如何创建问卷？", ((TextView) detail.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void sendFeedbackWithTheSavedContact() {
        State.Account a = UserCenterFragmentTest.signIn();
        HelpListActivity list = helpCentre();
        list.findViewById(R.id.feedback_txt).performClick();
        Activity feedback = follow(list);
        assertTrue(feedback instanceof FeedBackActivity);
        // The contact field is filled with what the account has on record.
        assertEquals(a.mobile, ((EditText) feedback.findViewById(R.id.email_edt)).getText().toString());

        int before = server.state.feedback.size();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("导出的Excel里日期列是乱码");
        feedback.findViewById(R.id.submit_btn).performClick();
        settle();

        JsonObject sent = server.state.feedback.get(before);
        assertEquals("导出的Excel里日期列是乱码", sent.get("content").getAsString());
        assertEquals(a.mobile, sent.get("contact").getAsString());
        assertEquals("android_app", sent.get("from").getAsString());
        // Closing is delayed, so 600 ms of looper time pass before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        UserCenterFragmentTest.signIn();
        HelpListActivity list = helpCentre();
        list.findViewById(R.id.feedback_txt).performClick();
        Activity feedback = follow(list);
        int before = server.state.feedback.size();

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("   ");
        feedback.findViewById(R.id.submit_btn).performClick();
        settle();

        // A whitespace-only text counts as empty: no feedback entry is added and the screen stays
        // open.
        assertEquals(before, server.state.feedback.size());
        assertFalse(feedback.isFinishing());
    }
}
