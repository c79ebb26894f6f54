/*
 * Returns fixed setting lists with no state: MustAnswer and Jump for the question, and ShowRandom
 * and Related for options, regardless of type name or test mode.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy;

import com.minotor.wenjuanwrap.widget.question_set.QSetType;

import java.util.ArrayList;
import java.util.List;

//会员模块选择控件-工龄
//必答题，题目跳转
public class WorkAgeChoiceStrategy implements IQuestionSetting {

    @Override
    public List<QSetType> getSettings() {
        List<QSetType> settings = new ArrayList<>();
        settings.add(QSetType.MustAnswer);
        settings.add(QSetType.Jump);
        return settings;
    }

    @Override
    public List<QSetType> getOptionSettings() {
        List<QSetType> settings = new ArrayList<>();
        settings.add(QSetType.ShowRandom);
        // Related is added here without the supportRelated check that most strategies use.
        settings.add(QSetType.Related);
        return settings;
    }
}
