/*
 * Reaches SceneTemplateActivity the way a user does, through openScene: open the create sheet, tap
 * the scene tile and follow the started activity; other tests in this package reuse openScene. The
 * tests check the tab row and its template grid, the blank-create card, and the AI card's URL. A
 * blank create either makes a project and hands off to the editor, or, once the account is at the
 * project limit, shows the limit dialog and stays put. Server state is read directly to confirm
 * what was created or that nothing was.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import survey.standin.State;

/**
 * A scene's templates, creating a blank project, and the AI creation page for a scene,
 * reached from the create sheet; and the project-count limit the blank create checks.
 * A tall screen lets the grid lay out all of a tab's template cards.
 */
public class SceneTemplateActivityTest extends AppTestBase {

    /** Home "+", then the scene tile with this name. */
    public static SceneTemplateActivity openScene(String sceneName) {
        CreateNewDialog sheet = CreateNewDialogTest.openSheet();
        tap(sheet.getWindow().getDecorView(), sceneName);
        // The cast fails if the tile opens some other screen.
        return (SceneTemplateActivity) follow(sheet);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void sceneShowsItsTabsAndTheirTemplates() {
        CreateNewDialogTest.signIn();
        SceneTemplateActivity scene = openScene("在线考试");
        View root = scene.getWindow().getDecorView();
        TabLayout tabs = scene.findViewById(R.id.tabLayout);
        // 推荐, 最热, 最新, then the labels of the scene's templates.
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        // More than three tabs means at least one label tab follows the three fixed ones.
        assertTrue(tabs.getTabCount() > 3);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("安全生产知识考试"));
        assertTrue(shown.contains("小学数学单元测验"));

        // The label tab "考试" holds only the quiz.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched on trimmed text; if no tab reads 考试, nothing is selected and the
            // assertions below fail.
            if (tabs.getTabAt(i).getText().toString().trim().equals("考试")) tabs.selectTab(tabs.getTabAt(i));
        }
        // settle lets the grid reload for the newly selected tab.
        settle();
        shown = texts(root);
        assertTrue(shown.toString(), shown.contains("小学数学单元测验"));
        assertFalse(shown.contains("安全生产知识考试"));
    }

    @Test
    public void blankCreateOpensTheEditorOnTheNewProject() {
        State.Account me = CreateNewDialogTest.signIn();
        SceneTemplateActivity scene = openScene("在线考试");
        // createLayout is the blank-create card.
        scene.findViewById(R.id.createLayout).performClick();
        settle();

        Activity editor = follow(scene);
        assertTrue(editor instanceof EditProjectWebActivity);
        // The scene screen finishes itself after handing off to the editor.
        assertTrue(scene.isFinishing());
        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        State.Project p = mine.get(0);
        // The exam scene's project is recorded with sceneType "assess".
        assertEquals("assess", p.sceneType);
        assertEquals(p.id, editor.getIntent().getStringExtra("projectionId"));
        String loaded = shadowOf(((EditProjectWebActivity) editor).webView).getLastLoadedUrl();
        // The editor loads /m/edit/ plus the new id, with client=android as the first query
        // parameter.
        assertTrue(loaded, loaded.startsWith(Api.BASE_URL + "/m/edit/" + p.id + "?client=android"));
    }

    @Test
    public void blankCreateOverTheProjectLimitShowsTheLimitDialog() {
        State.Account me = CreateNewDialogTest.signIn();
        // Fifty projects are added under the lock on server.state, which puts the account at the
        // limit the blank create checks.
        synchronized (server.state) {
            for (int i = 0; i < 50; i++) server.state.newProject(me, "旧项目" + i, "survey");
        }
        SceneTemplateActivity scene = openScene("问卷调查");
        scene.findViewById(R.id.createLayout).performClick();
        settle();

        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(scene.getString(R.string.limit_project_normal)));
        // The count is still fifty, so the refused create made no project.
        assertEquals(50, server.state.owned(me).size());
        // The scene screen stays open behind the dialog.
        assertFalse(scene.isFinishing());
    }

    @Test
    public void aiCardOpensTheAiPageForTheScene() {
        CreateNewDialogTest.signIn();
        SceneTemplateActivity scene = openScene("在线考试");
        scene.findViewById(R.id.aiLayout).performClick();
        settle();

        Activity ai = follow(scene);
        assertTrue(ai instanceof AIWebActivity);
        String url = ai.getIntent().getStringExtra("url_tag");
        // For the exam scene the URL carries sceneType=assess with pType=2 and projectFuncId=2;
        // the survey template's AI link in TemplatePreviewCollectAndModifyTest uses 1 for both.
        assertEquals(Api.getBaseUrl() + "/m/ai/?pageName=create&sceneType=assess&pType=2&projectFuncId=2", url);
        String loaded = shadowOf(((AIWebActivity) ai).webView).getLastLoadedUrl();
        // Because the URL already has a query, client=android is appended with "&".
        assertTrue(loaded, loaded.startsWith(url + "&client=android"));
    }
}
