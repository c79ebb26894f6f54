/*
 * Strategy contract for question jump rules: an implementation builds its settings dialog, derives
 * jump state from a question's constraints, and then reports whether any usable jump remains.
 */
package com.minotor.wenjuanwrap.widget.question_set.strategy;

import android.content.Context;

import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.question_set.AbstractJumpSetDialog;

import java.util.List;

public interface IJumpSet {
    AbstractJumpSetDialog createDialog(Context context, ProjectResponseData.Question_list question,
                                       List<ProjectResponseData.Question_list> questionList, String title,
                                       List<ProjectResponseData.Question_list> showList);
    /**
     * In both implementations here, true means some jump targets a question at or before this one.
     */
    boolean processJumpConstraint(List<ProjectResponseData.Question_list> questionList,
                                  ProjectResponseData.Question_list question);
    boolean hasValidConstraint(ProjectResponseData.Question_list question);
}
