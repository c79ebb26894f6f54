/*
 * Checks that date, time and address questions all open in DateTimeAddressQuestionActivity and
 * that a new title reaches the server. Each test builds its question with displayed, adds a
 * drop_type attribute for date and address, and hands it to edit.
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
 * The date, time and address editor: each kind is edited and stored.
 */
public class DateTimeAddressQuestionActivityTest extends ProjectTestBase {

    private State.Project project;

    @Before
    public void signIn() {
        login();
        project = project("survey");
    }

    private void edit(JsonObject q, String title) {
        // The project's first question is opened, and here q is its only question, so the editor
        // is editing q.
        Activity editor = editFirstQuestion(project);
        assertEquals(DateTimeAddressQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, title);
        // The title is read from the stored copy of q after saving, not from the object built in
        // the test.
        assertEquals(title, stored(project, q).get("title").getAsString());
    }

    @Test
    public void dateIsEdited() {
        // A type-95 question with disp_type date, also given drop_type date, is expected to open
        // this editor.
        edit(withAttrs(displayed(project, 95, "date", "日期"), "drop_type", "date"), "Your birthday");
    }

    @Test
    public void timeIsEdited() {
        edit(displayed(project, 95, "time", "时间", "时", "分"), "Arrival time");
    }

    @Test
    public void addressIsEdited() {
        // The address question is type 8 with four parts besides its title, and it still opens the
        // same editor.
        edit(withAttrs(displayed(project, 8, "address", "地址", "省", "市", "区", "详细地址"), "drop_type", "address"), "Delivery address");
    }
}
