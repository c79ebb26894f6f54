/*
 * Covers end texts for an assessment project. Setup opens the editor on a one-question project,
 * skips the tips screen and clicks row 3, the end row, which must open TestEndDescListActivity. On
 * that list the condition picker's wheel is turned to index 1 ("by score") and confirmed. Each
 * test then adds an end text through addEndText and checks the list, the set screen and the stored
 * end_desc_type and end_conditions settings.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * End texts of a test: the end row of an assessment opens the conditional end-text
 * list; "by score" is chosen and an end text for a score range is added; the server keeps both.
 */
public class TestEndDescListActivityTest extends ProjectTestBase {

    /**
     * The assessment project and the end-text list opened on it, shared by both tests.
     */
    private State.Project test;
    private Activity list;

    @Before
    public void openEndTexts() {
        login();
        test = project("assess");
        // With one question the rows are title, page, question and end text, so the end row is at
        // position 3.
        question(test, 2, "2 + 2 = ?", "3", "4");
        EditProjectActivityV2 editor = openEditor(test);
        // Skips the tips screen a first edit opens.
        follow(editor);
        row(editor, 3).findViewById(R.id.parent).performClick();
        later(50);
        list = follow(editor);
        assertEquals(TestEndDescListActivity.class, list.getClass());
        click(list, R.id.condition_item);
        Dialog picker = shownDialog();
        // Index 1 is the "by score" choice; the first test expects it stored as end_desc_type 0.
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        later(100);
    }

    /**
     * Fills in start score, end score and text, presses save and returns the set screen, so the
     * caller can check whether it closed or showed an error.
     */
    private Activity addEndText(String from, String to, String text) {
        click(list, R.id.add_linear);
        Activity set = follow(list);
        assertEquals(TestEndDescSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.start_score_edit)).setText(from);
        ((EditText) set.findViewById(R.id.end_score_edit)).setText(to);
        ((EditText) set.findViewById(R.id.content_edt)).setText(text);
        click(set, R.id.right_btn);
        return set;
    }

    @Test
    public void scoreEndTextIsAddedAndModeSaved() {
        Activity set = addEndText("0", "60", "Keep practising");
        // A valid range closes the set screen at once, and only the list's own save then writes
        // the mode and the condition.
        assertTrue(set.isFinishing());
        click(list, R.id.right_btn);

        synchronized (server.state) {
            assertEquals(0, test.settings.get("end_desc_type").getAsInt());
            JsonObject c = test.settings.getAsJsonArray("end_conditions").get(0).getAsJsonObject();
            assertTrue(c.get("desc").getAsString().contains("Keep practising"));
            // The range is stored as scope, with its upper bound, 60, at index 1.
            assertEquals(60, c.getAsJsonArray("scope").get(1).getAsInt());
        }
        assertTrue(list.isFinishing());
    }

    @Test
    public void rangeThatEndsBelowItsStartIsRefused() {
        // An end of 60 below a start of 80 is refused.
        Activity set = addEndText("80", "60", "Well done");

        // The set screen stays open, the error start_end_score_invalid is shown and no condition
        // reaches the server.
        assertFalse(set.isFinishing());
        assertTrue(dialogText(), dialogText().contains(set.getString(R.string.start_end_score_invalid)));
        synchronized (server.state) {
            assertEquals(0, test.settings.getAsJsonArray("end_conditions").size());
        }
    }
}
