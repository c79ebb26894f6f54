/*
 * Opens the option-group screen from a single-choice question that starts with one option. One
 * test taps a template, checks the seven lines it puts in the text box, returns them and saves,
 * expecting 1 + 7 options on the server. The other returns with an empty box and expects an error
 * dialog while the screen stays open.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * Option groups in bulk: a template of options picked on the group screen is added to
 * a choice question and stored with it.
 */
public class GroupAddActivityTest extends ProjectTestBase {

    private State.Project project;
    private Activity choice;
    private Activity group;

    @Before
    public void openGroupScreen() {
        login();
        project = project("survey");
        // The question starts with one option, so the template's seven lines bring the total to 8.
        displayed(project, 2, "department", "部门", "生产部");
        choice = editFirstQuestion(project);
        click(choice, R.id.add_group_txt);
        group = follow(choice);
        assertEquals(GroupAddActivity.class, group.getClass());
    }

    @Test
    public void templateOptionsAreAdded() {
        tap(group.getWindow().getDecorView(), "星期");
        // The template text ends with a newline after the last day, and each line becomes one
        // option.
        assertEquals("周一\n周二\n周三\n周四\n周五\n周六\n周日\n", ((EditText) group.findViewById(R.id.edit)).getText().toString());
        click(group, R.id.right_btn);
        back(choice, group);
        // Saving the choice editor writes the options to the server, where options.get(7) is the
        // last of the eight.
        click(choice, R.id.save);

        JsonArray options = questions(project).get(0).getAsJsonArray("option_list");
        assertEquals(8, options.size());
        assertEquals("周日", options.get(7).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void emptyGroupIsNotReturned() {
        click(group, R.id.right_btn);

        assertFalse(group.isFinishing());
        // Any dialog text that contains score_error_tip1 passes.
        assertTrue(dialogText(), dialogText().contains(group.getString(R.string.score_error_tip1)));
    }
}
