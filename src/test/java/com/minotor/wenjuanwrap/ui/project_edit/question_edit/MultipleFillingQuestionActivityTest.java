/*
 * Signs in and seeds one question through displayed with a null display type and two blank labels.
 * It opens the question through editFirstQuestion, saves a new title and reads the stored copy
 * back. The editor chosen must be MultipleFillingQuestionActivity, and both blanks must survive
 * the save as the two entries of option_list.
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
 * The multiple fill-in editor: a multiple fill-in is edited and stored.
 */
public class MultipleFillingQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void multipleFillInIsEdited() {
        JsonObject q = displayed(project, 95, null, "Contact", "Name", "Phone");
        Activity editor = editFirstQuestion(project);
        assertEquals(MultipleFillingQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Your contact");

        JsonObject saved = stored(project, q);
        assertEquals("Your contact", saved.get("title").getAsString());
        assertEquals(2, saved.getAsJsonArray("option_list").size());
    }
}
