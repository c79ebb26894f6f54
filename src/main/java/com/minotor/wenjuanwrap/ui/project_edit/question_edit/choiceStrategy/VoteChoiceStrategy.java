/*
 * Builds the setting lists for choice questions inside a vote. They match ordinary choices, except
 * that ShowResult is always added after MultiSelect and before the optional Jump. Each call builds
 * a new list.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//投票题中的单选题跟多选题有：答案得分设置，必答题，多选设置，显示投票结果，题目跳转
public class VoteChoiceStrategy implements IQuestionSetting {
    private String chineseName;
    //是否是测试模式
    private boolean isTest ;

    public VoteChoiceStrategy(String chineseName, boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        // AnswerScore, when present, is always first, and the list holds three to five entries.
        if (supportScoreSet(chineseName,isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        settings.add(QSetType.MustAnswer);
        settings.add(QSetType.MultiSelect);
        settings.add(QSetType.ShowResult);
        if (supportJumpSet(chineseName)) {
            settings.add(QSetType.Jump);
        }
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        // Options get ShowRandom, plus Related when the type name supports it.
        settings.add(QSetType.ShowRandom);
        if (supportRelated(chineseName))
            settings.add(QSetType.Related);
        return settings;
    }
}
