/*
 * Ties ObservableTextView to a random-order range as an observer and checks that the tip follows
 * each count change. The view is given four questions, of which q3 can't be selected, and the
 * range runs from q1 to q4. Setting the random amount updates the valid count and the invalid
 * flag, and the registered tip shows or hides to match.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableTextViewTest {

    private ObservableTextView tip;
    /**
     * The observable range; the tip is registered on it before the start and end questions are
     * set, so it hears every change.
     */
    private RandomOrderResponseData.OrderQuestionStruct range;

    private static RandomOrderResponseData.OrderQuestion question(String id, boolean canSelect) {
        RandomOrderResponseData.OrderQuestion question = new RandomOrderResponseData.OrderQuestion();
        question.setQuestion_id(id);
        question.setCan_select(canSelect);
        return question;
    }

    @Before
    public void setUp() {
        List<RandomOrderResponseData.OrderQuestion> questions = new ArrayList<>();
        questions.add(question("q1", true));
        questions.add(question("q2", true));
        // q3 is the only question that can't be selected, so the range from q1 to q4 holds 3
        // selectable questions.
        questions.add(question("q3", false));
        questions.add(question("q4", true));
        tip = new ObservableTextView(RuntimeEnvironment.getApplication());
        tip.setSelect_info(questions);
        range = new RandomOrderResponseData.OrderQuestionStruct();
        range.addObserver(tip);
        range.setStart_question(question("q1", true));
        range.setEnd_question(question("q4", true));
    }

    @Test
    public void amountAboveTheSelectableQuestionsInTheRangeIsInvalidAndShown() {
        // 4 is more than the 3 selectable questions, so the count is invalid and the tip becomes
        // visible.
        range.setRandom("4");
        assertEquals(3, range.getValidCount());
        assertTrue(range.isCountInValid());
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void amountWithinTheRangeIsValidAndHidesTheTip() {
        // Going from 4 to 3 shows that the tip is hidden again once the count is valid.
        range.setRandom("4");
        range.setRandom("3");
        assertFalse(range.isCountInValid());
        assertEquals(View.GONE, tip.getVisibility());
    }
}
