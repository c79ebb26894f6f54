/*
 * Sets hidden question numbers from the project settings screen. Each test opens HideNumActivity
 * from settings, opens the number dialog with the add control, ticks a question and confirms with
 * the jump button. The first test saves, returns to settings and checks each question's show_seq
 * and the setting's summary text. The second runs at a phone screen size with nine questions and
 * checks the jump button is laid out and the count summary.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import survey.standin.State;

/**
 * Hidden question numbers: the questions ticked off in the number dialog lose their
 * number on the server, and the settings screen shows the setting as made.
 */
public class HideNumActivityTest extends ProjectTestBase {

    @Test
    public void tickedOffQuestionLosesItsNumber() {
        login();
        State.Project project = project("survey");
        question(project, 2, "Lunch?", "Yes", "No");
        question(project, 6, "Where?");
        // Two questions: the first is the one ticked off, the second stays numbered.
        ProjectSettingActivity settings = openSettings(project);

        click(settings, R.id.hide_number_txt);
        Activity hide = follow(settings);
        assertEquals(HideNumActivity.class, hide.getClass());
        click(hide, R.id.add_linear);
        Dialog numbers = shownDialog();
        RecyclerView list = numbers.findViewById(R.id.recycle_list);
        // The first row of the dialog list is the first question; clicking its container ticks it.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        settle();
        numbers.findViewById(R.id.jump_txt).performClick();
        settle();
        // The choice reaches the server only through the save button, and back then returns to
        // settings.
        click(hide, R.id.right_btn);
        back(settings, hide);

        // Only the ticked question has show_seq "off"; the other keeps "on".
        assertEquals("off", attr(questions(project).get(0), "show_seq"));
        assertEquals("on", attr(questions(project).get(1), "show_seq"));
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.hide_number_txt)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void onAPhoneTheRowTitleTicksAndJumpConfirms() {
        login();
        State.Project project = project("survey");
        // Nine questions make the dialog list long on this screen.
        for (int i = 1; i <= 9; i++) question(project, 2, "Q" + i, "Yes", "No");
        ProjectSettingActivity settings = openSettings(project);
        click(settings, R.id.hide_number_txt);
        Activity hide = follow(settings);
        tap(hide.getWindow().getDecorView(), "添加");
        View numbers = shownDialog().getWindow().getDecorView();
        tap(numbers, "Q3");
        // The jump button must still have a height above 0, so it is laid out below the long list.
        assertTrue(numbers.findViewById(R.id.jump_txt).getHeight() > 0);
        tap(numbers, "跳转");

        // One question ticked, so the summary counts 1 question.
        assertEquals("已隐藏部分（共计 1 题）的题目序号", ((TextView) hide.findViewById(R.id.hide_txt)).getText().toString());
    }
}
