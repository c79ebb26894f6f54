/*
 * Builds the setting lists for age questions. getSettings returns AnswerScore only in test mode
 * when the type name allows scoring, then always MustAnswer and MultiSelect, then Jump when the
 * type name allows it. getOptionSettings returns ShowRandom, plus Related when allowed. Each call
 * builds a new list.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//年龄题：答案得分设置，必答题，多选题，题目跳转
public class AgeChoiceStrategy implements IQuestionSetting {
    /**
     * The type name is passed to the interface's default checks, which decide scoring, jump and
     * related support.
     */
    private String chineseName;
    //是否是测试模式
    private boolean isTest ;

    public AgeChoiceStrategy(String chineseName,boolean isTest) {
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
        settings.add(QSetType.MultiSelect);
        if (supportJumpSet(chineseName))
            settings.add(QSetType.Jump);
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
