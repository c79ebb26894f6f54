/*
 * Jump-rule strategy for single-choice questions, where each constraint names exactly one
 * triggering option. processJumpConstraint stores the target question's cid on the triggering
 * option and flags that option as a forward (valid) or backward (invalid) jump. hasValidConstraint
 * then only checks whether any option holds a target cid, so it depends on processJumpConstraint
 * having run first. createDialog passes its arguments to the single-choice dialog.
 */
package com.minotor.wenjuanwrap.widget.question_set.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.question_set.AbstractJumpSetDialog;
import com.minotor.wenjuanwrap.widget.question_set.JumpSetDialog;

import java.util.List;

public class SingleJumpSet implements IJumpSet {
    @Override
    public AbstractJumpSetDialog createDialog(Context context, ProjectResponseData.Question_list question,
                                              List<ProjectResponseData.Question_list> questionList,
                                              String title,
                                              List<ProjectResponseData.Question_list> showList) {
        return new JumpSetDialog(context, question, questionList, title, showList);
    }

    @Override
    public boolean processJumpConstraint(List<ProjectResponseData.Question_list> questionList,
                                         ProjectResponseData.Question_list question) {
        // 单选题跳题;

        boolean isInValid = false;

        List<ProjectResponseData.Option_list> optionList1 = question.getOption_list();

        // app_jumpCid
        for(ProjectResponseData.Option_list option1 : optionList1) {
            // Targets are reset before the empty-list return, so a question whose constraints were
            // all removed reports no valid jump afterwards.
            option1.setJumpCId(null);
        }

        List<ProjectResponseData.JumpConstraint> jumpConstraint_list = question.getJumpconstraint_list2();
        if (jumpConstraint_list == null || jumpConstraint_list.size() == 0) {
            // 没有跳转约束;

            return false;
        }

        for (ProjectResponseData.JumpConstraint constraint : jumpConstraint_list) {

            // Only the first condition item counts; constraints without items change nothing.
            if (constraint.getCondition().getCondition_item_list() != null
                    && constraint.getCondition().getCondition_item_list().size() > 0) {


                ProjectResponseData.ConditionItem item = constraint.getCondition().getCondition_item_list().get(0);

                // Compared as one whole id, with no comma splitting as in the multiple-choice
                // strategy.
                String optionId = item.getOption_id();

                String next_qid = constraint.getNext_qid();

                String next_qid_cid = null;
                // Finds the target question's cid by matching server ids; it stays null when no
                // question matches.
                for (ProjectResponseData.Question_list que : questionList) {
                    if (que.get_id() != null) {
                        if (que.get_id().get$oid().equals(next_qid)) {
                            // que id,查找其cid
                            next_qid_cid = que.getCid();
                            break;
                        }
                    }
                }


                // 找所有的选项，判断是哪个选项使用了;
                for (ProjectResponseData.Option_list option : question.getOption_list()) {
                    // Options without a server id become "", which matches only an empty option_id
                    // from the condition.
                    String oId = option.get_id() == null ? "" : option.get_id().get$oid();

                    if (oId.equals(optionId)) {
                        // 找到了是哪个选项跳了; option

                        option.setJumpCId(next_qid_cid);


                        // 判断是向前跳转还是向后跳转;


                        // 当前题目的cid;
                        String cid = question.getCid();

                        if (!TextUtils.isEmpty(cid)
                                && !TextUtils.isEmpty(next_qid_cid)) {

                            question.setApp_showHasJump(true);

                            try {
                                // Same numeric comparison as the multiple-choice case: "Q4" to
                                // "Q7" is valid, while "Q4" to "Q4" or "Q2" sets isInValid.
                                int needJumpTO = Integer.valueOf(next_qid_cid.replace("Q", ""));
                                int nowQuestionNow = Integer.valueOf(cid.replace("Q", ""));

                                if (needJumpTO > nowQuestionNow) {
                                    // 正确跳转;
                                    option.setApp_isJumpInValid(false);
                                } else {
                                    // 向后跳转,不允许;
                                    option.setApp_isJumpInValid(true);

                                    isInValid = true;
                                }
                            } catch (NumberFormatException e) {
                                // An unparsable cid is logged only; the option keeps its target
                                // cid but gets no validity flag.
                                e.printStackTrace();
                            }


                        }

                        // Each constraint triggers from one option, so the option search stops at
                        // the first match.
                        break;
                    }
                }

            }

        }
        // True if at least one option jumps to the same or an earlier question.
        return isInValid;
    }

    @Override
    public boolean hasValidConstraint(ProjectResponseData.Question_list question) {
        boolean hasValidConstraint = false;

        List<ProjectResponseData.Option_list> optionLists = question.getOption_list();
        for(ProjectResponseData.Option_list option_list : optionLists) {
            // Any option holding a non-empty target cid counts as a usable jump.
            if(!TextUtils.isEmpty(option_list.getJumpCId())) {
                // 有效;
                hasValidConstraint = true;
                break;
            }
        }
        return hasValidConstraint;


    }
}
