/*
 * Tests the "my projects" tab of HomeActivity against projects, folders, enterprises and
 * memberships written straight into server.state. Its public static helpers are shared with the
 * other test classes of this package. Data is seeded under the state's lock, using the account
 * signIn returns as owner. openMyProjects then starts LauncherActivity and follows it to Home. The
 * tests tap labels, let the clock run with pass, and read either the texts on screen or the
 * intents the app started.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import survey.standin.State;

/**
 * The "my projects" tab of Home (MyProjectFragmentV3 and its child
 * tabs), reached from the launcher, against the stand-in server's projects, folders and spaces.
 */
public class MyProjectFragmentV3Test extends AppTestBase {

    /**
     * Set by each test from signIn; the helpers don't read it and take the owner as an argument
     * instead.
     */
    private State.Account user;

    /** A fresh process starts with no filters kept per tab (a static map of the app). */
    @Before
    public void noFiltersKept() {
        Constants.projectFilterResultMap.clear();
    }

    /**
     * CreateNewDialogTest.signIn (the app's own login), once the app's first request of this run
     * has answered: settle() stops after a quiet moment, which a cold first request can outlast.
     */
    public static State.Account signIn() {
        // A one-element array so that the anonymous callback can set it; success and error both
        // count, since only completion of the request matters.
        final boolean[] answered = new boolean[1];
        // The home scene list call serves only to get a first request through before the login
        // runs.
        Api.getHomeSceneList().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                answered[0] = true;
            }

            @Override
            public void onError(AppError error) {
                answered[0] = true;
            }
        });
        // Loops settle() for up to 10 seconds of wall-clock time; if no answer comes by then, the
        // login runs anyway.
        long end = System.currentTimeMillis() + 10_000;
        while (!answered[0] && System.currentTimeMillis() < end) {
            settle();
        }
        return CreateNewDialogTest.signIn();
    }

    /** From the launcher to Home, then the "my projects" tab. */
    public static HomeActivity openMyProjects() {
        // follow returns the activity the launcher started, and the assertion fails early, naming
        // it, if that is not Home.
        Activity home = follow(start(LauncherActivity.class, new Intent()));
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        home.findViewById(R.id.my_project).performClick();
        pass(500);
        return (HomeActivity) home;
    }

    /** Lets the clock run (tab scrolls, delayed dialogs), then settles. */
    public static void pass(long ms) {
        // Advances the main looper's clock by ms so that postDelayed work due within that time
        // runs, then settles whatever follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Draws frames while the clock runs, as the display would, so sliding views (the drawer) move. */
    public static void render(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1 pixel, because createBitmap throws on a zero
        // size before the decor has been laid out.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // Twenty steps of 32 ms give about 640 ms of clock, and each draw lets running view
        // animations advance to the new time.
        for (int i = 0; i < 20; i++) {
            pass(32);
            decor.draw(new Canvas(frame));
        }
        settle();
    }

    public static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static State.Project project(State.Account owner, String title, int status) {
        synchronized (server.state) {
            // Creates a "survey" project and sets its status; here 1 is used for a collecting
            // project and 0 for a draft.
            State.Project p = server.state.newProject(owner, title, "survey");
            p.status = status;
            return p;
        }
    }

    public static State.Folder folder(State.Account owner, String name) {
        synchronized (server.state) {
            State.Folder f = new State.Folder();
            // The folder gets an id from oid(), is registered in the folders map under that id,
            // and is stamped with the current time.
            f.id = server.state.oid();
            f.ownerId = owner.id;
            f.name = name;
            f.created = State.now();
            server.state.folders.put(f.id, f);
            return f;
        }
    }

    /** Another account of the service. */
    public static State.Account someone(String nickname) {
        synchronized (server.state) {
            State.Account a = server.state.newAccount("mobile");
            // The mobile number is "137" followed by eight digits from the state's generator.
            a.mobile = "137" + server.state.digits(8);
            a.nickname = nickname;
            return a;
        }
    }

    @Test
    public void myTabShowsFoldersAndTheProjectsOutsideThem() {
        user = signIn();
        project(user, "Team lunch", 1);
        State.Folder work = folder(user, "Work");
        // Only the top-level project shows as a card; the folder card reports "1个项目" for the
        // project inside it, which itself stays hidden.
        project(user, "Inside work", 0).folderId = work.id;

        List<String> texts = screen(openMyProjects());

        assertTrue(texts.toString(), texts.contains("Team lunch"));
        assertTrue(texts.contains("Work"));
        assertTrue(texts.contains("1个项目"));
        assertFalse(texts.contains("Inside work"));
    }

    @Test
    public void quickAccessTabListsAddedProjectsWhereverTheyLie() {
        user = signIn();
        State.Folder work = folder(user, "Work");
        State.Project inFolder = project(user, "Inside work", 1);
        inFolder.folderId = work.id;
        project(user, "Not added", 1);
        synchronized (server.state) {
            // quickAccess maps a project id to the time it was added; the tab lists this project
            // even though it sits in a folder, and the folder itself does not appear.
            user.quickAccess.put(inFolder.id, State.now());
        }
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "常用");
        pass(500);

        List<String> texts = screen(home);
        assertTrue(texts.toString(), texts.contains("Inside work"));
        assertFalse(texts.contains("Not added"));
        assertFalse(texts.contains("Work"));
    }

    @Test
    public void coworkTabShowsProjectsSharedWithMeAndTheirCreator() {
        user = signIn();
        State.Account ann = someone("Ann");
        State.Project shared = project(ann, "Ann's survey", 1);
        project(ann, "Ann's private", 1);
        synchronized (server.state) {
            State.Member m = new State.Member();
            m.id = server.state.nextId();
            m.accountId = user.id;
            // A membership with roleId "2" for the signed-in user shares the project with them;
            // Ann's other project has no member and must not appear.
            m.roleId = "2";
            shared.members.add(m);
        }
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "协作");
        pass(500);

        List<String> texts = screen(home);
        assertTrue(texts.toString(), texts.contains("Ann's survey"));
        assertTrue(texts.contains("Ann"));
        assertFalse(texts.contains("Ann's private"));
    }

    @Test
    public void answerTabShowsMyTasksAndOpensTheFillPage() {
        user = signIn();
        State.Project task = project(someone("Ann"), "Canteen poll", 1);
        synchronized (server.state) {
            task.assignees.add(user.id);
        }
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "填写");
        pass(500);
        assertTrue(screen(home).toString(), screen(home).contains("Canteen poll"));

        tap(home.getWindow().getDecorView(), "去填写");
        Activity page = follow(home);
        assertTrue(String.valueOf(page), page instanceof CommonWebActivity);
        // The fill page URL is the server's host, then "/s/", the project's short id and a
        // trailing slash, passed under the "url_tag" extra.
        assertEquals(host() + "/s/" + task.shortId + "/", page.getIntent().getStringExtra("url_tag"));
    }

    @Test
    public void filterByStatusReloadsTheListWithTheChosenStatus() {
        user = signIn();
        project(user, "Collecting one", 1);
        project(user, "Draft one", 0);
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "筛选");
        Activity filter = follow(home);
        assertTrue(String.valueOf(filter), filter instanceof FilterDialog);
        tap(filter.getWindow().getDecorView(), "收集中");
        tap(filter.getWindow().getDecorView(), "确定");
        assertTrue(filter.isFinishing());
        // Robolectric doesn't deliver activity results on its own, so the filter's result code and
        // intent are handed back to Home here.
        shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        pass(500);

        List<String> texts = screen(home);
        assertTrue(texts.toString(), texts.contains("Collecting one"));
        assertFalse(texts.contains("Draft one"));
        // Besides the matching project, Home shows the R.string.filtered label once a filter is
        // active.
        assertTrue(texts.contains(home.getString(R.string.filtered)));
    }

    @Test
    public void switchingToAnEnterpriseSpaceReloadsItsProjects() {
        user = signIn();
        project(user, "Personal one", 1);
        State.Enterprise acme;
        synchronized (server.state) {
            acme = new State.Enterprise();
            acme.id = server.state.oid();
            acme.name = "Acme";
            acme.adminId = user.id;
            server.state.enterprises.put(acme.id, acme);
            State.Project p = server.state.newProject(user, "Acme survey", "survey");
            p.entId = acme.id;
        }
        HomeActivity home = openMyProjects();
        assertTrue(screen(home).contains("Personal one"));

        tap(home.getWindow().getDecorView(), "个人空间");
        // The space picker slides in, and drawing frames moves it into place before its enterprise
        // entry is tapped.
        render(home);
        tap(home.getWindow().getDecorView(), "Acme");
        pass(500);

        // Picking the enterprise switches the account to spaceType "2" with entId set, and the
        // list then holds only that enterprise's projects.
        assertEquals("2", user.spaceType);
        assertEquals(acme.id, user.entId);
        List<String> texts = screen(home);
        assertTrue(texts.toString(), texts.contains("Acme survey"));
        assertFalse(texts.contains("Personal one"));
    }

    @Test
    public void newFolderFromTheCreateSheetIsStoredAndListed() {
        user = signIn();
        HomeActivity home = openMyProjects();
        home.findViewById(R.id.new_project).performClick();
        settle();
        CreateNewDialog sheet = (CreateNewDialog) follow(home);

        tap(sheet.getWindow().getDecorView(), "文件夹");
        pass(500);
        // The name prompt appears after a delay, hence the pass before looking the dialog up.
        Dialog nameDialog = shownDialog();
        assertNotNull(nameDialog);
        ((EditText) nameDialog.findViewById(R.id.edit)).setText("Reports");
        tap(nameDialog.getWindow().getDecorView(), "确定");
        pass(500);

        assertEquals(1, server.state.folders(user).size());
        assertEquals("Reports", server.state.folders(user).get(0).name);
        assertTrue(screen(home).toString(), screen(home).contains("Reports"));
    }

    @Test
    public void emptyFolderNameIsRefusedAndNothingIsCreated() {
        user = signIn();
        HomeActivity home = openMyProjects();
        home.findViewById(R.id.new_project).performClick();
        settle();
        CreateNewDialog sheet = (CreateNewDialog) follow(home);
        tap(sheet.getWindow().getDecorView(), "文件夹");
        pass(500);
        Dialog nameDialog = shownDialog();

        ((EditText) nameDialog.findViewById(R.id.edit)).setText("   ");
        tap(nameDialog.getWindow().getDecorView(), "确定");

        // No clock passes after the tap: the blank name is refused at once, the dialog stays open
        // and no folder is stored.
        assertTrue(nameDialog.isShowing());
        assertTrue(server.state.folders(user).isEmpty());
    }

    @Test
    public void tappingAFolderOpensItsProjects() {
        user = signIn();
        State.Folder work = folder(user, "Work");
        project(user, "Inside work", 1).folderId = work.id;
        project(user, "Outside", 1);
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "Work");
        pass(1000);

        // The folder opens as a fragment tagged "FolderFragment", and only its view is searched,
        // so projects still on the tab underneath don't count.
        View folderView = home.getSupportFragmentManager().findFragmentByTag("FolderFragment").getView();
        List<String> texts = texts(folderView);
        assertTrue(texts.toString(), texts.contains("Inside work"));
        assertFalse(texts.contains("Outside"));
        assertTrue(texts.contains("Work"));
    }
    @Test
    public void cardButtonOpensTheEditorTheDataOrTheShareScreen() {
        user = signIn();
        State.Project draft = project(user, "Draft one", 0);
        State.Project collected = project(user, "Answered one", 1);
        State.Project fresh = project(user, "Fresh one", 1);
        synchronized (server.state) {
            // The test expects each button label to belong to one card: the draft shows "继续编辑",
            // the collecting project with this answer shows "查看数据", and the one without answers
            // shows "邀请答题".
            State.Answer a = new State.Answer();
            a.id = server.state.nextId();
            a.accountId = someone("Ann").id;
            collected.answers.add(a);
        }
        HomeActivity home = openMyProjects();
        View root = home.getWindow().getDecorView();

        tap(root, "继续编辑");
        // getNextStartedActivity takes started intents in order, so each tap is checked against
        // the intent it produced.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProjectWebActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(host() + "/m/edit/" + draft.id, editor.getStringExtra("url_tag"));

        tap(root, "查看数据");
        Intent data = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals(collected.id, ((ProjectV3) data.getSerializableExtra("project")).getId());

        tap(root, "邀请答题");
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(fresh.id, share.getStringExtra("projectionId"));
        assertEquals(fresh.shortId, share.getStringExtra("short_id"));
    }

    @Test
    public void videoProjectCardPointsToTheWebsiteInstead() {
        user = signIn();
        synchronized (server.state) {
            server.state.newProject(user, "Video one", "video");
        }
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "继续编辑");

        // A "video" project starts no editor; instead a dialog tells the user to edit it on the
        // website.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("视频问卷暂不支持在App中编辑，请在电脑端网页操作"));
    }
}
