/*
 * Covers the question order settings reached from the project settings screen. Setup builds a
 * three-question project and keeps its stored questions in qs. addFirstTwoAsRange adds one range
 * on an order screen, from the first to the second question. Results are read from the settings
 * order_1 (random draw), order_2 (shuffle) and order_3 (assessment draw by type), together with
 * random_switch, disrupt_switch and random_question_group. One test checks that the random draw
 * screen will not open while shuffle is on.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.ProjectSettingActivity;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import survey.standin.State;

/**
 * Random question order and shuffled ranges: a range picked on the order screen is
 * saved on the server and the settings screen shows it as set; the two can't be on together.
 */
public class QuestionOrderSetActivityTest extends ProjectTestBase {

    private State.Project project;
    /**
     * The stored questions in project order, used to check the question_id values saved in ranges.
     */
    private List<JsonObject> qs;

    @Before
    public void projectWithThreeQuestions() {
        login();
        project = project("survey");
        question(project, 2, "Lunch?", "Yes", "No");
        question(project, 3, "Which days?", "Mon", "Tue");
        question(project, 6, "Anything else?");
        qs = questions(project);
    }

    /** Adds a range on the order screen: the first question as start, the second as end. */
    private void addFirstTwoAsRange(Activity order) {
        ListView list = order.findViewById(R.id.order_list);
        // Adds a new empty range row to the order list before its start and end are picked.
        click(order, R.id.add_new_txt);
        list.findViewById(R.id.start_linear).performClick();
        later(50);
        // The start picker is confirmed without turning its wheel, so its first entry, the first
        // question, is the start.
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        list.findViewById(R.id.end_linear).performClick();
        later(50);
        Dialog picker = shownDialog();
        // Turning the end wheel by one picks the second question as the end.
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
    }

    /**
     * Returns the first range under settings order_ plus the type, read while holding the lock:
     * "1" for the random draw, "2" for shuffle.
     */
    private JsonObject firstRange(String type) {
        synchronized (server.state) {
            return project.settings.getAsJsonObject("order_" + type).getAsJsonArray("ranges").get(0).getAsJsonObject();
        }
    }

    @Test
    public void randomDrawFromARangeIsSaved() {
        ProjectSettingActivity settings = openSettings(project);
        click(settings, R.id.random_q_layout);
        Activity order = follow(settings);
        assertEquals(RandomQuestionOrderSetActivity.class, order.getClass());

        addFirstTwoAsRange(order);
        EditText count = order.findViewById(R.id.edit);
        // The draw count starts at the range's size: q1 to q2 is 2 questions.
        assertEquals("2", count.getText().toString());
        // Draws 1 of those 2.
        count.setText("1");
        click(order, R.id.right_btn);
        // Waits for the save before going back to settings.
        later(600);
        back(settings, order);

        assertEquals("on", setting(project, "random_switch"));
        JsonObject range = firstRange("1");
        assertEquals(qs.get(0).get("question_id").getAsString(), range.get("start_question_id").getAsString());
        assertEquals(qs.get(1).get("question_id").getAsString(), range.get("end_question_id").getAsString());
        // The draw count is stored as random_num "1".
        assertEquals("1", range.get("random_num").getAsString());
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.random_q_txt)).getText().toString());
    }

    @Test
    public void shuffledRangeIsSaved() {
        ProjectSettingActivity settings = openSettings(project);
        click(settings, R.id.random_disturb_layout);
        Activity order = follow(settings);
        assertEquals(DisruptQuestionOrderSetActivity.class, order.getClass());

        addFirstTwoAsRange(order);
        click(order, R.id.right_btn);
        later(600);
        back(settings, order);

        assertEquals("on", setting(project, "disrupt_switch"));
        // The shuffle range is stored in order_2 and ends at the second question.
        assertEquals(qs.get(1).get("question_id").getAsString(), firstRange("2").get("end_question_id").getAsString());
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.random_disturb_txt)).getText().toString());
    }

    @Test
    public void randomOrderCannotBeOpenedWhileShuffleIsOn() {
        synchronized (server.state) {
            // Shuffle is switched on before settings open.
            project.settings.addProperty("disrupt_switch", "on");
        }
        ProjectSettingActivity settings = openSettings(project);

        click(settings, R.id.random_q_layout);

        // No screen is started; a dialog explains that shuffle is already set.
        assertEquals(null, follow(settings));
        assertTrue(dialogText(), dialogText().contains("您已设置打乱题目顺序"));
    }

    @Test
    public void testDrawsByQuestionType() {
        State.Project test = project("assess");
        // Two questions are built with the same type value and one with another, so grouping by
        // type gives two groups.
        question(test, 2, "2 + 2 = ?", "3", "4");
        question(test, 2, "3 + 3 = ?", "6", "7");
        question(test, 3, "Even numbers?", "2", "3");
        ProjectSettingActivity settings = openSettings(test);
        click(settings, R.id.test_random_q_layout);
        Activity order = follow(settings);
        assertEquals(TestRandomQuestionOrderSetActivity.class, order.getClass());

        tap(order.getWindow().getDecorView(), order.getString(R.string.random_type));
        Dialog types = shownDialog();
        ListView typeList = types.findViewById(R.id.list);
        // Picks the second entry of the type list, which the test expects to store
        // random_question_group "on".
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        types.findViewById(R.id.sure_txt).performClick();
        settle();
        click(order, R.id.right_btn);
        // Saving asks for confirmation before it writes.
        tap(shownDialog().getWindow().getDecorView(), order.getString(R.string.ok));
        later(600);
        back(settings, order);

        assertEquals("on", setting(test, "random_switch"));
        assertEquals("on", setting(test, "random_question_group"));
        synchronized (server.state) {
            // order_3 ends up with 2 ranges, one for each group.
            assertEquals(2, test.settings.getAsJsonObject("order_3").getAsJsonArray("ranges").size());
        }
    }
}
