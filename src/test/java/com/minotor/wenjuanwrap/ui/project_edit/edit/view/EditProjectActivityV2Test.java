/*
 * Drives the native project editor through its list rows and toolbar and checks both the rows it
 * shows and the server state it writes. Before each test the user logs in, a project with two
 * questions is built and the editor is opened on it. Row menu actions go through menuItem, which
 * clicks a row's operate icon and picks one entry from the newest popup. Tests that change server
 * data first (a relation, a random range, an extra page) reopen the editor so it loads the changed
 * project. Every read or write of server.state is made while holding its lock.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivity;
import com.minotor.wenjuanwrap.ui.project_edit.tips.EditTipsActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import survey.standin.State;

/**
 * The native project editor, started as Android starts this declared screen: its
 * question list with the row menu (copy, move, delete), pages, settings, preview and publish.
 * Rows: 0 title, 1 page, 2.. questions, last the end text.
 */
public class EditProjectActivityV2Test extends ProjectTestBase {

    /**
     * The project built on the server for each test; its questions, pages, settings, title and
     * status are read back to see what the editor saved.
     */
    private State.Project project;
    /**
     * The two questions as stored on the server, kept so tests can change them in place or read
     * their question_id.
     */
    private JsonObject q1;
    private JsonObject q2;
    /**
     * Replaced by tests that reopen the editor, so menuItem and row always act on the editor that
     * loaded the latest data.
     */
    private EditProjectActivityV2 editor;

    /**
     * Questions are added before the editor opens, so its list already holds them: row 2 is q1,
     * row 3 is q2 and row 4 the end text.
     */
    @Before
    public void openEditorOnTwoQuestions() {
        login();
        project = project("survey");
        q1 = question(project, 2, "Where shall we eat?", "Noodles", "Dumplings");
        q2 = question(project, 6, "Anything else?");
        editor = openEditor(project);
    }

    /**
     * Copies the stored titles, in stored order, into a new list while the lock is held, so the
     * result is one consistent view that stays usable after the lock is released.
     */
    private List<String> storedTitles() {
        synchronized (server.state) {
            List<String> titles = new java.util.ArrayList<>();
            for (JsonObject q : project.questions()) titles.add(q.get("title").getAsString());
            return titles;
        }
    }

    /** Opens the row menu of the list row at this position (the row's operate icon). */
    private View menuItem(int position, int item) {
        View row = row(editor, position);
        // The delete_img view is the icon that opens the row menu; the delete itself is a separate
        // entry in that menu.
        row.findViewById(R.id.delete_img).performClick();
        later(200);
        // The newest popup of the application is taken as the row menu, and the assertion stops
        // the test at once if it is not showing.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Returns the entry with the given id from the menu's content, for the caller to click.
        return pop.getContentView().findViewById(item);
    }

    @Test
    public void listShowsTitleAndQuestions() {
        // Question rows are shown with a number prefix, so the first question appears as "1.Where
        // shall we eat?".
        List<String> shown = texts(editor.findViewById(R.id.rv));
        assertTrue(shown.toString(), shown.contains("Team lunch"));
        assertTrue(shown.toString(), shown.contains("1.Where shall we eat?"));
    }

    @Test
    public void firstEditShowsTheTips() {
        // On a first edit the next screen the editor starts is the tips screen.
        Activity tips = follow(editor);
        assertEquals(EditTipsActivity.class, tips.getClass());
    }

    @Test
    public void questionIsCopiedBelowItself() {
        // Row 2 is q1.
        menuItem(2, R.id.copy_linear).performClick();
        later(600);

        // The copy is placed directly after its source, so the order becomes q1, the copy, then
        // q2.
        assertEquals(java.util.Arrays.asList("Where shall we eat?", "Where shall we eat?", "Anything else?"), storedTitles());
        // Title, page, three questions and the end text: 1 + 1 + 3 + 1 = 6 rows.
        assertEquals(6, ((RecyclerView) editor.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void questionIsMovedDown() {
        // Moving q1 down swaps it with q2, which is the only question below it.
        menuItem(2, R.id.down_linear).performClick();
        later(100);

        assertEquals(java.util.Arrays.asList("Anything else?", "Where shall we eat?"), storedTitles());
    }

    @Test
    public void refusedMoveLeavesTheListInItsOrder() {
        // The second question is related to the first, so it may not come before it.
        synchronized (server.state) {
            // A deep copy of q1 is put in q2's related list, so q2 refers to q1 without sharing
            // the stored object.
            com.google.gson.JsonArray related = new com.google.gson.JsonArray();
            related.add(q1.deepCopy());
            q2.add("related_question_list", related);
        }
        // Reopened so the editor loads the new relation.
        editor = openEditor(project);

        menuItem(2, R.id.down_linear).performClick();
        later(100);

        // The refusal shows related_move_err, and rows 2 and 3 still hold q1 then q2.
        assertTrue(dialogText(), dialogText().contains(editor.getString(R.string.related_move_err)));
        String first = texts(row(editor, 2)).toString();
        String second = texts(row(editor, 3)).toString();
        assertTrue(first, first.contains("Where shall we eat?"));
        assertTrue(second, second.contains("Anything else?"));
    }

    @Test
    public void questionIsDeletedAfterConfirming() {
        // Row 3 is q2; the delete entry asks first, so nothing is removed until the ok button is
        // tapped.
        menuItem(3, R.id.delete_linear).performClick();
        tap(shownDialog().getWindow().getDecorView(), editor.getString(R.string.ok));
        later(100);

        assertEquals(java.util.Collections.singletonList("Where shall we eat?"), storedTitles());
    }

    @Test
    public void questionThatStartsARandomRangeIsNotDeleted() {
        // A range in the order_1 setting runs from q1 to q2; the editor is not reopened here.
        synchronized (server.state) {
            com.google.gson.JsonArray ranges = new com.google.gson.JsonArray();
            JsonObject range = new JsonObject();
            range.addProperty("start_question_id", q1.get("question_id").getAsString());
            range.addProperty("end_question_id", q2.get("question_id").getAsString());
            ranges.add(range);
            JsonObject order = new JsonObject();
            order.add("ranges", ranges);
            project.settings.add("order_1", order);
        }
        menuItem(2, R.id.delete_linear).performClick();
        tap(shownDialog().getWindow().getDecorView(), editor.getString(R.string.ok));
        later(100);

        // Deleting q1, which starts that range, fails with operation_fail_delete_random and both
        // questions stay stored.
        assertTrue(dialogText(), dialogText().contains(editor.getString(R.string.operation_fail_delete_random)));
        assertEquals(2, storedTitles().size());
    }

    @Test
    public void settingsOpenForTheProject() {
        click(editor, R.id.psetting_linear);
        Activity settings = followPast(editor);
        assertEquals(ProjectSettingActivity.class, settings.getClass());
        // The project id reaches the settings screen under the extra key projectionId.
        assertEquals(project.id, settings.getIntent().getStringExtra("projectionId"));
    }

    @Test
    public void previewLoadsThePreviewPage() {
        click(editor, R.id.preview_linear);
        Activity web = followPast(editor);
        assertEquals(CommonWebActivity.class, web.getClass());
        // The preview address is the host, /m/preview/, the project id and the query
        // from_edit=preview.
        assertEquals(host() + "/m/preview/" + project.id + "?from_edit=preview", web.getIntent().getStringExtra("url_tag"));
    }

    @Test
    public void publishingOpensTheShareScreen() {
        click(editor, R.id.right_btn);
        later(100);

        synchronized (server.state) {
            // Status must already be 1 on the server after the publish click and the wait.
            assertEquals(1, project.status);
        }
        Activity share = followPast(editor);
        assertNotNull(share);
        assertEquals(ShareActivity.class, share.getClass());
    }

    /**
     * Reads the number of stored pages while holding the lock.
     */
    private int pageCount() {
        synchronized (server.state) {
            return project.pages.size();
        }
    }

    @Test
    public void titleIsChangedFromTheTitleRow() {
        // Takes the tips screen a first edit opens, so the next follow returns the screen the
        // title row starts.
        follow(editor);
        row(editor, 0).findViewById(R.id.title_linear).performClick();
        later(50);
        Activity title = follow(editor);
        assertEquals(com.minotor.wenjuanwrap.ui.project_edit.EditProjectTitleActivity.class, title.getClass());
        ((android.widget.EditText) title.findViewById(R.id.title_edt)).setText("Friday lunch");
        // The new title is typed before saving, with time left for the screen to react.
        later(300);
        click(title, R.id.right_btn);

        synchronized (server.state) {
            assertEquals("Friday lunch", project.title);
        }
        // The saved title is on the server and also shown in the editor list.
        assertTrue(texts(editor.findViewById(R.id.rv)).contains("Friday lunch"));
    }

    @Test
    public void pageIsAddedFromTheTypePicker() {
        // Skips the tips screen first, as above.
        follow(editor);
        tap(editor.getWindow().getDecorView(), "添加题目");
        Activity picker = follow(editor);
        tap(picker.getWindow().getDecorView(), "分页");
        // Returning from the picker to the editor is what lets the new page show up in the count.
        back(editor, picker);
        later(300);

        // The project starts with one page, so adding one gives 2.
        assertEquals(2, pageCount());
    }

    @Test
    public void pageIsCopiedWithItsQuestions() {
        synchronized (server.state) {
            // A second page with a fresh id is added straight on the server.
            State.Page second = new State.Page();
            second.id = server.state.oid();
            project.pages.add(second);
        }
        question(project, 6, "Dessert?");
        editor = openEditor(project);

        // Row 1 is the first page; copying it also copies its two questions.
        menuItem(1, R.id.copy_linear).performClick();
        later(600);

        // Two pages plus the copy gives 3.
        assertEquals(3, pageCount());
        // The copied page, with its copies of q1 and q2, comes before the Dessert? question.
        assertEquals(java.util.Arrays.asList("Where shall we eat?", "Anything else?", "Where shall we eat?", "Anything else?", "Dessert?"), storedTitles());
    }

    @Test
    public void satisfactionOptionWithoutAttributesIsListed() {
        State.Project satisfaction = project("satisfaction");
        JsonObject q = displayed(satisfaction, 2, "score_single", "How was lunch?", "Good", "Poor");
        synchronized (server.state) {
            // Option 1, "Poor", loses its custom_attr before the editor opens.
            q.getAsJsonArray("option_list").get(1).getAsJsonObject().remove("custom_attr");
        }
        editor = openEditor(satisfaction);

        List<String> shown = texts(row(editor, 2));
        // The option is still listed in the question's row without that attribute.
        assertTrue(shown.toString(), shown.contains("Poor"));
    }
}
