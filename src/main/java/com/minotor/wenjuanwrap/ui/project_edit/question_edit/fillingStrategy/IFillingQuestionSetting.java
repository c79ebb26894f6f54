/*
 * Contract for fill-in question strategies: each supplies its settings list, and the shared score
 * check returns false outside test mode before asking QuestionStructUtil about the name.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy;

import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.List;

public interface IFillingQuestionSetting {
    List<QSetType> getSettings();

    default boolean supportScoreSet(String name,boolean isTest) {
        if (!isTest) {
            return false;
        }
        return QuestionStructUtil.supportScoreSet(name);
    }
}
