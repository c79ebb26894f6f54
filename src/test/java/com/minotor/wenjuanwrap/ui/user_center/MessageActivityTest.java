/*
 * Tests MessageActivity, opened from the bell on the "Me" tab, whose ViewPager holds one list per
 * message kind. messages opens the screen and frames lets the lists bind; shownPage and shownList
 * find the current page's list, and row returns a bound row. Messages are put into the server
 * state before or while the screen is open, then rows are clicked and the started intents, toasts
 * and server state are checked.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import survey.standin.State;

/**
 * The messages screen from the bell on the "Me" tab: the system, beans and app-message
 * lists, opening what a message points to, marking all read and deleting.
 */
public class MessageActivityTest extends AppTestBase {

    /**
     * frames runs before returning because rows exist only after a layout pass.
     */
    private static MessageActivity messages() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.messageImageView).performClick();
        MessageActivity screen = (MessageActivity) follow(home);
        frames();
        return screen;
    }

    /** Lets the views lay out (the lists bind their rows on a layout pass). */
    static void frames() {
        // Three rounds of a 20 ms looper advance and settle let work posted during one pass finish
        // in the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
    }

    /** The page now shown. */
    private static View shownPage(MessageActivity screen) {
        ViewPager vp = screen.findViewById(R.id.vp);
        // The page is taken from the pager's adapter for the current index; casting to
        // FragmentPagerAdapter assumes the screen uses that adapter.
        return ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    private static RecyclerView shownList(MessageActivity screen) {
        return shownPage(screen).findViewById(R.id.search_result_list);
    }

    private static View row(RecyclerView list, int position) {
        // A row that is not bound yet has no view holder; the error then gives the list's item
        // count to show whether it was missing or just not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void openSystemAndAppMessages() {
        State.Account a = UserCenterFragmentTest.signIn();
        State.Project p;
        synchronized (server.state) {
            p = server.state.newProject(a, "Canteen survey", "survey");
            server.state.message(a, "push", "新的答卷", "《Canteen survey》收到了新的答卷", "1", null, p.id);
            server.state.message(a, "push", "继续编辑", "《Canteen survey》还没有发布", "2", null, p.id);
        }
        MessageActivity screen = messages();

        RecyclerView system = shownList(screen);
        // The system list holds one welcome message not added by this test; the leading dot in its
        // title marks it unread.
        assertEquals(1, system.getAdapter().getItemCount());
        View welcome = row(system, 0);
        assertEquals("·欢迎使用", title(welcome)); // unread, with its dot
        welcome.performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host() + "/m/newbie", web.getStringExtra(CommonWebActivity.URL_TAG));
        assertTrue(web.getBooleanExtra(CommonWebActivity.NEED_TITLE, false));

        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(2);
        frames();
        RecyclerView push = shownList(screen);
        assertEquals(2, push.getAdapter().getItemCount());
        // The message added second is shown at row 0.
        assertEquals("继续编辑", title(row(push, 0)));
        // Row 0 opens the editor at the project's edit URL; row 1 opens the data report with the
        // project passed as a serialized ProjectV3.
        row(push, 0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditProjectWebActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(host() + "/m/edit/" + p.id, edit.getStringExtra(CommonWebActivity.URL_TAG));
        row(push, 1).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectDataActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(p.id, ((ProjectV3) report.getSerializableExtra("project")).getId());
    }

    @Test
    public void markAllReadThenDeleteAMessage() {
        State.Account a = UserCenterFragmentTest.signIn();
        State.Message bean;
        synchronized (server.state) {
            bean = server.state.message(a, "rewards", "获得问卷豆", "完成任务奖励 20 问卷豆", null, "/m/beans/", null);
            server.state.message(a, "push", "审核结果通知", "您的项目已通过审核", "4", null, null);
        }
        MessageActivity screen = messages();
        // Added after the lists loaded, this notice shows only if marking all read reloads them.
        synchronized (server.state) { // a notice that arrives while the screen is open
            server.state.message(a, "sys", "维护通知", "今晚 23:00 系统维护", null, null, null);
        }

        screen.findViewById(R.id.right_btn).performClick(); // 全部已读
        settle();
        assertEquals("已将所有站内信标为已读", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            // Every message of the account is read on the server, including the one added after
            // the screen opened.
            for (State.Message m : server.state.messages) if (m.accountId.equals(a.id)) assertTrue(m.title, m.read);
        }
        frames();
        assertEquals("维护通知", title(row(shownList(screen), 0))); // reloaded, without the unread dot

        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1); // 环保豆
        frames();
        RecyclerView beans = shownList(screen);
        assertEquals("获得问卷豆", title(row(beans, 0)));
        row(beans, 0).findViewById(R.id.ic_del).performClick();
        settle();
        // Deleting marks the message deleted on the server, empties the list and shows the empty
        // layout.
        assertTrue(bean.deleted);
        assertEquals("通知已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, beans.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shownPage(screen).findViewById(R.id.m_empty_layout).getVisibility());
    }
}
