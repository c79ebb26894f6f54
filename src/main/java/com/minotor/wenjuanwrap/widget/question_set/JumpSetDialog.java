/*
 * Drives a two-page dialog that sets where a question's options jump to. Page one lists the
 * options in optionListCopy. The user picks one option (FROM_SELECT) and taps jump_txt to slide in
 * page two, which lists the questions in canJumpList. The user picks a target there
 * (TARGET_SELECT) and taps jump_txt2, which writes or updates a JumpConstraint in
 * jumpConstraintsCopy and stores the target's cid on the option. Selection state sits both in
 * flags on the model objects and in currentFromOption/currentToQuestion, so handleMsg and onClick
 * must keep the two in step. initView must run before any event arrives, because it creates both
 * adapters.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 题目跳转配置的dialog
 */
public class JumpSetDialog extends AbstractJumpSetDialog implements View.OnClickListener{

    /**
     * Page one's list of the question's options, backed by jumpFromAdapter.
     */
    private RecyclerView mRecycle_list;
    private TextView mClear_txt,mJump_txt;
    private ImageView mClose_btn;

    /**
     * Both pages live in the one inflated view and are switched by visibility; during the slide
     * animations both can be visible at once.
     */
    private View mPage1,mPage2;
    private ImageView mClose_btn2;
    private RecyclerView mRecycle_list2;
    private TextView mJump_txt2,save_txt;
    private LinearLayout empty_layout2;

    private JumpFromAdapter jumpFromAdapter;
    private JumpToAdapter jumpToAdapter;
    /**
     * The option picked on page one, or null when none is picked; jump_txt2 does nothing unless
     * this and currentToQuestion are both set.
     */
    private ProjectResponseData.Option_list currentFromOption;
    /**
     * The target question picked on page two, or null; it is set and cleared only by
     * TARGET_SELECT.
     */
    private ProjectResponseData.Question_list currentToQuestion;

    public JumpSetDialog(Context context, ProjectResponseData.Question_list question, List<ProjectResponseData.Question_list> questionList, String pid, List<ProjectResponseData.Question_list> canJumpList) {
        super(context, question, questionList, pid, canJumpList);
    }

    @Override
    View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jump_set,null);
        mPage1 = view.findViewById(R.id.page1);
        mPage2 = view.findViewById(R.id.page2);
        // Page two starts hidden; showPage2 reveals it only after a source option has been chosen.
        mPage2.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mPage2, View.GONE);
        mClose_btn = (ImageView) view.findViewById(R.id.close_btn);
        mRecycle_list = (RecyclerView) view.findViewById(R.id.recycle_list);
        mClear_txt = (TextView) view.findViewById(R.id.clear_txt);
        mJump_txt = (TextView) view.findViewById(R.id.jump_txt);
        save_txt = (TextView) view.findViewById(R.id.save_txt);
        mRecycle_list.setLayoutManager(new LinearLayoutManager(context));

        mClose_btn2 = (ImageView) view.findViewById(R.id.close_btn2);
        mRecycle_list2 = (RecyclerView) view.findViewById(R.id.recycle_list2);
        mJump_txt2 = (TextView) view.findViewById(R.id.jump_txt2);
        empty_layout2 = (LinearLayout) view.findViewById(R.id.empty_layout2);
        mRecycle_list2.setLayoutManager(new LinearLayoutManager(context));

        jumpFromAdapter = new JumpFromAdapter();
        mRecycle_list.setAdapter(jumpFromAdapter);
        // The adapter is handed optionListCopy itself, so later flag changes on its elements
        // appear after a notify or setData call.
        jumpFromAdapter.setData(optionListCopy);

        jumpToAdapter = new JumpToAdapter();
        mRecycle_list2.setAdapter(jumpToAdapter);

        mClose_btn.setOnClickListener(this);
        mClear_txt.setOnClickListener(this);
        mJump_txt.setOnClickListener(this);

        mClose_btn2.setOnClickListener(this);
        mJump_txt2.setOnClickListener(this);
        save_txt.setOnClickListener(this);

        // Sets the starting enabled state of jump_txt from any selection flags already on the
        // options.
        refreshSelectNum();
        return view ;
    }

    @Override
    void handleMsg(JumpSelectMessageEvent event) {
        if (event == null) return;
        switch (event.getOperationType()) {
            case DELETE:
                // The event position indexes optionListCopy, so it must match the row order the
                // from-adapter was given.
                List<ProjectResponseData.Option_list> optionList = optionListCopy;
                ProjectResponseData.Option_list temp = optionList.get(event.getPosition());
                // 跟之前选择的跳转规则取消
                for (ProjectResponseData.JumpConstraint constraint : jumpConstraintsCopy) {
                    if (constraint.getCondition().getCondition_item_list() != null && constraint.getCondition().getCondition_item_list().size() > 0){
                        String optionId;
                        // The option's key is its _id oid, or its temp_id when it has no _id. This
                        // matches how jump_txt2 fills option_id or temp_option_id.
                        if (temp.get_id() == null){
                            optionId = temp.getTemp_id();
                        }else {
                            optionId = temp.get_id().get$oid();
                        }
                        ProjectResponseData.ConditionItem conditionItem = (ProjectResponseData.ConditionItem) constraint.getCondition().getCondition_item_list().get(0);
                        String comparedId;
                        // On the constraint side, option_id is used unless it is empty, in which
                        // case temp_option_id is used. A constraint built from an unsaved option
                        // therefore still matches here.
                        if (TextUtils.isEmpty(conditionItem.getOption_id())){
                            comparedId = conditionItem.getTemp_option_id();
                        }else {
                            comparedId = conditionItem.getOption_id();
                        }
                        LogUtil.e("compare", optionId+"   "+comparedId);
                        if (optionId.equals(comparedId)){
                            jumpConstraintsCopy.remove(constraint);
                            break;
                        }
                    }
                }
                // Clears the stored target and the selection, so refreshSelectNum no longer counts
                // this option.
                temp.setJumpCId(null);
                temp.setJumpSelect(false);
                jumpFromAdapter.setData(optionList);
                refreshSelectNum();
                break;
            // Single-select toggle. Example: options A and B, with A selected. Tapping B sets
            // currentFromOption to B, clears every flag, then flips B to true. Tapping B again
            // sets currentFromOption to null and flips B to false.
            case FROM_SELECT:
                optionList = optionListCopy;
                temp = optionList.get(event.getPosition());
                if (!temp.isJumpSelect()){
                    currentFromOption = temp;
                    for(ProjectResponseData.Option_list option_list:optionList ){
                        option_list.setJumpSelect(false);
                    }
                }else {
                    currentFromOption = null;
                }
                // The flip comes after the clearing loop. An option that was unselected ends up
                // true, and one that was selected ends up false.
                temp.setJumpSelect(!temp.isJumpSelect());
                jumpFromAdapter.setData(optionList);
                refreshSelectNum();
                break;
            case TARGET_SELECT:
                // The same single-select toggle as FROM_SELECT, applied to the target list and
                // currentToQuestion.
                List<ProjectResponseData.Question_list> questionList = canJumpList;
                ProjectResponseData.Question_list temp_q = questionList.get(event.getPosition());
                if (!temp_q.isJump_target_select()){
                    currentToQuestion = temp_q;
                    for(ProjectResponseData.Question_list option_list:questionList ){
                        option_list.setJump_target_select(false);
                    }
                }else {
                    currentToQuestion = null;
                }
                temp_q.setJump_target_select(!temp_q.isJump_target_select());
                // notifyDataSetChanged is enough because jumpToAdapter was given canJumpList when
                // page two opened.
                jumpToAdapter.notifyDataSetChanged();
                refreshJumpToNum();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Dismisses without calling saveChanges, so edits held in the copies are not saved.
            case R.id.close_btn:
                if (dialog != null)
                    dialog.dismiss();
                break;
            // Returns to page one. Option selections and currentFromOption are kept.
            case R.id.close_btn2:
                mPage1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mPage1, View.VISIBLE);
                hidePage2();
                break;
            case R.id.jump_txt:
                // With no target questions, the empty layout replaces the list.
                if (canJumpList == null || canJumpList.size() == 0){
                    empty_layout2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(empty_layout2, View.VISIBLE);
                    mRecycle_list2.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mRecycle_list2, View.GONE);
                }else {
                    jumpToAdapter.setData(canJumpList);
                    empty_layout2.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(empty_layout2, View.GONE);
                    mRecycle_list2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mRecycle_list2, View.VISIBLE);
                }
                // jump_txt2 stays disabled until a target is picked and refreshJumpToNum enables
                // it.
                mJump_txt2.setEnabled(false);
                // clean previous selecting
                if (canJumpList != null) {
                    for(ProjectResponseData.Question_list question_list:canJumpList ){
                        question_list.setJump_target_select(false);
                        jumpToAdapter.notifyDataSetChanged();
                    }
                }
                // Page one is hidden before page two slides in over the same area.
                mPage1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mPage1, View.GONE);
                showPage2();
                break;
            case R.id.jump_txt2:
                if (currentFromOption == null || currentToQuestion == null) {
                    break;
                }
                // Without an _id, the option can never match an existing constraint below, so a
                // new constraint is always built for it.
                boolean hasId = currentFromOption.get_id() != null;
                ProjectResponseData.JumpConstraint sameOne = null;
                // A single pass does two jobs. It drops every constraint whose first item has
                // option_id "any", using iterator.remove so the removal is legal mid-iteration. It
                // also records a constraint for the same option; if there are several, the last
                // one wins.
                if (jumpConstraintsCopy != null && jumpConstraintsCopy.size() > 0){
                    Iterator<ProjectResponseData.JumpConstraint> iterator = jumpConstraintsCopy.iterator();
                    while (iterator.hasNext()) {
                        ProjectResponseData.JumpConstraint constraint = iterator.next();
                        if (constraint.getCondition() != null
                                && constraint.getCondition().getCondition_item_list() != null
                                && constraint.getCondition().getCondition_item_list().size() > 0){
                            ProjectResponseData.ConditionItem conditionItem = (ProjectResponseData.ConditionItem) constraint.getCondition().getCondition_item_list().get(0);
                            if (conditionItem.getOption_id() != null){
                                if (conditionItem.getOption_id().equals("any")){
                                    iterator.remove();
                                    continue;
                                }
                                if (hasId && conditionItem.getOption_id().equals(currentFromOption.get_id().get$oid())){
                                    sameOne = constraint;
                                }
                            }
                        }
                    }
                }
                // When a constraint already exists, only its next question is retargeted.
                if (sameOne != null){
                    sameOne.setNext_qid(currentToQuestion.get_id().get$oid());
                    currentFromOption.setJumpCId(currentToQuestion.getCid());
                    // Clearing the invalid flag, together with the new jumpCId, stops
                    // refreshSelectNum from treating this option as still needing a jump.
                    currentFromOption.setApp_isJumpInValid(false);
                }else {
                    // Builds a new constraint from a single condition item for this question and
                    // option, using the fixed relation, type and operation codes shown.
                    String tempId = currentFromOption.getTemp_id();
                    ProjectResponseData.JumpConstraint jumpConstraint = new ProjectResponseData.JumpConstraint();
                    jumpConstraint.setNext_qid(currentToQuestion.get_id().get$oid());
                    jumpConstraint.setQuestion_id(getQuestion().get_id().get$oid());
                    jumpConstraint.setProject_id(pid);
                    ProjectResponseData.Condition condition = new ProjectResponseData.Condition();
                    condition.setLogic_relation(2);
                    condition.setCondition_type(2);
                    condition.setProject_id(pid);
                    List<ProjectResponseData.ConditionItem> conditionItems = new ArrayList<>();
                    ProjectResponseData.ConditionItem conditionItem = new ProjectResponseData.ConditionItem();
                    conditionItem.setQuestion_id(getQuestion().get_id().get$oid());
                    conditionItem.setOperation_type(1);
                    conditionItem.setProject_id(pid);
                    // Options without an _id are keyed by temp_option_id, which the DELETE branch
                    // reads back when option_id is empty.
                    if (!hasId){
                        conditionItem.setTemp_option_id(tempId);
                    }else {
                        conditionItem.setOption_id(currentFromOption.get_id().get$oid());
                    }
                    conditionItems.add(conditionItem);
                    condition.setCondition_item_list(conditionItems);
                    jumpConstraint.setCondition(condition);
                    // jumpConstraintsCopy may be null when no constraints existed, so it is
                    // created on first use.
                    if (jumpConstraintsCopy == null){
                        jumpConstraintsCopy = new ArrayList<ProjectResponseData.JumpConstraint>();
                    }
                    jumpConstraintsCopy.add(jumpConstraint);
                    currentFromOption.setJumpCId(currentToQuestion.getCid());
                    currentFromOption.setApp_isJumpInValid(false);
                }
                // Page one is made visible before page two slides out, so it is already there when
                // page two turns GONE.
                mPage1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mPage1, View.VISIBLE);
                hidePage2();

                // The saved message is shown only when the host is a BaseActivity.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).show(context.getString(R.string.jump_save_success), true);
                }
                // Example: option A is selected and its jump is now set, so its jumpCId is
                // non-empty and it is valid. A no longer counts, and jump_txt becomes disabled
                // even though A stays selected.
                jumpFromAdapter.notifyDataSetChanged();
                refreshSelectNum();
                break;
            case R.id.save_txt:
                // Only this path calls saveChanges, and it does so before dismissing the dialog.
                saveChanges();
                dialog.dismiss();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).show(context.getString(R.string.jump_save_complete), true);
                }
                break;
            default:
                break;
        }
    }

    // 有选中且尚未设置有效跳转的选项时，才可进入跳转目标选择
    private void refreshSelectNum() {
        if (getQuestion() == null) return;
        boolean hasJumpSelected = false;
        for (ProjectResponseData.Option_list option_list : optionListCopy) {
            // Example: a selected option with jumpCId "Q3" and the invalid flag false does not
            // count. The same option with an empty jumpCId, or with the invalid flag true, enables
            // jump_txt.
            if ((TextUtils.isEmpty(option_list.getJumpCId()) || option_list.isApp_isJumpInValid()) && option_list.isJumpSelect()) {
                hasJumpSelected = true;
            }
        }
        if (hasJumpSelected) {
            mJump_txt.setEnabled(true);
        } else {
            mJump_txt.setEnabled(false);
        }
    }

    /**
     * Enables jump_txt2 exactly when a target question is held.
     */
    private void refreshJumpToNum(){
        if (currentToQuestion != null){
            mJump_txt2.setEnabled(true);
        }else {
            mJump_txt2.setEnabled(false);
        }
    }

    /**
     * The page is made visible before the animation starts, so the slide-in is drawn. fillAfter
     * false leaves no transform behind once it ends.
     */
    private void showPage2(){
        mPage2.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mPage2, View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_right_in);
        animation.setFillAfter(false);
        mPage2.startAnimation(animation);
    }

    /**
     * The page is set GONE only in onAnimationEnd, so the slide-out plays before the page
     * disappears.
     */
    private void hidePage2(){
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_right_out);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPage2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mPage2, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPage2.startAnimation(animation);
    }

}
