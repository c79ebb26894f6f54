/*
 * Drives the recycle bin through the app's real screens. Each test signs in, puts soft-deleted
 * projects into the server state, opens the bin from the launcher through Home's "我的" tab, and
 * acts on rows by their visible text. Restore and permanent delete are checked against the server
 * objects themselves. The last two tests check that restore sends nothing while no row is
 * selected, whether the selection was never made or was cleared by a pull-to-refresh.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;

import java.util.List;

import survey.standin.State;

/**
 * The recycle bin, from the "我的" tab of Home: its list, restoring and deleting forever.
 */
public class RecycleListActivityTest extends AppTestBase {

    /**
     * Builds a project through the shared helper, then marks it as in the bin and stamps
     * deletedTime with the state's clock, so it looks like one the app deleted.
     */
    private static State.Project deleted(State.Account owner, String title) {
        State.Project p = project(owner, title, 0);
        p.deleted = true;
        p.deletedTime = State.now();
        return p;
    }

    /**
     * Follows launcher to Home to the bin, asserting each hop so that a wrong screen fails here
     * rather than later as a missing row.
     */
    private static Activity openRecycleBin() {
        Activity home = follow(start(LauncherActivity.class, new Intent()));
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        home.findViewById(R.id.me_page).performClick();
        pass(500);
        tap(home.getWindow().getDecorView(), "回收站");
        Activity bin = follow(home);
        assertTrue(String.valueOf(bin), bin instanceof RecycleListActivity);
        return bin;
    }

    @Test
    public void restoreThenDeleteForever() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Project a = deleted(user, "Old poll");
        State.Project b = deleted(user, "Older poll");
        // A live project of the same owner, which the bin must leave out.
        project(user, "Live one", 1);

        Activity bin = openRecycleBin();
        List<String> texts = screen(bin);
        assertTrue(texts.toString(), texts.contains("Old poll") && texts.contains("Older poll"));
        // The count line covers only the two deleted projects, not the live one.
        assertTrue(texts.contains("共2个项目"));
        assertFalse(texts.contains("Live one"));

        // Tapping a row selects it rather than opening it, and the header then counts one selected
        // item.
        tap(bin.getWindow().getDecorView(), "Old poll");
        assertTrue(screen(bin).toString(), screen(bin).contains("已选择1项"));
        tap(bin.getWindow().getDecorView(), "恢复");
        pass(300);
        // a is the object the server state holds, so its cleared flag shows that the restore
        // reached the server.
        assertFalse(a.deleted);
        texts = screen(bin);
        assertTrue(texts.toString(), texts.contains("Older poll") && !texts.contains("Old poll"));

        tap(bin.getWindow().getDecorView(), "Older poll");
        tap(bin.getWindow().getDecorView(), "彻底删除");
        // Permanent delete asks for confirmation first; the project leaves the server's map only
        // after "确定".
        tap(shownDialog().getWindow().getDecorView(), "确定");
        pass(300);
        assertFalse(server.state.projects.containsKey(b.id));
    }

    @Test
    public void pullRefreshClearsTheSelection() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Project a = deleted(user, "Old poll");
        Activity bin = openRecycleBin();
        tap(bin.getWindow().getDecorView(), "Old poll");
        assertTrue(screen(bin).toString(), screen(bin).contains("已选择1项"));

        ((in.srain.cube.views.ptr.PtrFrameLayout) bin.findViewById(R.id.load_more_list_view_ptr_frame)).autoRefresh();
        pass(1000);
        bin.findViewById(R.id.recovery_txt).performClick();
        settle();

        // The project is still deleted, so the refresh dropped the earlier selection and restore
        // had no project to send.
        assertTrue(a.deleted);
    }

    @Test
    public void restoreWithNothingSelectedSendsNothing() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Project a = deleted(user, "Old poll");
        Activity bin = openRecycleBin();

        bin.findViewById(R.id.recovery_txt).performClick();
        settle();

        // With no row ever selected, pressing restore leaves the project in the bin.
        assertTrue(a.deleted);
    }
}
