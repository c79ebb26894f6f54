/*
 * Runs the answer-period flow in one test. It switches on the start time, confirms the picker
 * unchanged, and checks that begin_date on the server equals the shown text. It then switches on
 * the end time and confirms it unchanged, which is refused. Turning the end picker's first wheel
 * three steps gives an accepted end that sorts after the start, and both are stored. Leaving the
 * period screen must mark the period as set in settings.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Test;

import survey.standin.State;

/**
 * Answer period: start and end times picked on the period screen reach the settings
 * screen, which saves them on the server; an end time too near now is refused.
 */
public class TimeSetActivityTest extends ProjectTestBase {

    @Test
    public void answerPeriodIsSavedAndANearEndIsRefused() {
        login();
        State.Project project = project("survey");
        question(project, 2, "Lunch?", "Yes", "No");
        ProjectSettingActivity settings = openSettings(project);
        click(settings, R.id.answer_period_layout);
        Activity period = follow(settings);
        assertEquals(TimeSetActivity.class, period.getClass());

        click(period, R.id.start_sw);
        click(period, R.id.start_time_txt);
        // Confirming without turning the wheel saves the start time as shown, and begin_date must
        // match that text exactly.
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        String start = ((TextView) period.findViewById(R.id.start_time_txt)).getText().toString();
        assertEquals(start, setting(project, "begin_date"));

        click(period, R.id.end_sw);
        click(period, R.id.end_time_txt);
        Dialog picker = shownDialog();
        // Confirming the end unchanged is expected to be refused as too near, and finish_date
        // remains the empty string.
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        assertTrue(dialogText(), dialogText().contains("结束时间临近或过期"));
        assertEquals("", setting(project, "finish_date"));

        // The test reuses the same picker, which is still open after the refusal, and turns the
        // first child wheel of its date view three steps.
        turnWheel((WheelView) ((ViewGroup) picker.findViewById(R.id.dp)).getChildAt(0), 3);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        String end = ((TextView) period.findViewById(R.id.end_time_txt)).getText().toString();
        assertNotNull(end);
        // Comparing the texts gives time order only while both times share one fixed-width format.
        assertTrue(end + " after " + start, end.compareTo(start) > 0);
        assertEquals(start, setting(project, "begin_date"));
        assertEquals(end, setting(project, "finish_date"));

        // onBackPressed closes the period screen, and back then delivers its result so that
        // settings can show the set label.
        period.onBackPressed();
        back(settings, period);
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.answer_period_txt)).getText().toString());
    }
}
