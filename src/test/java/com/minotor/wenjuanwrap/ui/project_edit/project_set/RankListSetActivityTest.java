/*
 * Drives the rank-list screen reached from project settings and checks what the server state holds
 * afterwards. The setup builds an assessment project with a choice question and a fill-in, opens
 * settings, and follows the rank row into the rank screen. Each test then turns a picker wheel and
 * taps the save button. The saved rule is read from the project's settings under server.state's
 * lock, and the settings screen's label is checked too.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * Rank list of a test: the sort rule picked on the rank screen is saved on the server;
 * a de-duplication rule needs its condition.
 */
public class RankListSetActivityTest extends ProjectTestBase {

    private State.Project test;
    private ProjectSettingActivity settings;
    private Activity rank;

    @Before
    public void openRankScreen() {
        login();
        test = project("assess");
        question(test, 2, "2 + 2 = ?", "3", "4");
        question(test, 6, "Your name");
        settings = openSettings(test);
        click(settings, R.id.rank_list_layout);
        rank = follow(settings);
        // The type is checked here so that a wrong screen fails at this point, not later on a
        // missing view.
        assertEquals(RankListSetActivity.class, rank.getClass());
    }

    /** Picks the entry this many rows below the current one in the picker the row opens. */
    private void pick(int row, int rows) {
        // Tapping the row opens the wheel dialog. It is moved only when rows is positive and then
        // confirmed.
        click(rank, row);
        Dialog picker = shownDialog();
        // With rows of 0 the wheel is left alone, so finishing confirms the entry already shown.
        if (rows > 0) turnWheel((WheelView) picker.findViewById(R.id.wheelView), rows);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
    }

    @Test
    public void sortRuleIsSaved() {
        // One row below the first entry on the rule wheel is expected to be the ascending-time
        // rule asserted below.
        pick(R.id.rule_item, 1);
        click(rank, R.id.right_btn);
        // The wait and the back step let settings receive the rank screen's result before the
        // server state and the label are read.
        later(1100);
        back(settings, rank);

        assertEquals("on", setting(test, "show_rank_list"));
        // The nested setting is read under the same lock that the other tests hold while touching
        // server.state.
        synchronized (server.state) {
            JsonObject saved = test.settings.getAsJsonObject("rank_list_setting");
            assertEquals("time_asc", saved.get("rank_rule").getAsString());
            assertEquals("no", saved.get("rm_duplicate_rule").getAsString());
        }
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.rank_list_txt)).getText().toString());
    }

    @Test
    public void keepingTheLastAnswerNeedsACondition() {
        // The de-duplication wheel is moved one row, and then the test saves without picking any
        // condition.
        pick(R.id.duplicate_rule_item, 1);
        click(rank, R.id.right_btn);

        // The save is refused: the screen stays open, a dialog shows the condition prompt, and
        // show_rank_list stays null on the server.
        assertFalse(rank.isFinishing());
        assertTrue(dialogText(), dialogText().contains("请选择去重条件"));
        assertEquals(null, setting(test, "show_rank_list"));
    }
}
