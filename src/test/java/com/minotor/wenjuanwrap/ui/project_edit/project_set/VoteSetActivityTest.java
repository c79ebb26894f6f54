/*
 * Tests the vote statistics screen reached from a vote project's settings. The setup adds a choice
 * question and, under server.state's lock, marks it singlevote; it then checks that settings shows
 * the vote row and opens the vote screen. One test switches statistics on with a total of 100 and
 * checks three server values and the vote-rank row. The other checks that a further figure
 * checkbox does not stay ticked.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * Vote statistics display: a vote project's statistics switched on with an initial
 * total; at most three of the four figures may be shown.
 */
public class VoteSetActivityTest extends ProjectTestBase {

    private State.Project vote;
    private ProjectSettingActivity settings;
    private Activity voteSet;

    @Before
    public void openVoteScreen() {
        login();
        vote = project("vote");
        JsonObject q = question(vote, 2, "Best dish?", "Noodles", "Dumplings");
        synchronized (server.state) {
            // This display type is set before settings opens, because the vote row is asserted
            // visible right after.
            q.getAsJsonObject("custom_attr").addProperty("disp_type", "singlevote");
        }
        settings = openSettings(vote);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vote_layout).getVisibility());
        click(settings, R.id.vote_layout);
        voteSet = follow(settings);
        assertEquals(VoteSetActivity.class, voteSet.getClass());
    }

    @Test
    public void statisticsAreSwitchedOnWithAnInitialTotal() {
        click(voteSet, R.id.vote_sw);
        ((EditText) voteSet.findViewById(R.id.init_num_total)).setText("100");
        click(voteSet, R.id.right_btn);
        back(settings, voteSet);

        assertEquals("1", setting(vote, "vote_statistics_primary_switch"));
        assertEquals("1", setting(vote, "show_vote_rank"));
        synchronized (server.state) {
            assertEquals(100, vote.settings.getAsJsonObject("vote_init_amount").get("total").getAsInt());
        }
        // Switching statistics on also makes the vote-rank row visible in settings.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vote_rank_layout).getVisibility());
    }

    @Test
    public void aFourthFigureIsNotTicked() {
        click(voteSet, R.id.vote_sw);
        CheckBox today = voteSet.findViewById(R.id.choose_today_num);
        // For the check below to hold, the other three figures must already be ticked once the
        // switch is on.
        today.performClick();
        settle();

        assertFalse(today.isChecked());
    }
}
