/*
 * Opens a horizontal fill-in in its editor and saves a new title. The question is type 95 with
 * disp_type horz_blank, an underscore style, and content holding {A1}. The stored copy must then
 * carry the new title.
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
 * The horizontal fill-in editor: a horizontal fill-in is edited and stored.
 */
public class HorizontalFillingQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void horizontalFillInIsEdited() {
        // The content names {A1}, the same text that is passed to displayed after the title.
        JsonObject q = withAttrs(displayed(project, 95, "horz_blank", "Your details", "A1"), "horz_blank_style", "underscore",
                "horz_blank_content", "My name is {A1}");
        Activity editor = editFirstQuestion(project);
        assertEquals(HorizontalFillingQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Tell us about you");

        assertEquals("Tell us about you", stored(project, q).get("title").getAsString());
    }
}
