/*
 * Builds the setting lists for drop-down questions. getSettings never adds MultiSelect, so it
 * gives at most AnswerScore, MustAnswer and Jump, in that order.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//下拉题：答案得分设置，必答题，题目跳转
public class DropDownChoiceStrategy implements IQuestionSetting {
    private String chineseName;
    //是否是测试模式
    private boolean isTest ;

    public DropDownChoiceStrategy(String chineseName, boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        // AnswerScore needs both test mode and scoring support for the type name; outside test
        // mode the type name is not checked at all.
        if (supportScoreSet(chineseName,isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        settings.add(QSetType.MustAnswer);
        if (supportJumpSet(chineseName)) {
            settings.add(QSetType.Jump);
        }
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        // ShowRandom is always offered for options, while Related depends on the type name.
        settings.add(QSetType.ShowRandom);
        if (supportRelated(chineseName))
            settings.add(QSetType.Related);
        return settings;
    }
}
