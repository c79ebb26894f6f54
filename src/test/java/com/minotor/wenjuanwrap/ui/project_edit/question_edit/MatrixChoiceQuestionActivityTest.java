/*
 * Seeds a matrix question with two options, then appends two rows straight into its JSON. It opens
 * the question in the editor, saves a new title and reads the stored copy back. The title, both
 * rows and both options must all survive. The @Before step signs in and picks the project that the
 * test works on.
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
 * The matrix editor: a matrix question with its rows and columns is edited and stored.
 */
public class MatrixChoiceQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void matrixIsEdited() {
        JsonObject q = question(project, 4, "Rate the dishes", "Good", "Bad");
        // The rows are added to q while holding server.state's lock, because q is changed in place
        // after seeding and the editor later reads the same project. Each row gets a fresh id from
        // oid() and an empty custom_attr object.
        synchronized (server.state) {
            for (String row : new String[]{"Noodles", "Rice"}) {
                JsonObject r = new JsonObject();
                r.addProperty("id", server.state.oid());
                r.addProperty("title", row);
                r.add("custom_attr", new JsonObject());
                q.getAsJsonArray("matrixrow_list").add(r);
            }
        }
        Activity editor = editFirstQuestion(project);
        assertEquals(MatrixChoiceQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Rate our dishes");

        JsonObject saved = stored(project, q);
        assertEquals("Rate our dishes", saved.get("title").getAsString());
        assertEquals(2, saved.getAsJsonArray("matrixrow_list").size());
        assertEquals(2, saved.getAsJsonArray("option_list").size());
    }
}
