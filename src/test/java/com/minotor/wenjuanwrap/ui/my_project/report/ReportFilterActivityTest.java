/*
 * Drives the report answer filter screens. The filter screen is started directly, after the
 * project's questions are put into MyProjectEditDepository as its callers do. The question picker
 * and the choice editor then build a condition, which is saved to the project on the server and
 * shown again when the screen reopens. questionsOf loads the questions from the project's
 * structure request and copies each one's id in from its page.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Test;

import java.util.ArrayList;

import survey.standin.State;

/**
 * The report answer filter, whose screens nothing in the tree starts. The filter screen
 * is started as Android starts it, with the project's questions handed over the way its callers
 * hand them (MyProjectEditDepository, filled from the project's own structure request); a choice
 * condition is picked through the question list and the choice editor, and saved.
 */
public class ReportFilterActivityTest extends ProjectTestBase {

    /** The project's questions, read as ProjectDataActivity.getProjectDetail reads them. */
    static ArrayList<ProjectResponseData.Question_list> questionsOf(String pid) {
        // Pages and questions are read in order, and the j-th question takes the j-th id from its
        // page's question_id_list, so the two lists must be the same length. If the request fails,
        // the list comes back empty.
        ArrayList<ProjectResponseData.Question_list> out = new ArrayList<>();
        Api.editProject(Caches.getString(CacheKey.USER_ID), pid).execute(new Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData data) {
                for (ProjectResponseData.Questionpage_list page : data.getData().getQuestionpage_list()) {
                    for (int j = 0; j < page.getQuestion_list().size(); j++) {
                        page.getQuestion_list().get(j).setQuestion_id(page.getQuestion_id_list().get(j));
                        out.add(page.getQuestion_list().get(j));
                    }
                }
            }
        });
        settle();
        return out;
    }

    private Activity filters(State.Project p) {
        // The questions go into MyProjectEditDepository before the screen starts, because the
        // intent carries only the project id.
        MyProjectEditDepository.setQuestions(questionsOf(p.id));
        Intent intent = intent(ReportFilterActivity.class);
        intent.putExtra("projectionId", p.id);
        return start(ReportFilterActivity.class, intent);
    }

    @Test
    public void filtersTheReportByAChoice() {
        State.Project p = new ProjectDataActivityTest().quiz();
        Activity filter = filters(p);
        assertTrue(texts(filter.getWindow().getDecorView()).contains("请选择题目"));
        // Save stays disabled until a condition has been chosen.
        assertTrue(!filter.findViewById(R.id.save_txt).isEnabled());

        tap(filter.getWindow().getDecorView(), "请选择题目");
        Activity select = follow(filter);
        assertTrue(select instanceof ReportFilterSelectQuestionActivity);
        // Rows are labelled with Q, the question number and the title, so 2 + 2 appears as "Q2.2 +
        // 2 = ?".
        tap(select.getWindow().getDecorView(), "Q2.2 + 2 = ?");
        Activity choice = follow(select);
        assertTrue(choice instanceof ChoiceFilterActivity);
        click(choice, R.id.content_layout);
        Dialog picker = shownDialog();
        // The options of 2 + 2 are "3" and "4", so turning the wheel to 1 picks "4".
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        assertTrue(texts(choice.getWindow().getDecorView()).contains("4"));
        click(choice, R.id.sure_txt);
        // Going back from the choice editor also finishes the question picker, so the filter
        // screen shows the new condition.
        back(select, choice);
        assertTrue(select.isFinishing());
        assertTrue(texts(filter.getWindow().getDecorView()).toString(), texts(filter.getWindow().getDecorView()).toString().contains("选中：4"));

        // Saving closes the screen and stores the condition under key "3", with the question's id
        // and the id of option "4".
        click(filter, R.id.save_txt);
        assertTrue(filter.isFinishing());
        String q2 = p.questions().get(1).get("question_id").getAsString();
        String four = p.questions().get(1).getAsJsonArray("option_list").get(1).getAsJsonObject().get("id").getAsString();
        JsonElement saved;
        synchronized (server.state) {
            saved = p.reportFilter.get("3");
        }
        assertTrue(String.valueOf(saved), saved != null && saved.toString().contains("\"" + q2 + "\"") && saved.toString().contains("\"" + four + "\""));

        // Opened again, the screen shows the saved condition.
        Activity again = filters(p);
        assertTrue(texts(again.getWindow().getDecorView()).toString().contains("选中：4"));
    }
}
