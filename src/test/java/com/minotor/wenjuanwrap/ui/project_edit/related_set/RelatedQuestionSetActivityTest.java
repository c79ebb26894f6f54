package com.minotor.wenjuanwrap.ui.project_edit.related_set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;

import org.junit.Test;

import survey.standin.State;

/**
 * Related (display) logic: a later choice question is related to an earlier one on
 * the related screen; the relation is stored with the question.
 */
public class RelatedQuestionSetActivityTest extends ProjectTestBase {

    @Test
    public void laterQuestionIsRelatedToAnEarlierOne() {
        login();
        State.Project project = project("survey");
        JsonObject q1 = question(project, 3, "Which days?", "Mon", "Tue");
        JsonObject q2 = question(project, 2, "Which day is best?", "Mon", "Tue");
        relateTheSecondQuestionToTheFirst(project);

        JsonObject saved = stored(project, q2);
        assertEquals(q1.get("question_id").getAsString(), saved.getAsJsonArray("related_question_id_list").get(0).getAsString());
    }

    /** A later question stored without a related list does not stop the pick. */
    @Test
    public void relatingWorksWithALaterQuestionWithoutARelatedList() {
        login();
        State.Project project = project("survey");
        JsonObject q1 = question(project, 3, "Which days?", "Mon", "Tue");
        JsonObject q2 = question(project, 2, "Which day is best?", "Mon", "Tue");
        JsonObject q3 = question(project, 2, "Which time?", "Noon", "Night");
        synchronized (server.state) {
            q3.remove("related_question_list");
        }
        relateTheSecondQuestionToTheFirst(project);

        assertEquals(q1.get("question_id").getAsString(), stored(project, q2).getAsJsonArray("related_question_id_list").get(0).getAsString());
    }

    /** From the editor's list, the second question's related screen picks the first question; all is saved. */
    private void relateTheSecondQuestionToTheFirst(State.Project project) {
        EditProjectActivityV2 list = openEditor(project);
        follow(list);
        row(list, 3).performClick();
        later(50);
        Activity editor = follow(list);
        tap(editor.getWindow().getDecorView(), "关联题目");
        later(50);
        Activity related = follow(editor);
        assertEquals(RelatedQuestionSetActivity.class, related.getClass());
        ((ListView) related.findViewById(R.id.order_list)).findViewById(R.id.start_linear).performClick();
        settle();
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        click(related, R.id.right_btn);
        back(editor, related);
        click(editor, R.id.save);
    }
}
