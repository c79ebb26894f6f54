/*
 * Drives the AI search flow end to end under Robolectric. searchInScene opens a scene from the
 * create sheet, follows its search row into ModelSearchActivity and submits the keyword through
 * the keyboard's search action. Each test then waits for the gen_wj button before touching the
 * result, taps it, and waits for the next started activity, because the chat, import and their
 * polling finish later than the tap. The server's state for the signed-in account is read last,
 * and requiring exactly one owned project ties that project to this flow.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import survey.standin.J;
import survey.standin.State;

/**
 * AI creation from a search keyword. The search streams the AI's answer into the first
 * result card; "generate" sends it to the AI chat, polls the result, imports it as a project,
 * polls the import and opens the editor. A tall screen lays out the result cards.
 */
public class ModelSearchResultFragmentTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h1600dp")
    public void aiAnswerToASearchBecomesAProject() {
        // The returned account is the key for reading this user's projects from the server later.
        State.Account me = CreateNewDialogTest.signIn();
        ModelSearchActivity search = searchInScene("问卷调查", "员工满意度");

        View root = search.getWindow().getDecorView();
        // The answer is read only after the gen_wj button is on screen; tapping before it appears
        // would find no view.
        CreateNewDialogTest.waitUntil(() -> viewWithText(root, search.getString(R.string.gen_wj)) != null);
        TextView answer = root.findViewById(R.id.markdownView);
        // The answer text is the failure message, so a failing run shows what was streamed.
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("员工满意度"));

        tap(root, search.getString(R.string.gen_wj));
        // Import and its polling run after the tap returns, so the test waits for the editor to be
        // launched instead of asserting at once.
        CreateNewDialogTest.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // follow starts the activity the search screen asked for and returns it.
        Activity editor = follow(search);
        assertTrue(editor instanceof EditProjectWebActivity);

        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        State.Project p = mine.get(0);
        // The editor is opened on the new project through the "projectionId" extra.
        assertEquals(p.id, editor.getIntent().getStringExtra("projectionId"));
        assertEquals("ai", p.createType);
        assertEquals("员工满意度调查问卷", p.title);
        // The project holds the questions the streamed answer listed.
        assertTrue(p.questions().size() > 0);
        // The first question's title, read from its JSON with J.s, must appear in the streamed
        // answer; this links the on-screen text to what was saved.
        assertTrue(answer.getText().toString().contains(J.s(p.questions().get(0), "title")));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aiProjectFromAnExamSceneIsAnExam() {
        State.Account me = CreateNewDialogTest.signIn();
        ModelSearchActivity search = searchInScene("在线考试", "期末测验");

        View root = search.getWindow().getDecorView();
        CreateNewDialogTest.waitUntil(() -> viewWithText(root, search.getString(R.string.gen_wj)) != null);
        tap(root, search.getString(R.string.gen_wj));
        CreateNewDialogTest.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        // The exam scene yields sceneType "assess", the same value the blank create in
        // SceneTemplateActivityTest records for this scene.
        assertEquals("assess", mine.get(0).sceneType);
    }

    /** A scene's search box, searched for the keyword. */
    private ModelSearchActivity searchInScene(String sceneName, String keyword) {
        SceneTemplateActivity scene = SceneTemplateActivityTest.openScene(sceneName);
        // search_rel is the scene's search row; clicking it starts ModelSearchActivity, which
        // follow then returns.
        scene.findViewById(R.id.search_rel).performClick();
        ModelSearchActivity search = (ModelSearchActivity) follow(scene);
        EditText box = search.findViewById(R.id.search_edt);
        box.setText(keyword);
        // IME_ACTION_SEARCH fires the editor action the keyboard's search key would, and settle
        // lets the search request and its streaming run.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return search;
    }
}
