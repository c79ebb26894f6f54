/*
 * Each test seeds one question on an assessment project and opens its score screen through
 * openScoreSettings. The returned array holds the question editor at index 0 and the score screen
 * at index 1. Answers and scores are set there or on a further screen it opens, then saveThrough
 * goes back to the editor and clicks its save before the stored question is read. The refusal
 * tests instead check that the score screen stays open and shows the score_answer_empty text.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * Answers and scores of a test's questions, set on the score
 * screens the question editors open from their "答案与分值" row; the editor then stores them.
 */
public class ScoreAnswerActivitiesTest extends ProjectTestBase {

    private State.Project test;

    @Before
    public void signIn() {
        login();
        test = project("assess");
    }

    /** Hands the score screen's result back to the question editor and saves the question. */
    private void saveThrough(Activity editor, Activity scores) {
        // The order is right_btn on the score screen, then back to the editor, then the editor's
        // save. Tests read the stored question only after all three steps.
        click(scores, R.id.right_btn);
        back(editor, scores);
        click(editor, R.id.save);
    }

    @Test
    public void singleChoiceCorrectAnswerAndScore() {
        JsonObject q = question(test, 2, "2 + 2 = ?", "3", "4");
        Activity[] screens = openScoreSettings(test);
        assertEquals(SingleChoiceScoreAnswerActivity.class, screens[1].getClass());

        tap(screens[1].getWindow().getDecorView(), "正确答案");
        Dialog picker = shownDialog();
        // Turning the answer wheel by 1 and confirming marks option 1 ("4") correct, as asserted
        // below.
        turnWheel((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        rowEdit(screens[1], "分值").setText("5");
        saveThrough(screens[0], screens[1]);

        JsonObject saved = stored(test, q);
        // Option 1 gets is_correct "1" and score 5, while option 0 gets no is_correct at all
        // (null, not "0"). Scores are parsed as doubles, so "5" and "5.0" both pass.
        assertEquals("1", optionAttr(saved, 1, "is_correct"));
        assertEquals(5.0, Double.parseDouble(optionAttr(saved, 1, "score")), 0.001);
        assertEquals(null, optionAttr(saved, 0, "is_correct"));
        assertEquals("only_one", attr(saved, "calculation"));
        assertEquals(5.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    @Test
    public void singleChoiceNeedsItsAnswer() {
        question(test, 2, "2 + 2 = ?", "3", "4");
        Activity[] screens = openScoreSettings(test);
        rowEdit(screens[1], "分值").setText("5");
        // A score is filled but no correct answer was picked, so right_btn must be refused with
        // score_answer_empty shown in the dialog.
        click(screens[1], R.id.right_btn);

        assertFalse(screens[1].isFinishing());
        assertTrue(dialogText(), dialogText().contains(screens[1].getString(R.string.score_answer_empty)));
    }

    @Test
    public void fillInAnswerIsTypedOnTheTextScreen() {
        JsonObject q = displayed(test, 6, null, "Capital of France?", "A1");
        Activity[] screens = openScoreSettings(test);
        assertEquals(FillingScoreAnswerActivity.class, screens[1].getClass());

        // For a fill-in, the answer row opens ContentSetActivity instead of a dialog. The typed
        // text becomes option 0's correct_answer, with answer_match complete_same.
        tap(screens[1].getWindow().getDecorView(), "正确答案");
        Activity text = follow(screens[1]);
        assertEquals(ContentSetActivity.class, text.getClass());
        ((EditText) text.findViewById(R.id.edit)).setText("Paris");
        click(text, R.id.right_btn);
        back(screens[1], text);
        rowEdit(screens[1], "分值").setText("2");
        saveThrough(screens[0], screens[1]);

        JsonObject saved = stored(test, q);
        assertEquals("Paris", optionAttr(saved, 0, "correct_answer"));
        assertEquals("complete_same", attr(saved, "answer_match"));
        assertEquals(2.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    @Test
    public void uploadIsScoredByHand() {
        JsonObject q = displayed(test, 95, "image_upload", "Upload your drawing");
        Activity[] screens = openScoreSettings(test);
        assertEquals(UploadScoreAnswerActivity.class, screens[1].getClass());

        ((EditText) screens[1].findViewById(R.id.artificial_item).findViewById(R.id.editText)).setText("10");
        saveThrough(screens[0], screens[1]);

        JsonObject saved = stored(test, q);
        assertEquals("manual_score", attr(saved, "calculation"));
        assertEquals(10.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    @Test
    public void answerAnalysisIsKeptWithTheQuestion() {
        JsonObject q = question(test, 2, "2 + 2 = ?", "3", "4");
        Activity[] screens = openScoreSettings(test);
        // The analysis is written and closed before the answer and score are set, so it must
        // survive the later edits on the score screen.
        click(screens[1], R.id.analyse_item);
        Activity analysis = follow(screens[1]);
        assertEquals(AnswerAnalyseSetActivity.class, analysis.getClass());
        ((EditText) analysis.findViewById(R.id.edit)).setText("Two plus two makes four.");
        click(analysis, R.id.right_btn);
        back(screens[1], analysis);
        tap(screens[1].getWindow().getDecorView(), "正确答案");
        // The answer dialog is confirmed without turning the wheel, accepting its first offered
        // choice.
        shownDialog().findViewById(R.id.finish_txt).performClick();
        settle();
        rowEdit(screens[1], "分值").setText("5");
        saveThrough(screens[0], screens[1]);

        // The check uses contains, so the stored analysis may wrap the typed text in further
        // content.
        assertTrue(attr(stored(test, q), "answer_analysis"), attr(stored(test, q), "answer_analysis").contains("Two plus two makes four."));
    }

    @Test
    public void multipleChoiceAnswersAreTicked() {
        JsonObject q = question(test, 3, "Even numbers?", "2", "3", "4");
        Activity[] screens = openScoreSettings(test);
        assertEquals(MultipleChoiceScoreAnswerActivity.class, screens[1].getClass());

        tap(screens[1].getWindow().getDecorView(), "正确答案");
        Activity answers = follow(screens[1]);
        assertEquals(MultipleScoreSetActivity.class, answers.getClass());
        android.widget.ListView list = answers.findViewById(R.id.list);
        // Rows 0 and 2 ("2" and "4") are ticked and row 1 is left. The stored question must mark
        // options 0 and 2 correct, leave option 1 without is_correct, and use select_all.
        list.getChildAt(0).findViewById(R.id.img).performClick();
        list.getChildAt(2).findViewById(R.id.img).performClick();
        click(answers, R.id.right_btn);
        back(screens[1], answers);
        rowEdit(screens[1], "分值").setText("4");
        saveThrough(screens[0], screens[1]);

        JsonObject saved = stored(test, q);
        assertEquals("1", optionAttr(saved, 0, "is_correct"));
        assertEquals(null, optionAttr(saved, 1, "is_correct"));
        assertEquals("1", optionAttr(saved, 2, "is_correct"));
        assertEquals("select_all", attr(saved, "calculation"));
        assertEquals(4.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    @Test
    public void multipleChoiceScoreOfADotIsRefused() {
        question(test, 3, "Even numbers?", "2", "3", "4");
        Activity[] screens = openScoreSettings(test);
        tap(screens[1].getWindow().getDecorView(), "正确答案");
        Activity answers = follow(screens[1]);
        ((android.widget.ListView) answers.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.img).performClick();
        click(answers, R.id.right_btn);
        back(screens[1], answers);
        // A lone dot counts as no score: right_btn is refused with the same score_answer_empty
        // message as a missing answer.
        rowEdit(screens[1], "分值").setText(".");
        click(screens[1], R.id.right_btn);

        assertFalse(screens[1].isFinishing());
        assertTrue(dialogText(), dialogText().contains(screens[1].getString(R.string.score_answer_empty)));
    }

    @Test
    public void scoreChoiceOptionPastIntRangeIsCleared() {
        displayed(test, 2, "score_single", "Agree?", "不同意", "同意");
        Activity editor = editFirstQuestion(test);
        // For a score_single question, the option score screen is opened from the editor itself,
        // not through openScoreSettings.
        tap(editor.getWindow().getDecorView(), "选项分值");
        later(50);
        Activity scores = follow(editor);
        assertEquals(MultipleScoreSetActivity.class, scores.getClass());
        EditText score = ((android.widget.ListView) scores.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.edit);
        // 12345678901 is past int's maximum of 2147483647, so the box must end up empty instead of
        // holding it.
        score.setText("12345678901");
        assertEquals("", score.getText().toString());
    }

    @Test
    public void scaleValuesGetTheirScores() {
        JsonObject q = withAttrs(displayed(test, 50, "scale", "How sure are you?", "A1"), "min_answer_num", "1", "max_answer_num", "3");
        Activity[] screens = openScoreSettings(test);
        assertEquals(ScaleScoreAnswerActivity.class, screens[1].getClass());

        tap(screens[1].getWindow().getDecorView(), "选项分值");
        Activity values = follow(screens[1]);
        assertEquals(ScaleScoreSetActivity.class, values.getClass());
        android.widget.ListView list = values.findViewById(R.id.list);
        ((EditText) list.getChildAt(2).findViewById(R.id.edit)).setText("6");
        click(values, R.id.right_btn);
        back(screens[1], values);
        saveThrough(screens[0], screens[1]);

        // The nested options object is read while holding server.state's lock, the same lock the
        // tests use when they change stored JSON directly.
        synchronized (server.state) {
            JsonObject options = stored(test, q).getAsJsonObject("custom_attr").getAsJsonObject("options");
            assertEquals(6.0, options.getAsJsonObject("2").get("score").getAsDouble(), 0.001);
        }
    }

    @Test
    public void shortAnswerKeywordsAreSetOnANewQuestion() {
        // A question is seeded first, so the new short-answer question lands at index 1, where the
        // stored copy is read below.
        question(test, 2, "2 + 2 = ?", "3", "4");
        com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectActivityV2 list = openEditor(test);
        follow(list);
        tap(list.getWindow().getDecorView(), "添加题目");
        Activity picker = follow(list);
        tap(picker.getWindow().getDecorView(), "简答");
        back(list, picker);
        later(300);
        Activity editor = follow(list);
        ((EditText) editor.findViewById(R.id.title_edt)).setText("What do plants need?");
        // A question that has never been saved can still open its score screen from the editor's
        // row.
        tap(editor.getWindow().getDecorView(), "答案与分值");
        later(50);
        Activity scores = follow(editor);
        assertEquals(ShortAnswerScoreAnswerActivity.class, scores.getClass());

        tap(scores.getWindow().getDecorView(), "关键词");
        Activity text = follow(scores);
        ((EditText) text.findViewById(R.id.edit)).setText("light;water");
        click(text, R.id.right_btn);
        back(scores, text);
        rowEdit(scores, "分值").setText("6");
        saveThrough(editor, scores);

        JsonObject saved = questions(test).get(1);
        assertEquals("What do plants need?", saved.get("title").getAsString());
        assertEquals("short_answer", attr(saved, "disp_type"));
        assertEquals("light;water", optionAttr(saved, 0, "correct_answer"));
        assertEquals(6.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    /** Sets the answer of each blank on the blanks screen the score screen opens, then the score. */
    private void answerBlanks(Activity[] screens, Class<?> blanksScreen, String... answers) {
        // Blank i's text box is child i of content_layout, so answers must be given in blank
        // order. The score is always 4.
        tap(screens[1].getWindow().getDecorView(), "正确答案");
        Activity blanks = follow(screens[1]);
        assertEquals(blanksScreen, blanks.getClass());
        android.view.ViewGroup items = blanks.findViewById(R.id.content_layout);
        for (int i = 0; i < answers.length; i++) {
            ((EditText) items.getChildAt(i).findViewById(R.id.item_edt)).setText(answers[i]);
        }
        click(blanks, R.id.right_btn);
        back(screens[1], blanks);
        rowEdit(screens[1], "分值").setText("4");
        saveThrough(screens[0], screens[1]);
    }

    @Test
    public void horizontalBlanksGetTheirAnswers() {
        // horz_blank_content names the seeded options A1 and A2 in braces, and one answer is
        // passed for each. Option 1's correct_answer must come back as "two".
        JsonObject q = withAttrs(displayed(test, 95, "horz_blank", "Fill in", "A1", "A2"), "horz_blank_style", "underscore",
                "horz_blank_content", "{A1} plus {A2}");
        Activity[] screens = openScoreSettings(test);
        assertEquals(HorzFillingScoreAnswerActivity.class, screens[1].getClass());

        answerBlanks(screens, HorzFillingAnswerSetActivity.class, "two", "two");

        JsonObject saved = stored(test, q);
        assertEquals("two", optionAttr(saved, 1, "correct_answer"));
        assertEquals(4.0, Double.parseDouble(attr(saved, "total_score")), 0.001);
    }

    @Test
    public void multipleBlanksGetTheirAnswers() {
        // Two labelled blanks; each answer is stored on the option with the same index.
        JsonObject q = displayed(test, 95, null, "Name the colours", "Sky", "Grass");
        Activity[] screens = openScoreSettings(test);
        assertEquals(MultipleFillingScoreAnswerActivity.class, screens[1].getClass());

        answerBlanks(screens, MultipleFillingAnswerSetActivity.class, "blue", "green");

        JsonObject saved = stored(test, q);
        assertEquals("blue", optionAttr(saved, 0, "correct_answer"));
        assertEquals("green", optionAttr(saved, 1, "correct_answer"));
    }
}
