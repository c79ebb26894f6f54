/*
 * Seeds a question with display type image_upload, checks that it opens in UploadQuestionActivity
 * and saves a new title. The stored copy must carry the new title and still have disp_type
 * image_upload, so the editor has to write the type back along with the title.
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
 * The upload editor: an image upload question is edited and stored.
 */
public class UploadQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    @Test
    public void imageUploadIsEdited() {
        JsonObject q = displayed(project, 95, "image_upload", "Upload a photo");
        Activity editor = editFirstQuestion(project);
        assertEquals(UploadQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Upload a photo of your dish");

        JsonObject saved = stored(project, q);
        assertEquals("Upload a photo of your dish", saved.get("title").getAsString());
        assertEquals("image_upload", attr(saved, "disp_type"));
    }
}
