/*
 * Pins down three helpers in QuestionStructUtil, each fed with hand-built data and checked on its
 * return value alone. Scene strings map to create types, with unknown and null scenes falling back
 * to NORMAL. Question types 2 and 3 get a jump strategy, other types and null get none. The
 * end-description list drops null entries and gives each condition that has no scope the project's
 * score range, split on "~".
 */
package com.minotor.wenjuanwrap.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.widget.question_set.strategy.MultipleJumpSet;
import com.minotor.wenjuanwrap.widget.question_set.strategy.SingleJumpSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's rules in QuestionStructUtil: which create type an import gets from the scene, which
 * questions have a jump strategy, and how test end descriptions are prepared for the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuestionStructUtilTest {

    @Test
    public void sceneTypesMapToTheImportCreateType() {
        // signup and form both map to SIGN, while questionnaire, survey, an unknown string and
        // null all give NORMAL, so a null scene is accepted without an exception.
        assertSame(ChoiceType.CreateType.SATIS, QuestionStructUtil.convertSceneType2CreateType("satisfaction"));
        assertSame(ChoiceType.CreateType.SIGN, QuestionStructUtil.convertSceneType2CreateType("signup"));
        assertSame(ChoiceType.CreateType.SIGN, QuestionStructUtil.convertSceneType2CreateType("form"));
        assertSame(ChoiceType.CreateType.VOTE, QuestionStructUtil.convertSceneType2CreateType("vote"));
        assertSame(ChoiceType.CreateType.TEST, QuestionStructUtil.convertSceneType2CreateType("assess"));
        assertSame(ChoiceType.CreateType.NORMAL, QuestionStructUtil.convertSceneType2CreateType("questionnaire"));
        assertSame(ChoiceType.CreateType.NORMAL, QuestionStructUtil.convertSceneType2CreateType("survey"));
        assertSame(ChoiceType.CreateType.NORMAL, QuestionStructUtil.convertSceneType2CreateType("unknown"));
        assertSame(ChoiceType.CreateType.NORMAL, QuestionStructUtil.convertSceneType2CreateType(null));
    }

    @Test
    public void singleAndMultipleChoiceQuestionsGetTheirJumpStrategyOthersNone() {
        // Type 2 gets the single-choice strategy, type 3 the multiple-choice one; type 6 and a
        // null question give null rather than throwing.
        assertTrue(QuestionStructUtil.createJumpSet(question(2)) instanceof SingleJumpSet);
        assertTrue(QuestionStructUtil.createJumpSet(question(3)) instanceof MultipleJumpSet);
        assertNull(QuestionStructUtil.createJumpSet(question(6)));
        assertNull(QuestionStructUtil.createJumpSet(null));
    }

    @Test
    public void endDescriptionsWithoutRangeGetTheProjectScoreRange() {
        // A condition created without a scope, which should take the project's range.
        TestEndDescReponseData.Condition byDefault = new TestEndDescReponseData.Condition();
        TestEndDescReponseData.Condition ranged = new TestEndDescReponseData.Condition();
        ranged.setScope(new String[]{"10", "20"});

        // The input mixes a scope-less condition, a null entry and a ranged condition; "0~100" is
        // the project's range.
        List<TestEndDescReponseData.Condition> result =
                QuestionStructUtil.processTestEndDescList(Arrays.asList(byDefault, null, ranged), "0~100");

        // The null entry is dropped, leaving two; the scope-less one gets "0~100" split into {"0",
        // "100"}, and the ranged one keeps its own {"10", "20"}.
        assertEquals(2, result.size());
        assertArrayEquals(new String[]{"0", "100"}, result.get(0).getScope());
        assertArrayEquals(new String[]{"10", "20"}, result.get(1).getScope());
    }

    @Test
    public void endDescriptionsWithoutUsableProjectRangeGetZeroRangeAndNullListGivesEmpty() {
        TestEndDescReponseData.Condition byDefault = new TestEndDescReponseData.Condition();
        List<TestEndDescReponseData.Condition> list = new ArrayList<>();
        list.add(byDefault);

        // With a null project range there is no range to split.
        List<TestEndDescReponseData.Condition> result = QuestionStructUtil.processTestEndDescList(list, null);

        // The scope-less condition falls back to {"0", "0"}, and a null list gives an empty list
        // rather than null.
        assertArrayEquals(new String[]{"0", "0"}, result.get(0).getScope());
        assertTrue(QuestionStructUtil.processTestEndDescList(null, "0~100").isEmpty());
    }

    /**
     * Only the question type is set, which is all createJumpSet is given to look at here.
     */
    private static ProjectResponseData.Question_list question(int type) {
        ProjectResponseData.Question_list question = new ProjectResponseData.Question_list();
        question.setQuestion_type(type);
        return question;
    }
}
