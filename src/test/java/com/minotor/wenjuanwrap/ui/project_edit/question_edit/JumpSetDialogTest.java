/*
 * Sets one jump rule through the jump dialog of a single-choice editor and checks how it is
 * stored. The project holds the choice question and two fill-ins. In the dialog the second option
 * is ticked, the first jump tap moves on to the target list, and the second question row there is
 * selected. A second jump tap and a save then confirm the rule, and the stored rule must point at
 * the third question and name the No option.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Test;

import survey.standin.State;

/**
 * Jump logic: in a single-choice editor an option is set to jump to a later question;
 * the jump is stored with the question.
 */
public class JumpSetDialogTest extends ProjectTestBase {

    @Test
    public void optionJumpsToALaterQuestion() {
        login();
        State.Project project = project("survey");
        JsonObject q1 = question(project, 2, "Lunch out?", "Yes", "No");
        question(project, 6, "Where?");
        JsonObject q3 = question(project, 6, "Why not?");
        Activity editor = editFirstQuestion(project);

        tap(editor.getWindow().getDecorView(), "跳题逻辑");
        Dialog jump = shownDialog();
        RecyclerView from = jump.findViewById(R.id.recycle_list);
        // Row 1 of the option list is No, the question's second option.
        from.getChildAt(1).findViewById(R.id.choose_img).performClick();
        settle();
        tap(jump.getWindow().getDecorView(), "跳转");
        // Each jump tap is followed by 500 ms so the dialog can switch its list before the next
        // lookup.
        later(500);
        RecyclerView to = jump.findViewById(R.id.recycle_list2);
        // Row 1 here is expected to be the third question, as the next_qid check below asserts.
        to.getChildAt(1).findViewById(R.id.select_img).performClick();
        settle();
        tap(jump.getWindow().getDecorView(), "跳转");
        later(500);
        tap(jump.getWindow().getDecorView(), "保存");
        // The dialog's save and then the editor's save both come before the stored question is
        // read.
        click(editor, R.id.save);

        JsonObject saved = stored(project, q1);
        JsonObject rule = saved.getAsJsonArray("jumpconstraint_list2").get(0).getAsJsonObject();
        assertEquals(q3.get("question_id").getAsString(), rule.get("next_qid").getAsString());
        // The option id is read from the stored copy, so the rule and the option must agree after
        // saving.
        String noOption = saved.getAsJsonArray("option_list").get(1).getAsJsonObject().get("id").getAsString();
        assertEquals(noOption, rule.getAsJsonObject("condition").getAsJsonArray("condition_item_list").get(0).getAsJsonObject().get("option_id").getAsString());
    }
}
