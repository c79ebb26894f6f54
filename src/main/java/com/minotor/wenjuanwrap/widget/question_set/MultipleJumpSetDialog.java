/*
 * Builds multi-option jump rules for one question in a dialog with three pages: options to jump
 * from, a target question, and the list of existing rules. The inner page classes all read and
 * write the outer dialog's working lists (optionListCopy, canJumpList, jumpConstraintsCopy) and
 * two selection fields, currentFromOptions and currentToQuestion. Adapter events reach the pages
 * through handleMsg. On page one the jump button passes the selection through selectState before
 * page two opens. Confirming a target on page two either retargets the rule with the same option
 * set or adds a new one, then resets page one.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.models.MultipleJumpSelectState;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.JumpConstraint;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Option_list;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Question_list;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The jump condition is a set of options rather than one option, so rules are matched and compared
 * by set equality of option ids.
 */
public class MultipleJumpSetDialog extends AbstractJumpSetDialog {

    /**
     * First page: the toggleable option list, a badge with the count of existing rules, and the
     * close, clear, jump, save and existing-rules buttons.
     */
    class FromPage implements View.OnClickListener {

        public FromPage(View view) {
            mRecycle_list= view.findViewById(R.id.recycle_list);
            mPage1= view.findViewById(R.id.page1);
            mClose_btn= view.findViewById(R.id.close_btn);
            mClear_txt= view.findViewById(R.id.clear_txt);
            mJump_txt= view.findViewById(R.id.jump_txt);
            save_txt= view.findViewById(R.id.save_txt);
            existing_txt= view.findViewById(R.id.existing_txt);

            mRecycle_list.setLayoutManager(new LinearLayoutManager(context));
            jumpFromAdapter=new MultipleJumpFromAdapter();
            mRecycle_list.setAdapter(jumpFromAdapter);
            // The adapter is given optionListCopy itself, so the isJumpSelect flags flipped on its
            // items are what the rows show after a notify.
            jumpFromAdapter.setData(optionListCopy);
            mClose_btn.setOnClickListener(this);
            mClear_txt.setOnClickListener(this);
            mJump_txt.setOnClickListener(this);
            save_txt.setOnClickListener(this);
            existing_txt.setOnClickListener(this);

            // The badge is set at build time from the inherited rule list, before any user action.
            refreshConstraintNum();
        }

        private View mPage1;
        private ImageView mClose_btn;
        private RecyclerView mRecycle_list;
        private TextView mClear_txt;
        private TextView mJump_txt;
        private TextView save_txt;
        private MultipleJumpFromAdapter jumpFromAdapter;
        private TextView existing_txt;

        /**
         * Ends with currentFromOptions empty but does not redraw the rows; callers follow it with
         * refreshList.
         */
        public void clearSelectState(){
            for (ProjectResponseData.Option_list option_list : optionListCopy) {
                option_list.setJumpSelect(false);
            }
            updateFromOptions();
        }

        public void refreshList(){
            jumpFromAdapter.notifyDataSetChanged();
            refreshSelectNum();
        }

        /**
         * Counts only rules that carry both app_jumpFromOption and app_jumpToQuestion, so rules
         * lacking either are left out. For example, three rules where one has no target show a
         * count of 2, and a count of 0 hides the badge.
         */
        public void refreshConstraintNum(){
            int constraint_num = 0;
            //更新已有约束数量
            if(jumpConstraintsCopy!=null&&jumpConstraintsCopy.size()>0){
                for (ProjectResponseData.JumpConstraint constraint : jumpConstraintsCopy) {
                    if(constraint.getApp_jumpFromOption()!=null&&constraint.getApp_jumpToQuestion()!=null){
                        constraint_num+=1;
                    }
                }
            }

            if(constraint_num>0){
                existing_txt.setVisibility(View.VISIBLE);
                existing_txt.setText(String.format(context.getString(R.string.constraint_num),""+constraint_num));
            }else {
                existing_txt.setVisibility(View.GONE);
            }
        }

        public void show(){
            mPage1.setVisibility(View.VISIBLE);
        }

        /**
         * Flips the tapped option and rebuilds the selection in list order, not tap order. For
         * example, with options A, B, C, tapping C and then A gives [A, C].
         */
        public void fromChoose(JumpSelectMessageEvent event){
            Option_list option_list = optionListCopy.get(event.getPosition());
            option_list.setJumpSelect(!option_list.isJumpSelect());
            updateFromOptions();
            jumpFromAdapter.setData(optionListCopy);
            refreshSelectNum();
        }

        /**
         * The same list object is cleared and refilled, so it is created only on the first call.
         */
        private void updateFromOptions(){
            if(currentFromOptions==null){
                currentFromOptions=new ArrayList<>();
            }
            currentFromOptions.clear();
            for (ProjectResponseData.Option_list option_list : optionListCopy) {
                if(option_list.isJumpSelect()){
                    currentFromOptions.add(option_list);
                }
            }
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_btn:
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    break;
                case R.id.existing_txt:
                    // The rules page slides in while page one is hidden at once, without
                    // animation.
                    cListPage.show();
                    mPage1.setVisibility(View.GONE);
                    break;
                case R.id.jump_txt:
                    // Only VALID moves on to page two. The two failure states show their own
                    // message, and only when the context is a BaseActivity.
                    MultipleJumpSelectState state = selectState(jumpConstraintsCopy, currentFromOptions, true);
                    switch (state){
                        case VALID:
                            toPage.show();
                            mPage1.setVisibility(View.GONE);
                            break;
                        case EMPTY_FROM:
                        case INVALID_DUPLICATE:
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).show(state.getMsg(),true);
                            }
                            break;
                    }

                    break;
                case R.id.save_txt:
                    // The inherited saveChanges runs before the dialog closes, so the toast only
                    // confirms a save that has already happened.
                    saveChanges();
                    dialog.dismiss();
                    if(context instanceof BaseActivity){
                        ((BaseActivity)context).show(context.getString(R.string.jump_save_complete),true);
                    }
                    break;
            }
        }


        /**
         * Returns without touching the button when getQuestion() is null. Otherwise the jump
         * button is enabled only while at least one option is selected.
         */
        private void refreshSelectNum(){
            if(getQuestion()==null){
                return;
            }
            boolean selected=false;
            if(currentFromOptions!=null&&currentFromOptions.size()>0){
                selected=true;
            }
            if(selected){
                mJump_txt.setEnabled(true);
            }else {
                mJump_txt.setEnabled(false);
            }
        }
    }

    /**
     * Second page: a single-choice list of candidate target questions taken from canJumpList, with
     * a confirm button.
     */
    class ToPage implements View.OnClickListener {

        public ToPage(View view) {
            mPage2= view.findViewById(R.id.page2);
            mClose_btn2= view.findViewById(R.id.close_btn2);
            mRecycle_list2= view.findViewById(R.id.recycle_list2);
            mJump_txt2= view.findViewById(R.id.jump_txt2);
            empty_layout2= view.findViewById(R.id.empty_layout2);

            mRecycle_list2.setLayoutManager(new LinearLayoutManager(context));
            jumpToAdapter=new JumpToAdapter();
            mRecycle_list2.setAdapter(jumpToAdapter);
            mClose_btn2.setOnClickListener(this);
            mJump_txt2.setOnClickListener(this);
        }

        private View mPage2;
        private ImageView mClose_btn2;
        private RecyclerView mRecycle_list2;
        private TextView mJump_txt2;
        private LinearLayout empty_layout2;
        private JumpToAdapter jumpToAdapter;

        /**
         * Each opening clears every target flag and disables the confirm button, so a choice made
         * on an earlier visit is not shown again. A null or empty canJumpList shows the empty
         * placeholder instead of the list.
         */
        public void show(){
            if(canJumpList==null||canJumpList.size()==0){
                    empty_layout2.setVisibility(View.VISIBLE);
                    mRecycle_list2.setVisibility(View.GONE);
            }else {
                jumpToAdapter.setData(canJumpList);
                empty_layout2.setVisibility(View.GONE);
                mRecycle_list2.setVisibility(View.VISIBLE);
            }
            mJump_txt2.setEnabled(false);
            if(canJumpList!=null)
            for (ProjectResponseData.Question_list question_list : canJumpList) {
                question_list.setJump_target_select(false);
                jumpToAdapter.notifyDataSetChanged();
            }
            showPage(mPage2);
        }

        /**
         * Single-choice toggle. Tapping an unselected item clears all flags and makes it
         * currentToQuestion. Tapping the selected one clears currentToQuestion. For example, with
         * Q2 chosen, tapping Q5 leaves only Q5 flagged, and tapping Q5 again leaves none.
         */
        public void toChoose(JumpSelectMessageEvent event) {
            Question_list question_list = canJumpList.get(event.getPosition());
            if(!question_list.isJump_target_select()){
                currentToQuestion =question_list;
                for (ProjectResponseData.Question_list list:canJumpList){
                    list.setJump_target_select(false);
                }
            }else {
                currentToQuestion = null;
            }
            // The flip runs after the clearing loop, so in the first branch the tapped item ends
            // up true while all the others are false.
            question_list.setJump_target_select(!question_list.isJump_target_select());
            jumpToAdapter.notifyDataSetChanged();
            refreshJumpToNum();
        }

        /**
         * The confirm button tracks currentToQuestion alone; the option selection is checked
         * later, in the click handler.
         */
        private void refreshJumpToNum(){
            if(currentToQuestion !=null){
                mJump_txt2.setEnabled(true);
            }else {
                mJump_txt2.setEnabled(false);
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_btn2:
                    fromPage.show();
                    hidePage(mPage2);
                    break;
                case R.id.jump_txt2:
                    // Stays on the page when either side of the rule is missing.
                    if(currentFromOptions==null||currentToQuestion ==null){
                        return;
                    }

                    //生成约束条件
                    String fromIds = generateJumpFromIds(false);
                    // Both strings come from the same selection: fromIds holds server oids and
                    // tempIds holds temporary ids, each joined with commas.
                    String tempIds = generateJumpFromIds(true);
                    //先删除特殊约束

                    if(jumpConstraintsCopy!=null&&jumpConstraintsCopy.size()>0){
                        Iterator<ProjectResponseData.JumpConstraint> iterator = jumpConstraintsCopy.iterator();
                        while (iterator.hasNext()) {
                            ProjectResponseData.JumpConstraint jumpConstraint = iterator.next();
                            if(jumpConstraint.getCondition()!=null&&
                                jumpConstraint.getCondition().getCondition_item_list()!=null&&
                                jumpConstraint.getCondition().getCondition_item_list().size()>0){
                                ProjectResponseData.ConditionItem conditionItem = jumpConstraint.getCondition().getCondition_item_list().get(0);
                                if(conditionItem.getOption_id()!=null&&conditionItem.getOption_id().equals("any")){
                                    iterator.remove();
                                }
                            }
                        }
                    }


                    // The match reads the ids stored in the condition, so it also finds rules
                    // without app_jumpFromOption, which selectState skips. On a match only the
                    // target changes, so each option set keeps a single target.
                    ProjectResponseData.JumpConstraint jumpConstraint = findMatchConstraint(jumpConstraintsCopy, currentFromOptions);
                    if(jumpConstraint!=null){
                        jumpConstraint.setNext_qid(currentToQuestion.get_id().get$oid());
                        jumpConstraint.setApp_jumpToQuestion(QuestionStructUtil.deepCopyByJson(currentToQuestion, new TypeToken<Question_list>() {}.getType()));
                    }else {
                        // A new rule is tied to the current question and project, with one
                        // condition item that carries both id strings built above.
                        jumpConstraint=new ProjectResponseData.JumpConstraint();
                        jumpConstraint.setNext_qid(currentToQuestion.get_id().get$oid());
                        jumpConstraint.setQuestion_id(getQuestion().get_id().get$oid());
                        jumpConstraint.setProject_id(pid);
                        ProjectResponseData.Condition condition=new ProjectResponseData.Condition();
                        condition.setLogic_relation(2);
                        condition.setCondition_type(2);
                        condition.setProject_id(pid);
                        List<ProjectResponseData.ConditionItem> condition_item_list=new ArrayList<>();
                        ProjectResponseData.ConditionItem conditionItem=new ProjectResponseData.ConditionItem();

                        conditionItem.setQuestion_id(getQuestion().get_id().get$oid());
                        conditionItem.setOperation_type(1);
                        conditionItem.setProject_id(pid);
                        conditionItem.setTemp_option_id(tempIds);
                        conditionItem.setOption_id(fromIds);
                        condition_item_list.add(conditionItem);
                        condition.setCondition_item_list(condition_item_list);

                        jumpConstraint.setCondition(condition);
                        jumpConstraint.setApp_jumpFromOption(QuestionStructUtil.deepCopyByJson(currentFromOptions, new TypeToken<List<ProjectResponseData.Option_list>>() {}.getType()));
                        jumpConstraint.setApp_jumpToQuestion(QuestionStructUtil.deepCopyByJson(currentToQuestion,  new TypeToken<ProjectResponseData.Question_list>() {}.getType()));
                        // The rule list may still be null when no rules came in, so it is created
                        // on the first add.
                        if(jumpConstraintsCopy==null){
                            jumpConstraintsCopy=new ArrayList<>();
                        }
                        jumpConstraintsCopy.add(jumpConstraint);
                    }
                    // After saving, the flow returns to page one with no options selected, the
                    // rows redrawn and the rule count updated.
                    fromPage.show();
                    hidePage(mPage2);
                    if(context instanceof BaseActivity){
                        ((BaseActivity)context).show(context.getString(R.string.jump_save_success),true);
                    }
                    fromPage.clearSelectState();
                    fromPage.refreshList();
                    fromPage.refreshConstraintNum();
                    break;
            }
        }

    }

    /**
     * Third page: the existing rules with a close button. Deletions arrive through handleMsg and
     * then call refreshList.
     */
    class CListPage implements View.OnClickListener {

        public CListPage(View view) {
            mPage3= view.findViewById(R.id.page3);
            mClose_btn3= view.findViewById(R.id.close_btn3);
            empty_layout3= view.findViewById(R.id.empty_layout3);
            mRecycle_list3= view.findViewById(R.id.recycle_list3);

            mRecycle_list3.setLayoutManager(new LinearLayoutManager(context));
            multipleJumpListAdapter=new MultipleJumpListAdapter();
            mRecycle_list3.setAdapter(multipleJumpListAdapter);

            mRecycle_list3.addItemDecoration(new SpacesItemDecoration());

            mClose_btn3.setOnClickListener(this);

        }
        /**
         * Used after a deletion. It redraws the rows and shows the placeholder once the list is
         * empty; the recycler itself stays visible.
         */
        public void refreshList(){
            multipleJumpListAdapter.notifyDataSetChanged();
            if(jumpConstraintsCopy==null||jumpConstraintsCopy.size()==0){
                empty_layout3.setVisibility(View.VISIBLE);
            }else {
                empty_layout3.setVisibility(View.GONE);
            }

        }


        private View mPage3;
        private ImageView mClose_btn3;
        private View empty_layout3;
        private RecyclerView mRecycle_list3;
        private MultipleJumpListAdapter multipleJumpListAdapter;

        /**
         * The list is re-bound on every opening because jumpConstraintsCopy can be replaced by a
         * new list after this page is built.
         */
        public void show(){
            multipleJumpListAdapter.setData(jumpConstraintsCopy);
            if(jumpConstraintsCopy!=null&&jumpConstraintsCopy.size()!=0){
                empty_layout3.setVisibility(View.GONE);
            }else {
                empty_layout3.setVisibility(View.VISIBLE);
            }
            showPage(mPage3);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_btn3:
                    // Deletions on this page can change the count, so the badge on page one is
                    // recomputed on the way back.
                    fromPage.show();
                    fromPage.refreshConstraintNum();
                    hidePage(mPage3);
                    break;
            }
        }

    }

    /**
     * Adds 20dp of space below the last row only, so it does not sit against the bottom edge of
     * the list.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With four items, only position 3 equals 4 - 1 and gets the offset; the other rows
            // keep zero offsets.
            if (parent.getChildAdapterPosition(view) == parent.getLayoutManager().getItemCount() - 1) {// 如果是最后一个的话，需要设置它和recyclerView的底部距离
                outRect.bottom = (int) CommonUtils.dip2px(20);
            }
        }
    }


    private MultipleJumpSetDialog.FromPage fromPage;
    private MultipleJumpSetDialog.ToPage toPage;
    private MultipleJumpSetDialog.CListPage cListPage;
    /**
     * The selected options in list order; null until the first toggle or clear.
     */
    private List<ProjectResponseData.Option_list> currentFromOptions;
    /**
     * The target chosen on page two, or null when none is selected.
     */
    private ProjectResponseData.Question_list currentToQuestion;

    public MultipleJumpSetDialog(Context context, Question_list question, List<Question_list> jumpConstraints, String pid, List<Question_list> questions) {
        super(context, question, jumpConstraints, pid, questions);
    }

    @Override
    View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jump_set, null);
        fromPage =new MultipleJumpSetDialog.FromPage(view);
        toPage =new MultipleJumpSetDialog.ToPage(view);
        cListPage =new MultipleJumpSetDialog.CListPage(view);
        fromPage.refreshSelectNum();
        return view;
    }

    @Override
    void handleMsg(JumpSelectMessageEvent event) {
        if(event==null){
            return;
        }
        switch (event.getOperationType()){
            case FROM_SELECT:
                fromPage.fromChoose(event);
                break;
            case TARGET_SELECT:
                //单选（先把所有的清除，再选中当前的）
                toPage.toChoose(event);
                break;
            case DELETE:
                new IosAlertDialog(context).builder().setTitle(context.getString(R.string.jump_delete))
                        .setNegativeButton(context.getString(R.string.cancel),  view -> {})
                        .setPositiveButton(context.getString(R.string.ok), view -> {
                    // Removes by index, so the event position must still line up with
                    // jumpConstraintsCopy when the confirmation comes.
                    jumpConstraintsCopy.remove(event.getPosition());
                    cListPage.refreshList();
                }).show();
                break;

        }
    }


    /**
     * The page becomes visible before the slide-in starts. With fillAfter false, the view is left
     * at its layout position when the animation ends.
     */
    public void showPage(View view) {
        view.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        anim.setFillAfter(false);
        view.startAnimation(anim);
    }

    /**
     * Visibility becomes GONE only in onAnimationEnd, so the page stays on screen while it slides
     * out.
     */
    private void hidePage(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }


    /**
     * A null selection gives EMPTY_FROM and a null rule list gives VALID. Otherwise the
     * selection's id set is compared with the from-option ids of each rule that has both app
     * fields; equal size plus containsAll means the sets are equal. For example, {a,b} against a
     * rule from {b,a} gives INVALID_DUPLICATE, while {a} against {a,b} differs in size and gives
     * VALID.
     */
    public MultipleJumpSelectState selectState(List<JumpConstraint> jobs, List<Option_list> selectOptions,boolean specialCheck){
        if(selectOptions==null){
            return MultipleJumpSelectState.EMPTY_FROM;
        }
        if(jobs==null){
            return MultipleJumpSelectState.VALID;
        }
        Set<String> idSet=new HashSet<>();
        for (Option_list select : selectOptions) {
            // Each option's key is its server oid when _id is present, otherwise its temporary id;
            // the same key rule is used on both sides of the comparison.
            idSet.add(select.get_id()==null? select.getTemp_id():select.get_id().get$oid());
        }
        //不允许存在一样来路条件的跳题
        boolean duplicate=false;
        for (JumpConstraint j : jobs) {
            if(j.getApp_jumpToQuestion()==null||j.getApp_jumpFromOption()==null){
                continue;
            }
            Set<String> idLinshi=new HashSet<>();
            for (Option_list option_list : j.getApp_jumpFromOption()) {
                idLinshi.add(option_list.get_id()==null? option_list.getTemp_id():option_list.get_id().get$oid());
            }
            if(idLinshi.size()==idSet.size()&&idLinshi.containsAll(idSet)){
                duplicate=true;
                break;
            }
        }
        if(duplicate){
            return MultipleJumpSelectState.INVALID_DUPLICATE;
        }else {
            return MultipleJumpSelectState.VALID;
        }
    }

    /**
     * Uses the same set-equality test as selectState, but reads a rule's ids from the comma
     * strings in its first condition item. Rules with no condition items are skipped, and null
     * comes back when nothing matches.
     */
    public JumpConstraint findMatchConstraint(List<JumpConstraint> jobs, List<Option_list> currentFromOptions){
        if(currentFromOptions==null){
            return null;
        }
        if(jobs==null){
            return null;
        }
        Set<String> idSet=new HashSet<>();
        for (Option_list select : currentFromOptions) {
            idSet.add(select.get_id()==null? select.getTemp_id():select.get_id().get$oid());
        }
        for (JumpConstraint j : jobs) {
            Set<String> idLinshi=new HashSet<>();
            if(j.getCondition()!=null&&j.getCondition().getCondition_item_list()!=null&&j.getCondition().getCondition_item_list().size()>0){
                ProjectResponseData.ConditionItem conditionItem = j.getCondition().getCondition_item_list().get(0);
                String option_id = conditionItem.getOption_id();
                String temp_option_id = conditionItem.getTemp_option_id();
                // A trailing comma is added only when oids exist, so the two strings join into one
                // comma list.
                if(TextUtils.isEmpty(option_id)){
                    option_id="";
                }else {
                    option_id+=",";
                }

                if(TextUtils.isEmpty(temp_option_id)){
                    temp_option_id="";
                }

                // For example, "a,b" and "t1" become "a,b,t1", which splits into {a,b,t1}. With no
                // temporary ids, "a," splits into just {a}, because split drops trailing empty
                // strings.
                String[] split = (option_id + temp_option_id).split(",");
                for (String s : split) {
                    idLinshi.add(s);
                }
                if(idLinshi.size()==idSet.size()&&idLinshi.containsAll(idSet)){
                    return j;
                }
            }
        }
        return null;
    }


    /**
     * Joins either the temporary ids or the server oids of the current selection, in list order.
     * Options lacking the requested kind of id are skipped, and an empty or null selection gives
     * "". For example, A with oid x, B with temp id t and C with oid y give "x,y" for false and
     * "t" for true.
     */
    public String generateJumpFromIds(boolean returnTempId){
        String fromIds="";
        if(currentFromOptions!=null&&currentFromOptions.size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            List<String> ids=new ArrayList<>();
            for (int i = 0; i < currentFromOptions.size(); i++) {
                ProjectResponseData.Option_list option_list = this.currentFromOptions.get(i);
                if(returnTempId){
                    if(!TextUtils.isEmpty(option_list.getTemp_id())){
                        ids.add(option_list.getTemp_id());
                    }
                }else {
                    if(option_list.get_id()!=null){
                        ids.add(option_list.get_id().get$oid());
                    }
                }
            }

            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if(TextUtils.isEmpty(id)){
                    continue;
                }
                stringBuilder.append(id);
                // The comma goes between entries by index, so none follows the final id.
                if(i!=ids.size()-1){
                    stringBuilder.append(",");
                }
            }
            fromIds= stringBuilder.toString();
        }

        return fromIds;
    }


}
