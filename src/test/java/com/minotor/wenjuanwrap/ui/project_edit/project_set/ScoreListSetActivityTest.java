/*
 * Walks one path through the score-list screen. An assessment project gets a choice question and a
 * fill-in, settings opens the score-list screen, the option picker's wheel is turned one row, and
 * saving returns to settings. The test then checks the two server settings and the label that
 * settings shows.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Test;

import survey.standin.State;

/**
 * Score list of a test: switched on with the fill-in question that names the
 * respondent; the server keeps both and the settings screen shows it as set.
 */
public class ScoreListSetActivityTest extends ProjectTestBase {

    @Test
    public void scoreListShowsTheChosenNameQuestion() {
        login();
        State.Project test = project("assess");
        question(test, 2, "2 + 2 = ?", "3", "4");
        // The fill-in's cid is kept so it can be compared with the name question the server
        // stores.
        JsonObject name = question(test, 6, "Your name");
        ProjectSettingActivity settings = openSettings(test);

        click(settings, R.id.score_list_layout);
        Activity scores = follow(settings);
        assertEquals(ScoreListSetActivity.class, scores.getClass());
        click(scores, R.id.option_item);
        Dialog picker = shownDialog();
        // Turning one row selects the entry expected to be the name fill-in, as the cid check
        // below asserts.
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        click(scores, R.id.right_btn);
        // The wait and back let the result reach settings before its label is read.
        later(1100);
        back(settings, scores);

        assertEquals("on", setting(test, "show_transcript"));
        assertEquals(name.get("cid").getAsString(), setting(test, "transcript_rspd_name"));
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.score_list_txt)).getText().toString());
    }
}
