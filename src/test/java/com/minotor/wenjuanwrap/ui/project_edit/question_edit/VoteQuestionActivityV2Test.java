/*
 * Each choice kind is seeded either through question with a type number alone or through displayed
 * with a display type. editAndSave then checks the screen title VoteQuestionActivityV2 shows for
 * that kind and saves a title built from it. The last test saves an empty title and expects an
 * error line, an editor that stays open, and an unchanged stored title.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * The choice question editor: each choice kind opens with its own strategy
 * (named in the screen title) and its edits are stored on the server.
 */
public class VoteQuestionActivityV2Test extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    /** Opens the question in its editor, checks the kind shown, saves a new title and returns the stored question. */
    private JsonObject editAndSave(JsonObject q, String kind) {
        // The saved title is "Edited " plus the kind, for example "Edited 多选题". It differs from
        // every seeded title, so matching it proves this question's save went through.
        Activity editor = editFirstQuestion(project);
        assertEquals(VoteQuestionActivityV2.class, editor.getClass());
        assertEquals(kind, screenTitle(editor));
        saveWithTitle(editor, "Edited " + kind);
        JsonObject saved = stored(project, q);
        assertEquals("Edited " + kind, saved.get("title").getAsString());
        return saved;
    }

    @Test
    public void multipleChoiceIsEdited() {
        JsonObject q = question(project, 3, "Which days?", "Mon", "Tue", "Wed");
        // Three options are seeded and three must remain after the save.
        assertEquals(3, editAndSave(q, "多选题").getAsJsonArray("option_list").size());
    }

    @Test
    public void dropDownIsEdited() {
        editAndSave(displayed(project, 2, "dropdown", "City?", "Beijing", "Shanghai"), "下拉题");
    }

    @Test
    public void judgeIsEdited() {
        editAndSave(displayed(project, 2, "judge", "Is the sky blue?", "是", "否"), "判断题");
    }

    @Test
    public void rankingIsEdited() {
        editAndSave(question(project, 60, "Rank the dishes", "Noodles", "Rice"), "排序题");
    }

    @Test
    public void voteIsEdited() {
        editAndSave(displayed(project, 2, "singlevote", "Best dish?", "Noodles", "Rice"), "投票题");
    }

    @Test
    public void singleScoreChoiceIsEdited() {
        editAndSave(displayed(project, 2, "score_single", "Agree?", "不同意", "同意"), "评分单选题");
    }

    @Test
    public void presetSexQuestionIsEdited() {
        JsonObject saved = editAndSave(displayed(project, 2, "sex", "性别", "男", "女"), "性别");
        // The preset sex kind must keep its display type in custom_attr after the editor saves.
        assertEquals("sex", saved.getAsJsonObject("custom_attr").get("disp_type").getAsString());
    }

    @Test
    public void presetDepartmentQuestionIsEdited() {
        editAndSave(displayed(project, 2, "department", "部门", "生产部", "产品部"), "部门");
    }

    @Test
    public void emptyTitleIsNotSaved() {
        JsonObject q = question(project, 3, "Which days?", "Mon", "Tue");
        Activity editor = editFirstQuestion(project);
        saveWithTitle(editor, "");

        // An empty title fills err_tip_txt with err_tip_title and leaves the activity unfinished.
        // The stored title stays "Which days?", so no save reached the question.
        assertEquals(editor.getString(R.string.err_tip_title), ((TextView) editor.findViewById(R.id.err_tip_txt)).getText().toString());
        assertFalse(editor.isFinishing());
        assertEquals("Which days?", stored(project, q).get("title").getAsString());
    }
}
