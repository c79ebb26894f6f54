/*
 * Seeds a question with display type nps_score and a 0 to 10 answer range set through withAttrs.
 * It checks that the question opens in NPSQuestionActivity and saves a new title. The stored copy
 * must keep both the new title and the nps_score display type, so a save that rewrote the type
 * fails here.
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
 * The NPS editor: an NPS question is edited and stored.
 */
public class NPSQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void npsIsEdited() {
        JsonObject q = withAttrs(displayed(project, 50, "nps_score", "Recommend us?", "A1"), "min_answer_num", "0", "max_answer_num", "10");
        Activity editor = editFirstQuestion(project);
        assertEquals(NPSQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Would you recommend us?");

        JsonObject saved = stored(project, q);
        assertEquals("Would you recommend us?", saved.get("title").getAsString());
        assertEquals("nps_score", attr(saved, "disp_type"));
    }
}
