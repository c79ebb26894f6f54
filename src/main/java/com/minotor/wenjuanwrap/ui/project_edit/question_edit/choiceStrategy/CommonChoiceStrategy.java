/*
 * Builds the setting lists for ordinary choice questions in the same way as the other name-based
 * strategies. The one difference is that MultiSelect is left out for a listening single-choice
 * question in test mode. Each call returns a new list.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//普通多选题：答案得分设置，必答题，多选题，题目跳转
public class CommonChoiceStrategy implements IQuestionSetting {
    private String chineseName;
    private boolean isListening_single;
    //是否是测试模式
    private boolean isTest ;

    public CommonChoiceStrategy(String chineseName, boolean isTest) {
        this.isTest = isTest;
        this.chineseName = chineseName;
    }

    /**
     * The two-argument constructor leaves isListening_single false, so questions built that way
     * always get MultiSelect.
     */
    public CommonChoiceStrategy(String chineseName, boolean isTest,boolean isListening_single) {
        this.isTest = isTest;
        this.isListening_single = isListening_single;
        this.chineseName = chineseName;
    }

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        if (supportScoreSet(chineseName,isTest)) {
            settings.add(QSetType.AnswerScore);
        }
        // MultiSelect, added next, is skipped only when isListening_single and isTest are both
        // true; for example, true with isTest false still adds it.
        settings.add(QSetType.MustAnswer);
        //听力中的单选也不应该有多选题选项
        if(!isListening_single||!isTest)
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
