/*
 * Shows whether the current question has a usable jump setting and opens the editor dialog for it.
 * refreshState rebuilds the type-specific strategy and the list of later questions that can be
 * jump targets, then sets the summary text. It runs from the constructor and again whenever the
 * dialog reports a change. A tap on the setting row first checks project-wide settings that block
 * jumps (answer sheet, randomisation, disrupt setting, exercise mode) and shows an explanatory
 * dialog instead of the editor when one is on. Changes are passed on through OnJumpChangeListener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.strategy.IJumpSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳题设置
 */
public class JumpQuestionSetItem extends BaseQuestionSetItem {
    /**
     * Optional; every call site null-checks it, so leaving it unset just skips the callbacks.
     */
    private OnJumpChangeListener onJumpChangeListener;
    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private ProjectResponseData.Question_list question;
    private List<ProjectResponseData.Question_list> allList;//当前问卷所有题目列表
    private List<ProjectResponseData.Question_list> canJumpList;//当前题目可以跳转到的题目列表
    private String pid;
    private ProjectResponseData.Custom_attr2 projectAttr;
    private IJumpSet jumpSet;//跳题策略
    private int position;//题目在当前list列表中的索引


    public JumpQuestionSetItem(Context context, boolean editable, ProjectResponseData.Question_list question,
                               List<ProjectResponseData.Question_list> allList, String pid, ProjectResponseData.Custom_attr2 projectAttr, int position) {
        super(context, editable);
        this.question = question;
        this.pid = pid;
        this.projectAttr = projectAttr;
        // Must be the index of question in allList, because initCanJumpList scans from the entry
        // after it.
        this.position = position;
        this.allList = allList;
        // refreshState writes to mContent_txt, so initContentView must already have set that field
        // when this runs.
        refreshState();
    }

    private void initStrategy() {
        // Recomputed on every refreshState and may be null; if it is, no editor opens and the
        // summary reads not set.
        this.jumpSet = QuestionStructUtil.createJumpSet(question);
    }

    private void initCanJumpList(List<ProjectResponseData.Question_list> allList) {
        // Rebuilt from scratch on each call. For example, with five questions at position 2, only
        // indices 3 and 4 are checked; at position 4 the list stays empty.
        canJumpList = new ArrayList<>();
        if (position < allList.size() - 1) { //位于底部的题目不需要计算可跳题目列表
            for(int i = position + 1; i < allList.size(); i++) {//题目只能向后跳，而且只能跳到普通题
                ProjectResponseData.Question_list q = allList.get(i);
                if(q.getQuestion_type() > 0 && q.getQuestion_type() != QuestionType.TYPE_DESCRIPTION) {
                    canJumpList.add(q);
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);

        // The blocking checks run in a fixed order, and the first match shows its dialog and
        // returns, skipping later checks and the analytics event; with projectAttr null, no check
        // runs.
        mSetting_linear.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (projectAttr != null){
                // The answer sheet counts as on only for exactly "1"; this is the one warning that
                // offers a way out, by asking the listener to close the answer sheet.
                if (!TextUtils.isEmpty(projectAttr.getAnswer_sheet_switch()) &&
                        projectAttr.getAnswer_sheet_switch().equals("1")){
                    new IosAlertDialog(context).builder()
                            .setTitle("提示")
                            .setMsg(context.getString(R.string.jump_answer_sheet_err))
                            .setPositiveButton(context.getString(R.string.answer_sheet_close), v -> {
                                VdsAgent.lambdaOnClick(v);
                                if (onJumpChangeListener != null){
                                    onJumpChangeListener.onCloseAnswerSheet();
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), v -> VdsAgent.lambdaOnClick(v))
                            .show();
                    return;
                }
                // Question-order and group randomisation both use the value "on" and show the same
                // message.
                if (!TextUtils.isEmpty(projectAttr.getRandom_switch()) &&
                        projectAttr.getRandom_switch().equals("on")) {
                    new IosAlertDialog(context).builder()
                            .setTitle(context.getString(R.string.jump_random_err))
                            .setPositiveButton(context.getString(R.string.i_know), v -> VdsAgent.lambdaOnClick(v))
                            .show();
                    return;
                }
                if (!TextUtils.isEmpty(projectAttr.getRandom_question_group()) &&
                        projectAttr.getRandom_question_group().equals("on")) {
                    new IosAlertDialog(context).builder()
                            .setTitle(context.getString(R.string.jump_random_err))
                            .setPositiveButton(context.getString(R.string.i_know), v -> VdsAgent.lambdaOnClick(v))
                            .show();
                    return;
                }
                if (projectAttr.getNew_disrupt_setting_flag() == 1) {
                    new IosAlertDialog(context).builder()
                            .setTitle(context.getString(R.string.jump_disrupt_err))
                            .setPositiveButton(context.getString(R.string.i_know), v -> VdsAgent.lambdaOnClick(v))
                            .show();
                    return;
                }
                if (projectAttr.getExercise_mode() == 1) {
                    new IosAlertDialog(context).builder()
                            .setTitle(context.getString(R.string.can_not_open_jump_in_test_mode))
                            .setMsg(context.getString(R.string.can_not_open_jump_in_test_mode_detail))
                            .setPositiveButton(context.getString(R.string.i_know), v -> VdsAgent.lambdaOnClick(v))
                            .show();
                    return;
                }
            }
            // With no strategy, nothing opens, but the analytics event below is still recorded.
            if (jumpSet != null) {
                AbstractJumpSetDialog dialog = jumpSet.createDialog(context, question, canJumpList, pid, allList);
                // Outside taps are ignored, so the dialog closes only through its own controls.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnJumpChangeListener(() -> {
                    // The item rebuilds its strategy and summary before the outer listener is
                    // told, so the listener sees the updated state.
                    refreshState();
                    if (onJumpChangeListener != null) {
                        onJumpChangeListener.onChange();
                    }
                });
                dialog.show();
            }
            MobclickAgent.onEvent(context, "edit_question_jumpset");
        });
    }


    @Override
    public QSetType getQSetType() {
        return QSetType.Jump;
    }


    public void refreshState() {
        initStrategy();
        initCanJumpList(allList);

        // With a null question, the summary text is left as it was.
        if(question != null) {
            // A jump counts only with a non-empty constraint list and a non-null option list; even
            // then the summary reads set only if the strategy accepts a constraint as valid.
            boolean hasJump = question.getJumpconstraint_list2() != null && question.getJumpconstraint_list2().size() != 0 && question.getOption_list() != null;
            if(hasJump) {
                boolean valid = jumpSet != null;
                if(valid) {
                    valid = jumpSet.hasValidConstraint(question);
                }
                if(valid) {
                    mContent_txt.setText(context.getString(R.string.already_set));
                }
                else {
                    mContent_txt.setText(context.getString(R.string.not_set));
                }
            }
            else {
                mContent_txt.setText(context.getString(R.string.not_set));
            }
        }
    }


    public void setOnJumpChangeListener(OnJumpChangeListener onJumpChangeListener) {
        this.onJumpChangeListener = onJumpChangeListener;
    }




    /**
     * onChange follows a change reported by the editor dialog; onCloseAnswerSheet follows
     * confirming the answer-sheet warning.
     */
    public interface OnJumpChangeListener {
        public void onChange();
        void onCloseAnswerSheet();
    }




}
