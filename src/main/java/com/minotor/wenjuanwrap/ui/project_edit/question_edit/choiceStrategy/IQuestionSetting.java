/*
 * Sets the contract that each question-type strategy fulfils: two list builders, plus default
 * checks that pass the type name to QuestionStructUtil.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.List;

//不同题型支持不同的配置
public interface IQuestionSetting {
    List<QSetType> getSettings();
    List<QSetType> getOptionSettings();

    default boolean supportScoreSet(String chineseName,boolean isTest){
        // The && short-circuits, so outside test mode scoring is false without consulting
        // QuestionStructUtil.
        return isTest&&QuestionStructUtil.supportScoreSet(chineseName);
    }

    default boolean supportJumpSet(String chineseName){
        return QuestionStructUtil.supportJumpConstraint(chineseName);
    }

    /**题目关联
     */
    default boolean supportRelated(String chineseName){
        return QuestionStructUtil.supportRelated(chineseName);
    }
}
