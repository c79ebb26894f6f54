/*
 * Wraps one IFillingQuestionSetting chosen by the caller and delegates getSettings to it, keeping
 * callers apart from the concrete fill-in strategy.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.List;

public class FillingContext {
    private IFillingQuestionSetting iQuestionSetting;
    public FillingContext(IFillingQuestionSetting iQuestionSetting) {
        this.iQuestionSetting = iQuestionSetting;
    }

    public List<QSetType> getSettings(){
        return iQuestionSetting.getSettings();
    }
}
