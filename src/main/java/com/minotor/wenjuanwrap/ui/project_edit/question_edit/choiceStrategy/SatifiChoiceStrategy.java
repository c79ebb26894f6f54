/*
 * Returns fixed setting lists that ignore question type and test mode: MustAnswer, OptionScore and
 * Jump for the question, and only ShowRandom for options.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//满意度题：必答题，选项得分，题目跳转
public class SatifiChoiceStrategy implements IQuestionSetting {
    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        settings.add(QSetType.MustAnswer);
        // Scores are set per option here rather than through AnswerScore.
        settings.add(QSetType.OptionScore);
        settings.add(QSetType.Jump);
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        settings.add(QSetType.ShowRandom);
        return settings;
    }
}
