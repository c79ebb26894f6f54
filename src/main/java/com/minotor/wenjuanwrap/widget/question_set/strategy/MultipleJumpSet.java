/*
 * Jump-rule strategy for multiple-choice questions, where one constraint may be triggered by
 * several options at once. processJumpConstraint rebuilds derived state on each constraint (its
 * trigger options and target question) and flags each trigger option as a valid forward jump or an
 * invalid backward one. hasValidConstraint only reads that derived state, so it gives a current
 * answer only after processJumpConstraint has run on the same question. createDialog passes all of
 * its arguments to the multiple-choice dialog.
 */
package com.minotor.wenjuanwrap.widget.question_set.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.question_set.AbstractJumpSetDialog;
import com.minotor.wenjuanwrap.widget.question_set.MultipleJumpSetDialog;

import java.util.ArrayList;
import java.util.List;

public class MultipleJumpSet implements IJumpSet {
    @Override
    public AbstractJumpSetDialog createDialog(Context context, ProjectResponseData.Question_list question,
                                              List<ProjectResponseData.Question_list> questionList,
                                              String title,
                                              List<ProjectResponseData.Question_list> showList) {
        return new MultipleJumpSetDialog(context, question, questionList, title, showList);
    }

    @Override
    public boolean processJumpConstraint(List<ProjectResponseData.Question_list> questionList,
                                         ProjectResponseData.Question_list question) {
        // 多选题跳题;
        boolean isInValid = false;


        // Reads the second constraint list; options and the target question are matched against
        // the raw ids stored in it.
        List<ProjectResponseData.JumpConstraint> jumpConstraint_list = question.getJumpconstraint_list2();

        if(jumpConstraint_list == null || jumpConstraint_list.size() == 0) {
            return false;
        }

        for (ProjectResponseData.JumpConstraint constraint : jumpConstraint_list) {

            // Derived fields are cleared first, so a constraint whose target or options no longer
            // match does not keep results from an earlier pass.
            constraint.setApp_jumpFromOption(null);
            constraint.setApp_jumpToQuestion(null);

            // Constraints without condition items keep their cleared fields and count as unusable
            // in hasValidConstraint.
            if (constraint.getCondition().getCondition_item_list() != null
                    && constraint.getCondition().getCondition_item_list().size() > 0) {


                String next_qid = constraint.getNext_qid();

                String next_qid_cid = null;

                // Linear search by server id; questions without an _id cannot be jump targets, and
                // when nothing matches, next_qid_cid stays null, which later skips the direction
                // check.
                if(questionList != null) {
                    for (ProjectResponseData.Question_list que : questionList) {

                        if (que.get_id() != null) {
                            if (que.get_id().get$oid().equals(next_qid)) {
                                // que id,查找其cid

                                constraint.setApp_jumpToQuestion(que);

                                next_qid_cid = que.getCid();
                                break;
                            }
                        }

                    }
                }


                // Only the first condition item is used; its option_id may hold several
                // comma-separated ids, e.g. "a,b" yields ["a","b"].
                ProjectResponseData.ConditionItem item = constraint.getCondition().getCondition_item_list().get(0);

                String optionId = item.getOption_id();

                String[] option_ids = optionId.split(",");
                List<ProjectResponseData.Option_list> optionList = question.getOption_list();
                List<ProjectResponseData.Option_list> fromOption = null;

                for (ProjectResponseData.Option_list option : optionList) {

                    // Options not yet saved have no server _id, so their temporary id is used to
                    // match the condition instead.
                    String oId = null;
                    if (option.get_id() == null) {
                        oId = option.getTemp_id();
                    } else {
                        oId = option.get_id().get$oid();
                    }

                    // An option is added once for each id in the split list that equals it, so a
                    // repeated id in the condition adds the same option twice.
                    for(String o_id : option_ids) {
                        if (oId != null && oId.equals(o_id)) {
                            // 找到from option,查找是否向前跳转;



                            if(fromOption == null) {
                                fromOption = new ArrayList<>();
                            }
                            fromOption.add(option);


                            String cid = question.getCid();
                            // The direction check needs both cids; without them the option is
                            // still recorded as a trigger but its invalid flag is left as it was.
                            if (!TextUtils.isEmpty(cid)
                                    && !TextUtils.isEmpty(next_qid_cid)) {

                                question.setApp_showHasJump(true);

                                try {
                                    // Cids are compared as numbers after "Q" is removed, e.g.
                                    // current "Q3" with target "Q5" gives 5 > 3, a forward jump,
                                    // while target "Q3" or "Q2" is marked invalid.
                                    int needJumpTO = Integer.valueOf(next_qid_cid.replace("Q", ""));
                                    int nowQuestionNow = Integer.valueOf(cid.replace("Q", ""));

                                    if (needJumpTO > nowQuestionNow) {
                                        // 跳转;
                                        option.setApp_isJumpInValid(false);
                                    } else {
                                        // 向后跳转,不允许;
                                        isInValid = true;
                                        option.setApp_isJumpInValid(true);
                                    }
                                } catch (NumberFormatException e) {
                                    // A cid that does not parse as an integer is logged and
                                    // skipped, leaving that option's flag unchanged and isInValid
                                    // untouched.
                                    e.printStackTrace();
                                }
                            }


                        }
                    }

                }
                // Stays null when no option id matched, which makes this constraint unusable in
                // hasValidConstraint.
                constraint.setApp_jumpFromOption(fromOption);
            }
        }

        // True if any trigger option on any constraint jumps to the same or an earlier question.
        return isInValid;
    }

    @Override
    public boolean hasValidConstraint(ProjectResponseData.Question_list question) {
        boolean hasValidConstraint = false;

        List<ProjectResponseData.JumpConstraint> jumpConstraint_list = question.getJumpconstraint_list2();
        if (jumpConstraint_list == null) {
            return false;
        }
        // A constraint counts as usable only when processJumpConstraint found both at least one
        // trigger option and a target question; the first such constraint ends the search.
        for (ProjectResponseData.JumpConstraint constraint : jumpConstraint_list) {
            if(constraint.getApp_jumpFromOption() != null
                    && constraint.getApp_jumpToQuestion() != null) {
                // 有效;
                hasValidConstraint = true;
                break;
            }

        }


        return hasValidConstraint;
    }

}
