/*
 * Seeds a description item through displayed and opens it in RemarkQuestionActivity. One test
 * types a new title and expects it stored. The other saves without touching the title and expects
 * markup such as the <b> tags to be stored exactly as seeded, not reduced to plain text.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * The remark editor: a description item is edited and stored.
 */
public class RemarkQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void remarkIsEdited() {
        JsonObject q = displayed(project, 70, null, "Please answer honestly");
        Activity editor = editFirstQuestion(project);
        assertEquals(RemarkQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Please answer every question");

        assertEquals("Please answer every question", stored(project, q).get("title").getAsString());
    }

    @Test
    public void formattedTitleIsKeptWhenNotEdited() {
        JsonObject q = displayed(project, 70, null, "<b>Please</b> answer honestly");
        Activity editor = editFirstQuestion(project);
        // Save is clicked with no edit, so the stored title must still equal the seeded one, tags
        // included.
        click(editor, R.id.save);

        assertEquals("<b>Please</b> answer honestly", stored(project, q).get("title").getAsString());
    }
}
