/*
 * Builds the setting lists for ordering questions. getSettings yields an optional AnswerScore
 * (test mode only) and MustAnswer, and never MultiSelect or Jump. Options get ShowRandom, plus
 * Related when the type name allows it.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//排序题：答案得分设置，必答题
public class OrderChoiceStrategy implements IQuestionSetting {
    private String chineseName;
    //是否是测试模式
    private boolean isTest ;

    public OrderChoiceStrategy(String chineseName, boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        if (supportScoreSet(chineseName,isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        // MustAnswer is always the last entry, so the list holds one or two items.
        settings.add(QSetType.MustAnswer);
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        settings.add(QSetType.ShowRandom);
        if (supportRelated(chineseName))
            settings.add(QSetType.Related);
        return settings;
    }
}
