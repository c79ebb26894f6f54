/*
 * Opens the end-text screen from the end row of the native editor on a one-question project and
 * checks it is an EndDescSetActivity. One test saves typed text and expects it in the project's
 * stored endDesc with the screen closing. The other types text and presses back, expecting the
 * screen to stay open with a dialog shown.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;

import org.junit.Test;

import survey.standin.State;

/**
 * The end text: opened from the end row of the native editor, edited and stored.
 */
public class EndDescSetActivityTest extends ProjectTestBase {

    @Test
    public void endTextIsSaved() {
        login();
        State.Project project = project("survey");
        Activity end = openEndText(project);
        assertEquals(EndDescSetActivity.class, end.getClass());

        ((EditText) end.findViewById(R.id.desc_edit)).setText("Thanks for answering!");
        click(end, R.id.right_btn);

        synchronized (server.state) {
            // The stored text only has to contain what was typed.
            assertTrue(project.endDesc, project.endDesc.contains("Thanks for answering!"));
        }
        assertTrue(end.isFinishing());
    }

    @Test
    public void cancellingAnEditAsksFirst() {
        login();
        State.Project project = project("survey");
        Activity end = openEndText(project);

        ((EditText) end.findViewById(R.id.desc_edit)).setText("Thanks for answering!");
        // With unsaved text, back does not close the screen; a dialog is shown instead.
        click(end, R.id.back);

        assertFalse(end.isFinishing());
        assertNotNull(shownDialog());
    }

    /** The end row of the native editor opens the end text screen. */
    private Activity openEndText(State.Project project) {
        // One question makes the rows title, page, question and end text, so the end row is at
        // position 3.
        question(project, 2, "Lunch?", "Yes", "No");
        EditProjectActivityV2 editor = openEditor(project);
        // Skips the tips screen a first edit opens, so the next follow returns the end text
        // screen.
        follow(editor);
        row(editor, 3).findViewById(R.id.parent).performClick();
        later(50);
        Activity end = follow(editor);
        return end;
    }
}
