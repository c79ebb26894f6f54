/*
 * Opens a type-6 question in the fill-in editor, saves a new title, and checks the stored question
 * on the server. One test uses no display type and expects the generic screen title. The other
 * uses the mobile display type and checks that the screen title, the saved title and disp_type all
 * come through the save.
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
 * The fill-in editor: a plain fill-in and a preset mobile question are edited and stored.
 */
public class FillingQuestionActivityV2Test extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void fillInIsEdited() {
        JsonObject q = displayed(project, 6, null, "Your name", "A1");
        Activity editor = editFirstQuestion(project);
        assertEquals(FillingQuestionActivityV2.class, editor.getClass());
        // For a plain fill-in the screen title is fixed text, not the question's title.
        assertEquals("填空题", screenTitle(editor));
        saveWithTitle(editor, "Your full name");

        assertEquals("Your full name", stored(project, q).get("title").getAsString());
    }

    @Test
    public void mobileQuestionKeepsItsKind() {
        JsonObject q = displayed(project, 6, "mobile", "手机", "A1");
        Activity editor = editFirstQuestion(project);
        // With disp_type mobile, the screen title follows the kind instead.
        assertEquals("手机", screenTitle(editor));
        saveWithTitle(editor, "Your mobile");

        JsonObject saved = stored(project, q);
        assertEquals("Your mobile", saved.get("title").getAsString());
        // Saving must keep disp_type in custom_attr.
        assertEquals("mobile", attr(saved, "disp_type"));
    }
}
