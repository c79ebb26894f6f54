/*
 * Builds the setting items for a scale question: getSettings returns the question-level items in a
 * fixed display order, and getOptionSettings returns the per-option items. Both depend on the name
 * and test flag given at construction, through default checks inherited from IQuestionSetting.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.commonStrategy;

import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.IQuestionSetting;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

public class ScaleStrategy implements IQuestionSetting {
    private boolean isTest;
    private boolean isSatifi;
    private String chineseName;
    public ScaleStrategy(String chineseName,boolean isTest,boolean isSatisfi) {
        this.isTest = isTest;
        this.isSatifi = isSatisfi;
        this.chineseName = chineseName;
    }
    /**
     * With this constructor the satisfaction flag stays at its default of false.
     */
    public ScaleStrategy(String chineseName,boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        // The score item is added first only when the inherited check accepts this name and test
        // flag; the other five items are always added after it.
        if (supportScoreSet(chineseName, isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        settings.add(QSetType.MustAnswer);
        settings.add(QSetType.ScaleTag);
        settings.add(QSetType.ScaleAmount);
        settings.add(QSetType.ScaleStart);
        settings.add(QSetType.ScaleStyle);
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        // With no linking support for this name, the result is an empty list, not null.
        if (supportRelated(chineseName)) {
            settings.add(QSetType.Related);
        }
        return settings;
    }
}
