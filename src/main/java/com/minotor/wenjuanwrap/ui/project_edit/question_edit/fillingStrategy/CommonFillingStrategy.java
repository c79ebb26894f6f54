/*
 * Produces the setting items for a general fill-in question: an optional answer-score item first,
 * then required-answer, font-size and content-limit in that order. Whether the score item appears
 * is decided by the interface's supportScoreSet, from the name and test flag given to the
 * constructor.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

public class CommonFillingStrategy implements IFillingQuestionSetting {
    private boolean isTest;
    private String chineseName;
    public CommonFillingStrategy(String chineseName,boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        if (supportScoreSet(chineseName,isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        settings.add(QSetType.MustAnswer);
        settings.add(QSetType.FontSize);
        settings.add(QSetType.ContentLimit);
        return settings;
    }
}
