/*
 * Each test starts from a signed-in project holding one question. It opens the project editor,
 * passes the first-use tips and taps the add label to reach QuestionTypePickerActivity. From there
 * a type is picked and its editor is reached through the project editor, or questions are ticked
 * in the bank list or its search results and added. Checks read the project's questions back in
 * stored order, so each new question must land after the seeded "Your name".
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import survey.standin.State;

/**
 * Adding questions in the native editor: by type through the type picker and its
 * editor, and from the question bank.
 */
public class QuestionTypePickerActivityTest extends ProjectTestBase {

    private State.Project project;
    private EditProjectActivityV2 editor;
    private Activity picker;

    @Before
    public void openPicker() {
        login();
        project = project("survey");
        question(project, 6, "Your name");
        editor = openEditor(project);
        follow(editor); // the first-use tips
        tap(editor.getWindow().getDecorView(), "添加题目");
        picker = follow(editor);
        assertEquals(QuestionTypePickerActivity.class, picker.getClass());
    }

    @Test
    public void singleChoiceIsAddedByType() {
        tap(picker.getWindow().getDecorView(), "单选");
        // The editor for the picked type is looked for only after going back to the project editor
        // and a later(300) step. follow(editor) then returns it, so that editor is started from
        // the project editor, not from the picker.
        back(editor, picker);
        later(300);
        Activity single = follow(editor);
        assertEquals(VoteQuestionActivityV2.class, single.getClass());

        ((EditText) single.findViewById(R.id.title_edt)).setText("Where shall we eat?");
        // A new single-choice editor must already show at least two choice rows, since children 0
        // and 1 are filled without adding any.
        ViewGroup choices = single.findViewById(R.id.choice_linear);
        ((EditText) choices.getChildAt(0).findViewById(R.id.choice_edt)).setText("Noodles");
        ((EditText) choices.getChildAt(1).findViewById(R.id.choice_edt)).setText("Dumplings");
        click(single, R.id.save);

        List<JsonObject> qs = questions(project);
        // The seeded question stays at index 0 and the new one is appended at index 1. It is
        // stored with question_type 2 and with "Dumplings" as the title of its second option.
        assertEquals(2, qs.size());
        assertEquals("Where shall we eat?", qs.get(1).get("title").getAsString());
        assertEquals(2, qs.get(1).get("question_type").getAsInt());
        assertEquals("Dumplings", qs.get(1).getAsJsonArray("option_list").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void goodsIsAddedWithoutTheRecommendTitle() {
        // The goods label is taken from the question_type_goods string resource rather than
        // written as a literal.
        tap(picker.getWindow().getDecorView(), picker.getString(R.string.question_type_goods));
        back(editor, picker);
        later(300);
        Activity goods = follow(editor);
        assertEquals(GoodsQuestionActivity.class, goods.getClass());

        // The goods editor's title box must not open holding the nps_title_default text.
        assertNotEquals(goods.getString(R.string.nps_title_default),
                ((EditText) goods.findViewById(R.id.title_edt)).getText().toString());
    }

    /**
     * Collects the titles of the project's questions in stored order, so the bank tests can
     * compare whole lists.
     */
    private List<String> titles() {
        List<String> out = new java.util.ArrayList<>();
        for (JsonObject q : questions(project)) out.add(q.get("title").getAsString());
        return out;
    }

    @Test
    public void bankQuestionIsAdded() {
        // Switches the picker to its question bank before the tabs are used.
        click(picker, R.id.q_store_txt);
        later(300);
        // the category tabs turn the bank's pages
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(R.id.tab_layout)).getChildAt(0);
        // Tapping the second tab must move the ViewPager to page 1. Tapping the first tab then
        // returns to page 0, whose list supplies the entry ticked next.
        tabs.getChildAt(1).performClick();
        later(300);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.vp)).getCurrentItem());
        tabs.getChildAt(0).performClick();
        later(300);
        android.widget.ListView list = picker.findViewById(R.id.list);
        // Ticks the first entry of the bank list, and settle runs before add_txt is clicked.
        list.getChildAt(0).findViewById(R.id.select_img).performClick();
        settle();
        click(picker, R.id.add_txt);

        // The first bank entry becomes the second question, with "女" as the title of its second
        // option.
        assertEquals(java.util.Arrays.asList("Your name", "您的性别是？"), titles());
        assertEquals("女", questions(project).get(1).getAsJsonArray("option_list").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void bankSearchFindsAndAddsAQuestion() {
        click(picker, R.id.search_img);
        EditText search = picker.findViewById(R.id.search_edt);
        // The search for "满意" is run through the search IME action and must return exactly two
        // results. The second result is ticked and added through add_txt2, which is a different
        // button from the bank list's add_txt.
        search.setText("满意");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        later(300);
        android.widget.ListView results = picker.findViewById(R.id.search_result_list);
        assertEquals(2, results.getAdapter().getCount());
        results.getChildAt(1).findViewById(R.id.select_img).performClick();
        settle();
        click(picker, R.id.add_txt2);

        assertEquals(java.util.Arrays.asList("Your name", "您对哪些方面满意？"), titles());
    }
}
