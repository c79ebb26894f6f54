/*
 * Gives an email question its setting items: answer-score, only when the test flag is set and
 * supportScoreSet accepts the stored name, followed by the required-answer item, which is always
 * present.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

public class EmailStrategy implements IFillingQuestionSetting {
    private boolean isTest;
    private String chineseName;
    public EmailStrategy(String chineseName,boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        if (supportScoreSet(chineseName,isTest))
            settings.add(QSetType.AnswerScore);
        settings.add(QSetType.MustAnswer);
        return settings;
    }
}
