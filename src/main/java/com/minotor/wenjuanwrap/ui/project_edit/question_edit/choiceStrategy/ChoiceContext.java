/*
 * Holds one IQuestionSetting chosen by the caller and forwards both list requests to it, so
 * callers can read settings without knowing which question-type strategy sits behind it.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.List;

public class ChoiceContext {
    private IQuestionSetting iQuestionSetting ;

    public ChoiceContext(IQuestionSetting iQuestionSetting) {
        this.iQuestionSetting = iQuestionSetting;
    }

    public List<QSetType> getSettings(){
        return iQuestionSetting.getSettings();
    }

    public List<QSetType> getOptionSettings(){
        return iQuestionSetting.getOptionSettings();
    }
}
