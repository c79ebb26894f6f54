/*
 * Holds one IQuestionSetting strategy chosen by the caller and forwards getSettings to it, so
 * callers get a question's settings list without knowing which strategy class builds it.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.commonStrategy;

import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.IQuestionSetting;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.List;

public class QuestionContext {
    private IQuestionSetting iQuestionSetting;
    public QuestionContext(IQuestionSetting iQuestionSetting) {
        this.iQuestionSetting = iQuestionSetting;
    }

    public List<QSetType> getSettings(){
        return iQuestionSetting.getSettings();
    }
}
