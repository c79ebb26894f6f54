/*
 * Lists the setting items for a mobile-number question: an answer-score item when the test flag is
 * set and QuestionStructUtil accepts the name, then required-answer and the one-phone item, in
 * that order.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

public class MobileStrategy implements IFillingQuestionSetting {
    private boolean isTest;
    private String chineseName;
    public MobileStrategy(String chineseName,boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();

        if (supportScoreSet(chineseName, isTest))
            settings.add(QSetType.AnswerScore);
        settings.add(QSetType.MustAnswer);
        settings.add(QSetType.OnePhone);
        return settings;
    }
}
