/*
 * Seeds a scale question with a 1 to 5 range through withAttrs and edits it in
 * ScaleQuestionActivity. The first test checks that a new title is saved and that the seeded right
 * label survives. The second picks a label set from a wheel dialog, which leads to
 * ScoreTipActivity, types both end labels there, and returns to the editor before saving.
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
 * The scale editor: a scale question is edited and stored with its labels, which may be
 * custom ones typed on the label screen.
 */
public class ScaleQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void scaleIsEdited() {
        // Both end labels are seeded here, so the save must carry desc_right through unchanged
        // while only the title was edited.
        JsonObject q = withAttrs(displayed(project, 50, "scale", "How likely?", "A1"), "min_answer_num", "1", "max_answer_num", "5",
                "desc_left", "不可能", "desc_right", "极有可能");
        Activity editor = editFirstQuestion(project);
        assertEquals(ScaleQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "How likely is it?");

        JsonObject saved = stored(project, q);
        assertEquals("How likely is it?", saved.get("title").getAsString());
        assertEquals("极有可能", attr(saved, "desc_right"));
    }

    @Test
    public void customLabelsAreTypedOnTheLabelScreen() {
        JsonObject q = withAttrs(displayed(project, 50, "scale", "How likely?", "A1"), "min_answer_num", "1", "max_answer_num", "5");
        Activity editor = editFirstQuestion(project);
        tap(editor.getWindow().getDecorView(), "满意度");
        android.app.Dialog tags = shownDialog();
        // The wheel is turned by 7 before finish_txt closes the dialog. After this pick and the
        // typed labels, the stored question is expected to hold scale_tag "1".
        turnWheel((com.minotor.wenjuanwrap.widget.wheelview.WheelView) tags.findViewById(R.id.wheelView), 7);
        tags.findViewById(R.id.finish_txt).performClick();
        settle();
        Activity labels = follow(editor);
        assertEquals(ScoreTipActivity.class, labels.getClass());
        ((android.widget.EditText) labels.findViewById(R.id.left_txt)).setText("Never");
        ((android.widget.EditText) labels.findViewById(R.id.right_txt)).setText("Always");
        click(labels, R.id.save);
        // After the label screen saves and returns, the editor's own save is still clicked,
        // because the stored question is read only after that.
        back(editor, labels);
        click(editor, R.id.save);

        JsonObject saved = stored(project, q);
        assertEquals("Never", attr(saved, "desc_left"));
        assertEquals("Always", attr(saved, "desc_right"));
        assertEquals("1", attr(saved, "scale_tag"));
    }
}
