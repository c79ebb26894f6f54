/*
 * Drives the project-list search screen the way a user would: it is opened from Home's search
 * icon, a keyword is typed into searchEditText, and the keyboard's search action is fired. The
 * results are then read as the screen's visible texts, which is also how the tab switches and
 * history taps are checked. Keyword history lives in Hawk under "project_search_history". Tests
 * that assert on it delete that key first, so the history starts empty. openSearch and search are
 * the two shared steps the tests chain together.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.folder;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.someone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.Constants;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import survey.standin.State;

/**
 * Searching projects and answer tasks from the search icon of the project list
 * (MyProjectSearchActivityV3 with the four child tabs), with the local search history.
 */
public class MyProjectSearchActivityV3Test extends AppTestBase {

    @Before
    public void freshState() {
        // Constants.projectFilterResultMap is a static map, so it outlives a single test in the
        // same JVM. Clearing it stops a filter result stored by an earlier test from carrying into
        // this one.
        Constants.projectFilterResultMap.clear();
    }

    private static Activity openSearch(HomeActivity home) {
        // The click makes Home start the search screen, settle lets that start go through, and
        // follow returns the activity Home started. The assertion message prints that activity if
        // it has the wrong type.
        home.findViewById(R.id.searchImageView).performClick();
        settle();
        Activity search = follow(home);
        assertTrue(String.valueOf(search), search instanceof MyProjectSearchActivityV3);
        return search;
    }

    @Test
    public void keywordFindsProjectsInsideFoldersAndAnswerTasksAndIsKept() {
        // Three projects are set up: "Team lunch" sits inside folder "Work", "Budget" lacks the
        // keyword, and "Lunch poll" belongs to Ann but lists this user as an assignee.
        State.Account user = MyProjectFragmentV3Test.signIn();
        Hawk.delete("project_search_history");
        State.Folder work = folder(user, "Work");
        project(user, "Team lunch", 1).folderId = work.id;
        project(user, "Budget", 1);
        State.Project task = project(someone("Ann"), "Lunch poll", 1);
        // The assignee is added under the server.state lock, as every other change to that state
        // in these tests is.
        synchronized (server.state) {
            task.assignees.add(user.id);
        }
        HomeActivity home = openMyProjects();
        Activity search = openSearch(home);

        EditText box = search.findViewById(R.id.searchEditText);
        box.setText("lunch");
        // IME_ACTION_SEARCH stands in for pressing the keyboard's search key after the text is
        // set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(500);
        List<String> texts = screen(search);
        // "Team lunch" matches even though it lives in a folder and the keyword is lower case.
        // "Budget" must not appear.
        assertTrue(texts.toString(), texts.contains("Team lunch"));
        assertFalse(texts.contains("Budget"));
        // Exactly one history entry is expected, because the key was deleted before this single
        // search.
        assertEquals(Collections.singletonList("lunch"), Hawk.get("project_search_history"));

        // "Lunch poll" is not owned by the user, so it is looked for only after switching to the
        // tab labelled "填写".
        tap(search.getWindow().getDecorView(), "填写");
        pass(500);
        assertTrue(screen(search).toString(), screen(search).contains("Lunch poll"));

        // Back on the list, a new search screen offers the keyword from the history.
        Activity again = openSearch(home);
        // The keyword is shown on the fresh screen before anything is typed. Tapping it runs the
        // search again without the keyboard.
        assertTrue(screen(again).toString(), screen(again).contains("lunch"));
        tap(again.getWindow().getDecorView(), "lunch");
        pass(500);
        assertTrue(screen(again).toString(), screen(again).contains("Team lunch"));
    }

    @Test
    public void keywordReachesTheShownTabAfterTheScreenIsRecreated() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        project(user, "Team lunch", 1);
        project(user, "Budget", 1);
        HomeActivity home = openMyProjects();
        home.findViewById(R.id.searchImageView).performClick();
        settle();
        // The screen is built through an ActivityController from the intent Home started, so that
        // the test can call recreate on it.
        ActivityController<MyProjectSearchActivityV3> c =
                Robolectric.buildActivity(MyProjectSearchActivityV3.class, shadowOf(home).getNextStartedActivity()).setup();
        search(c.get(), "budget");

        // recreate replaces the activity instance. The later search and screen calls go through
        // c.get() so that they reach the new one.
        c.recreate();
        settle();
        search(c.get(), "lunch");

        List<String> texts = screen(c.get());
        assertTrue(texts.toString(), texts.contains("Team lunch"));
        // "Budget", the earlier search's hit, must be gone: the shown tab has to reflect the
        // keyword typed after recreation.
        assertFalse(texts.contains("Budget"));
    }

    private static void search(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.searchEditText);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(500);
    }

    @Test
    public void clearingTheKeywordGoesBackToTheHistory() {
        MyProjectFragmentV3Test.signIn();
        Hawk.delete("project_search_history");
        HomeActivity home = openMyProjects();
        Activity search = openSearch(home);
        EditText box = search.findViewById(R.id.searchEditText);
        // No editor action is fired here; setting the text alone is enough to make the results
        // pager visible.
        box.setText("nothing like this");
        pass(500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.viewPager2).getVisibility());

        search.findViewById(R.id.clearImageView).performClick();
        settle();

        assertEquals("", box.getText().toString());
        // Clearing hides the pager as INVISIBLE rather than GONE, and shows the history layout in
        // its place.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.viewPager2).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyLayout).getVisibility());
    }
}
