/*
 * Tests importing questions into an existing project from its editor, through the add-question
 * type picker. The 文本导入 entry opens ImportEditActivity, and the questions created there are
 * appended after the project's existing question. The 拍照导入 entry, followed by 拍照 in a dialog,
 * starts CameraActivity in question mode for the same project id. Each test starts from a
 * signed-in survey that holds one question.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import survey.standin.State;

/**
 * Importing questions into an existing project (import by text or photo): the editor's
 * type picker opens the text import in question mode, whose typed questions are added to the
 * project, or the camera in question mode.
 */
public class QuestionImportTest extends ProjectTestBase {

    private State.Project surveyWithOneQuestion() {
        login();
        State.Project project = project("survey");
        // One existing question lets the test see the import added as the second.
        question(project, 6, "Your name");
        return project;
    }

    /** The editor's 添加题目 opens the type picker; the entry is chosen and the picker closes. */
    private EditProjectActivityV2 pickInTypePicker(State.Project project, String entry) {
        EditProjectActivityV2 editor = openEditor(project);
        // Follows the editor's first started screen before the type picker is opened.
        follow(editor);
        tap(editor.getWindow().getDecorView(), "添加题目");
        Activity picker = follow(editor);
        tap(picker.getWindow().getDecorView(), entry);
        // back() closes the picker and returns to the editor; later(300) gives the editor time to
        // act on the choice before the caller follows it.
        back(editor, picker);
        later(300);
        return editor;
    }

    @Test
    public void typedQuestionsAreAddedToTheProject() {
        State.Project project = surveyWithOneQuestion();
        EditProjectActivityV2 editor = pickInTypePicker(project, "文本导入");
        Activity text = follow(editor);
        assertEquals(ImportEditActivity.class, text.getClass());

        ((EditText) text.findViewById(R.id.edit)).setText("Where shall we eat?[单选题]\nNoodles\nDumplings\n");
        click(text, R.id.create_txt);
        // Polls up to 10 times, 300 ms apart, so about 3 s at most, until the import screen
        // finishes; the last assertion checks that it did.
        for (int i = 0; i < 10 && !text.isFinishing(); i++) later(300);

        List<String> titles = new ArrayList<>();
        for (JsonObject q : questions(project)) titles.add(q.get("title").getAsString());
        // The existing question stays first, and the imported question follows it.
        assertEquals(2, titles.size());
        assertTrue(titles.toString(), titles.get(1).contains("Where shall we eat?"));
        assertTrue(text.isFinishing());
    }

    @Test
    public void photoImportOpensTheCameraForThisProject() {
        State.Project project = surveyWithOneQuestion();
        EditProjectActivityV2 editor = pickInTypePicker(project, "拍照导入");
        tap(shownDialog().getWindow().getDecorView(), "拍照");

        android.content.Intent camera = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera gets import_mode IMPORT_MODE_QUESTIONS and the project's id under
        // "projectionId"; a default of 0 would fail the mode check.
        assertEquals(ImportEditActivity.IMPORT_MODE_QUESTIONS, camera.getIntExtra("import_mode", 0));
        assertEquals(project.id, camera.getStringExtra("projectionId"));
    }
}
