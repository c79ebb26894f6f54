/*
 * Seeds three single-choice questions on an assessment project. The score screen from
 * openScoreSettings sets the first question's correct answer and a score of 5, then its copy row
 * opens GroupScoreSetActivity. There a new range is added, its start is confirmed as offered, its
 * end wheel is moved one step, and right_btn applies the copy.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Test;

import survey.standin.State;

/**
 * Copying a score to a group of questions: the score of the first question is applied
 * to the range of the other two on the server.
 */
public class GroupScoreSetActivityTest extends ProjectTestBase {

    @Test
    public void scoreIsCopiedToARangeOfQuestions() {
        login();
        State.Project test = project("assess");
        question(test, 2, "2 + 2 = ?", "3", "4");
        JsonObject q2 = question(test, 2, "3 + 3 = ?", "6", "7");
        JsonObject q3 = question(test, 2, "4 + 4 = ?", "8", "9");
        Activity[] screens = openScoreSettings(test);
        Activity scores = screens[1];
        tap(scores.getWindow().getDecorView(), "正确答案");
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        // The score typed on the first question is the value the copy must spread to the range.
        rowEdit(scores, "分值").setText("5");

        click(scores, R.id.score_copy_item);
        Activity group = follow(scores);
        assertEquals(GroupScoreSetActivity.class, group.getClass());
        ListView list = group.findViewById(R.id.order_list);
        click(group, R.id.add_new_txt);
        list.findViewById(R.id.start_linear).performClick();
        later(50);
        shownDialog().findViewById(R.id.finish_txt).performClick();
        later(50);
        list.findViewById(R.id.end_linear).performClick();
        later(50);
        Dialog end = shownDialog();
        // The end wheel is turned by 1 from where it opens. The asserts then expect both the
        // second and third questions to hold total_score "5.0", a decimal string even though "5"
        // was typed.
        turnWheel((WheelView) end.findViewById(R.id.wheelView), 1);
        end.findViewById(R.id.finish_txt).performClick();
        later(50);
        click(group, R.id.right_btn);

        assertEquals("5.0", attr(stored(test, q2), "total_score"));
        assertEquals("5.0", attr(stored(test, q3), "total_score"));
    }
}
