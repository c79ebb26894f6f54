/*
 * Seeds a rating question with no display type and a 1 to 5 answer range, and checks that
 * editFirstQuestion opens it in ScoreQuestionActivity. It then saves a new title and reads it back
 * from the stored copy. The NPS and scale tests seed the same type number with display types
 * nps_score and scale and expect different editors, so the display type alone decides this choice.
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
 * The score (rating) editor: a rating question is edited and stored.
 */
public class ScoreQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void scoreIsEdited() {
        JsonObject q = withAttrs(displayed(project, 50, null, "Rate the food", "A1"), "min_answer_num", "1", "max_answer_num", "5");
        Activity editor = editFirstQuestion(project);
        assertEquals(ScoreQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Rate our food");

        assertEquals("Rate our food", stored(project, q).get("title").getAsString());
    }
}
