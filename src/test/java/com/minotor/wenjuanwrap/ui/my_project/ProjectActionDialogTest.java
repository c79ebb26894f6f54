/*
 * Opens a project card's sheet from Home's project list, picks one row, and checks the outcome.
 * Outcomes are read from the project in server.state, from the activity the sheet's host started,
 * or from dialogs and toasts. Every test first sets user and home; openSheet and choose read
 * those, so they must be set before the sheet is used. The shared Constants filter map is cleared
 * before each test, so earlier filters do not hide cards. answer and dialogShows set up and
 * inspect state that the row actions change.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.someone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplateShareActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import survey.standin.State;

/**
 * The "…" sheet of a project card (ProjectActionDialog hosting ProjectItemOperationManager's
 * operations), opened from the card in Home's project list.
 */
public class ProjectActionDialogTest extends AppTestBase {

    /**
     * Both fields are assigned at the start of each test. openSheet taps inside home, so it needs
     * home set first.
     */
    private State.Account user;
    private HomeActivity home;

    @Before
    public void noFiltersKept() {
        Constants.projectFilterResultMap.clear();
    }

    /** Taps the card's top area in the list: the sheet opens over ProjectActionDialog. */
    private ProjectActionDialog openSheet(String title) {
        // Tapping the title in Home makes it start ProjectActionDialog. The sheet's own dialog
        // must then show the same title.
        tap(home.getWindow().getDecorView(), title);
        Activity next = follow(home);
        assertTrue(String.valueOf(next), next instanceof ProjectActionDialog);
        assertNotNull(viewWithText(shownDialog().getWindow().getDecorView(), title));
        return (ProjectActionDialog) next;
    }

    /** Taps a row of the sheet, then the confirmation's "确定" if one comes up. */
    private static void choose(String row, boolean confirm) {
        tap(shownDialog().getWindow().getDecorView(), row);
        if (confirm) {
            // The confirmation is whichever dialog is shown after the row tap. This is why confirm
            // is passed only for rows that ask first.
            tap(shownDialog().getWindow().getDecorView(), "确定");
        }
        settle();
    }

    private static void answer(State.Project p, State.Account by) {
        // Each answer gets a fresh id from server.state, the given account as author, and the
        // current time as its submission time.
        synchronized (server.state) {
            State.Answer a = new State.Answer();
            a.id = server.state.nextId();
            a.accountId = by.id;
            a.submitted = State.now();
            p.answers.add(a);
        }
    }

    private static boolean dialogShows(String text) {
        // ShadowDialog returns every dialog shown during the test, including closed ones, so
        // isShowing filters out the sheets that were dismissed earlier.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    @Test
    public void pauseStopsTheCollection() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        home = openMyProjects();
        openSheet("Team lunch");

        choose("暂停项目", true);

        // The project was created with status 1, and pausing sets it to 0.
        assertEquals(0, p.status);
    }

    @Test
    public void gridShowsThePauseOnceTheUserIsBack() {
        user = MyProjectFragmentV3Test.signIn();
        project(user, "Team lunch", 1);
        home = openMyProjects();
        openSheet("Team lunch");
        // The sheet's screen covers Home, which pauses, and resumes once the sheet has closed.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(home);
        choose("暂停项目", true);
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        settle();

        assertTrue(screen(home).toString(), screen(home).contains("未发布·0"));
    }

    @Test
    public void deleteMovesTheProjectToTheRecycleBinAndTheListDropsIt() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 0);
        // A second project checks that only the deleted card leaves the list.
        project(user, "Keep me", 0);
        home = openMyProjects();
        openSheet("Team lunch");

        choose("删除", true);
        // The extra wait gives the list time to reload after the deletion before the screen is
        // read.
        pass(500);

        assertTrue(p.deleted);
        List<String> texts = screen(home);
        assertFalse(texts.toString(), texts.contains("Team lunch"));
        assertTrue(texts.contains("Keep me"));
    }

    @Test
    public void copyMakesACopyAndOpensItInTheEditor() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        synchronized (server.state) {
            // One question on the first page lets the check confirm that the copy carries its
            // questions, not just the title.
            server.state.addQuestion(p, p.pages.get(0), 2, "Where?", Arrays.asList("Canteen", "Park"), null);
        }
        home = openMyProjects();
        ProjectActionDialog sheetHost = openSheet("Team lunch");

        choose("复制项目", false);

        State.Project copy = null;
        // After copying, the user owns p and the copy, so the one project that is not p is the
        // copy.
        for (State.Project x : server.state.owned(user)) if (x != p) copy = x;
        assertNotNull(copy);
        assertEquals("副本-Team lunch", copy.title);
        assertEquals(1, copy.questions().size());
        Intent editor = shadowOf(sheetHost).getNextStartedActivity();
        assertEquals(EditProjectWebActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is opened on host() + "/m/edit/" + the copy's id. For a copy with id 42 that
        // is host() + "/m/edit/42".
        assertEquals(host() + "/m/edit/" + copy.id, editor.getStringExtra("url_tag"));
    }

    @Test
    public void clearDataRemovesTheAnswers() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        answer(p, someone("Ann"));
        answer(p, someone("Bob"));
        home = openMyProjects();
        openSheet("Team lunch");

        choose("清空数据", true);

        assertTrue(p.answers.isEmpty());
    }

    @Test
    public void exportHandsTheReportFileToTheDownloadManager() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        home = openMyProjects();
        openSheet("Team lunch");

        choose("导出项目", true);

        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The export stores its download id under DOWNLOAD_APK_ID; -1 is returned when nothing was
        // stored.
        DownloadManager.Request request = downloads.getRequest(Caches.getLong(CacheKey.DOWNLOAD_APK_ID, -1));
        String url = shadowOf(request).getUri().toString();
        // The export is the only task this test creates, so the first value in tasks is taken as
        // that export.
        State.Task task = server.state.tasks.values().iterator().next();
        assertEquals(p.id, task.projectId);
        assertEquals(host() + "/report/api/download/file/" + task.id, url);
    }

    @Test
    public void quitCollaborationLeavesASharedProject() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project shared = project(someone("Ann"), "Ann's survey", 1);
        synchronized (server.state) {
            // The user is added to Ann's project as a member with roleId "2", which makes the
            // project appear under the "协作" tab.
            State.Member m = new State.Member();
            m.id = server.state.nextId();
            m.accountId = user.id;
            m.roleId = "2";
            shared.members.add(m);
        }
        home = openMyProjects();
        tap(home.getWindow().getDecorView(), "协作");
        pass(500);
        openSheet("Ann's survey");
        // The sheet for a project shared with the user offers no "删除" row.
        assertFalse(dialogShows("删除"));

        choose("退出协作", true);

        assertTrue(shared.members.isEmpty());
        // The confirmation shortens the title: from "Ann's survey" only "Ann's" is kept, followed
        // by "...".
        assertTrue(dialogShows("您已退出《Ann's ...》的协作"));
    }

    @Test
    public void previewSettingsAndShareRowsOpenTheirScreensForTheProject() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        home = openMyProjects();

        ProjectActionDialog host = openSheet("Team lunch");
        choose("预览项目", false);
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(host() + "/m/preview/" + p.id + "?from_edit=preview", preview.getStringExtra("url_tag"));

        // The sheet is opened again before each row, and each started screen is read from that
        // row's own host activity.
        host = openSheet("Team lunch");
        choose("设置", false);
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings and share screens both receive the project id under the extra "projectionId".
        assertEquals(p.id, settings.getStringExtra("projectionId"));

        host = openSheet("Team lunch");
        choose("复制给他人使用", false);
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(TemplateShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(p.id, share.getStringExtra("projectionId"));
    }

    @Test
    public void publishingAProjectWithoutQuestionsIsRefused() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Empty one", 0);
        home = openMyProjects();
        ProjectActionDialog host = openSheet("Empty one");

        choose("发布项目", true);

        // Publishing is refused: status stays 0, a toast asks for questions to be added, and the
        // host starts no screen.
        assertEquals(0, p.status);
        assertTrue(ShadowToast.showedToast("项目中还没有题目，请添加题目后再发布"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
