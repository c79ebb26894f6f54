/*
 * Holds the sign-in and polling helpers that the create and editor tests share, plus the create
 * sheet's tests. signIn makes an account in the server state, logs it in and refreshes the session
 * through the app's own Api calls, then marks the cache as a returning user. waitUntil alternates
 * real sleeps with main-looper idling, so work off the main thread and the app's posted callbacks
 * both progress. openSheet walks from the launcher to Home and taps "+". The tests seed projects
 * under the state's lock, open the sheet, follow each tapped action to the next activity and check
 * the copy in the server's project map.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.LauncherActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.template.SceneTemplateActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import com.google.android.material.tabs.TabLayout;
import com.minotor.wenjuanwrap.ui.template.CopyListActivity;
import com.minotor.wenjuanwrap.ui.user_center.MyCollectionActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import survey.standin.J;
import survey.standin.State;

/**
 * The create sheet opened from Home's "+", its scene grid and its extra
 * actions (copy one of my projects, my collection). Also holds the sign-in and wait helpers the
 * create and editor tests share.
 */
public class CreateNewDialogTest extends AppTestBase {

    /** A new account signed in the way AccountLoginActivity does it (login, save, jwt2session). */
    public static State.Account signIn() {
        State.Account a;
        // The account is set up while holding the state's lock, the same lock the tests take
        // before changing server state.
        synchronized (server.state) {
            a = server.state.newAccount("mobile");
            a.mobile = "139" + server.state.digits(8);
            // The stored hash is of the same password that the login call below sends.
            a.pwdMd5 = State.md5("secret12");
        }
        // A one-element array lets the nested callback set the flag, since inner classes can
        // capture only effectively final locals.
        boolean[] done = {false};
        Api.login(a.mobile, "secret12").execute(new Response<LoginResponseData>(LoginResponseData.class) {
            @Override
            public void onSucceed(LoginResponseData data) {
                AppManager.saveLoginInfo(data);
                // The session refresh is chained inside the login callback, so it runs only after
                // saveLoginInfo has stored the login data. done becomes true only when both calls
                // succeed, so a failure of either ends in waitUntil's timeout.
                Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData data) {
                        done[0] = true;
                    }
                });
            }
        });
        waitUntil(() -> done[0]);
        // USER_ID in the cache matching the new account's id shows the login data was saved.
        assertEquals(a.id, Caches.getString(CacheKey.USER_ID));
        // A returning user: agreed and past the first run, as LoginActivity leaves it.
        Caches.put(CacheKey.AGREEMENT_AGREED, true);
        Caches.put(CacheKey.APP_VERSION_CODE, 118);
        return a;
    }

    /** Lets time pass (the app's 1 s polls, the server's jobs) until the condition holds. */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is 15 s of wall time. The condition is tested before each round, so one
        // that already holds returns at once without idling.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The real sleep gives threads outside the main looper time to answer. The idle
                // then moves the looper's clock 500 ms, so a 1 s timer fires within two rounds.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so the loop does not
                // keep polling.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
        }
    }

    /** From the launcher to Home, then Home's "+" tab: the create sheet. */
    public static CreateNewDialog openSheet() {
        // For a signed-in user the launcher leads to Home. The sheet is itself an activity started
        // from Home, hence follow and the cast.
        Activity home = follow(start(LauncherActivity.class, new Intent()));
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.new_project).performClick();
        settle();
        return (CreateNewDialog) follow(home);
    }

    @Test
    public void sheetShowsScenesAndOpensASceneTemplates() {
        signIn();
        CreateNewDialog sheet = openSheet();
        View root = sheet.getWindow().getDecorView();
        // Scene grid from getHomeSceneList, then the extra actions (no project yet: no "copy").
        assertTrue(texts(root).toString(), texts(root).contains("在线考试"));
        assertTrue(texts(root).contains(sheet.getString(R.string.my_collection)));
        assertTrue(!texts(root).contains(sheet.getString(R.string.copy_title)));

        tap(root, "在线考试");
        Activity scene = follow(sheet);
        // Picking a scene finishes the sheet and starts the template screen with the scene's
        // English name assess as scene_name_en.
        assertTrue(sheet.isFinishing());
        assertTrue(scene instanceof SceneTemplateActivity);
        assertEquals("assess", scene.getIntent().getStringExtra("scene_name_en"));
        assertNotNull(viewWithText(scene.getWindow().getDecorView(), "在线考试"));
    }

    @Test
    public void copyOneOfMyProjectsOpensTheEditorOnTheCopy() {
        State.Account me = signIn();
        State.Project mine;
        // The project and its question are seeded under the state's lock, as signIn does with the
        // account.
        synchronized (server.state) {
            mine = server.state.newProject(me, "周末活动报名", "form");
            server.state.addQuestion(mine, mine.pages.get(0), 6, "您的姓名", Collections.emptyList(), null);
        }
        // With a project on the list, the sheet offers "copy".
        CreateNewDialog sheet = openSheet();
        // The copy action is tapped here, so the seeding must come before openSheet.
        tap(sheet.getWindow().getDecorView(), sheet.getString(R.string.copy_title));
        CopyListActivity list = (CopyListActivity) follow(sheet);
        View row = viewWithText(list.getWindow().getDecorView(), "周末活动报名");
        assertNotNull(texts(list.getWindow().getDecorView()).toString(), row);

        ((View) row.getParent()).findViewById(R.id.copyTextView).performClick();
        // The copy button is looked up in the row that holds the title text, since each row has
        // its own copyTextView.
        settle();
        // The copy is made through the server before the editor starts, so the test polls until
        // the list has started an activity.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity editor = follow(list);
        assertTrue(editor instanceof EditProjectWebActivity);
        State.Project copy = server.state.projects.get(editor.getIntent().getStringExtra("projectionId"));
        // The copy carries the 副本- prefix, keeps the same owner and keeps the question's title.
        assertEquals("副本-周末活动报名", copy.title);
        assertEquals(me.id, copy.ownerId);
        assertEquals("您的姓名", J.s(copy.questions().get(0), "title"));
    }

    @Test
    public void myCollectionCopiesASavedTemplateOfMine() {
        State.Account me = signIn();
        State.Project mine;
        synchronized (server.state) {
            mine = server.state.newProject(me, "客户回访问卷", "survey");
            server.state.addQuestion(mine, mine.pages.get(0), 2, "您是否满意", Arrays.asList("是", "否"), null);
            // With personal_lib set in the settings, the project must appear on the collection's
            // second tab, as the lookup below requires.
            mine.settings.addProperty("personal_lib", State.now());
        }
        CreateNewDialog sheet = openSheet();
        tap(sheet.getWindow().getDecorView(), sheet.getString(R.string.my_collection));
        MyCollectionActivity collection = (MyCollectionActivity) follow(sheet);
        TabLayout tabs = collection.findViewById(R.id.tabLayout);
        // Index 1 is the second tab, where the saved project is looked for.
        tabs.selectTab(tabs.getTabAt(1));
        settle();
        View row = viewWithText(collection.getWindow().getDecorView(), "客户回访问卷");
        assertNotNull(texts(collection.getWindow().getDecorView()).toString(), row);

        ((View) row.getParent()).findViewById(R.id.copyTextView).performClick();
        settle();
        waitUntil(() -> shadowOf(collection).peekNextStartedActivity() != null);
        Activity editor = follow(collection);
        assertTrue(editor instanceof EditProjectWebActivity);
        State.Project copy = server.state.projects.get(editor.getIntent().getStringExtra("projectionId"));
        // Only the suffix is checked, so any prefix the copy adds passes. The two options show the
        // question came across whole.
        assertTrue(copy.title, copy.title.endsWith("客户回访问卷"));
        assertEquals(2, copy.questions().get(0).getAsJsonArray("option_list").size());
    }
}
