/*
 * An Android activity that edits one choice-style question in place: its title, its option rows,
 * its settings rows and images attached to options. The inherited question object is the shared
 * state, and every edit, toggle or image upload writes straight into it and its option list.
 * onCreate needs chineseName to be set already by initQuestion. It uses chineseName to pick a
 * ChoiceContext strategy, and that strategy's lists decide which settings rows are built. Option
 * rows in mChoice_linear are built in the same order as question.getOption_list(), and the image
 * flows rely on that index match through showPhotoIndex. Option images are kept inline as <img
 * src="..."/> tags at the front of an option title.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ChooseItemViewAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.ChoiceContext;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.CommonChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.DepartmentChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.DropDownChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.JudgeChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.OrderChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.SatifiChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.SexChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.VoteChoiceStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.choiceStrategy.WorkAgeChoiceStrategy;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.BaseQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.JumpQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MultiSelectSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.OptionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.RelatedQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ShowRandomSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ShowResultSetItem;
import com.minotor.wenjuanwrap.widget.question_set.strategy.IJumpSet;
import com.minotor.wenjuanwrap.widget.question_set.strategy.MultipleJumpSet;
import com.minotor.wenjuanwrap.widget.question_set.strategy.SingleJumpSet;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are rebuilt from question by initChoices whenever the option list changes in bulk. Single
 * edits update the model and the matching row together, so list order and row order stay in step.
 */
public class VoteQuestionActivityV2 extends BaseQuestionEditActivity {

    private EditText mTitle_edt;
    private LinearLayout mChoice_linear;
    private TextView mAdd_txt;
    private TextView mAdd_other_txt;
    private ScrollView mScrollView;
    private LinearLayout mRelated_choice_linear;
    private TextView mAdd_group_txt;
    private OptionSetLayout mOption_set;
    private SelectPhotoManager selectPhotoManager;
    /**
     * Index of the option row whose image picker was opened last. onActivityResult, addPhotos and
     * uploadPic all read it, and addPhotos can move it forward past open options.
     */
    private int showPhotoIndex;
    private String typeTitle = "";
    private MultiSelectSetItem multiSelectSetItem;
    private AnswerScoreSetItem answerScoreSetItem;
    private RelatedQuestionSetItem relatedQuestionSetItem;
    private JumpQuestionSetItem jumpQuestionSetItem;
    /**
     * Type name derived from question in initQuestion. Literal names such as "单选题" are compared
     * against it to pick the strategy, hide or show buttons, retitle the screen and decide whether
     * scoring is reset.
     */
    private String chineseName;
    /**
     * Set by initQuestion when the stored display type was "image_single" or "image_multiple".
     * initOptionSetting then drops the Related row.
     */
    private boolean isImageChoice = false;

    //展示配置
    private String minSelect;
    /**
     * minSelect and maxSelect hold either a count as text or "不限". "不限" is written to question as
     * null and so means no limit. Both feed the MultiSelect row's pickers and are clamped by
     * checkMinMaxLimit.
     */
    private String maxSelect;
    /**
     * Wraps the strategy chosen in onCreate; its getSettings and getOptionSettings lists drive
     * initSetting and initOptionSetting.
     */
    private ChoiceContext choiceContext;

    /**
     * Row kinds stored as each row's view tag by addChoice. A title holding an image tag wins over
     * the open flag, so an open option with an image shows as CHOICE_TYPE_PIC.
     */
    public static final int CHOICE_TYPE_NORMAL = 1;
    public static final int CHOICE_TYPE_OTHER = 2;
    public static final int CHOICE_TYPE_PIC = 3;

    /**
     * Request code for GroupAddActivity. Its result carries newline-separated option titles in the
     * "data" extra.
     */
    private static final int REQUEST_CODE_GROUP_ADD = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since question, isCreateNew, pid and chineseName are all
        // read below and come from the base setup.
        super.onCreate(savedInstanceState);
        // The layout has to be added before bindViews, because every findViewById there searches
        // it.
        addContentLayout(R.layout.activity_question_vote);
        bindViews();
        selectPhotoManager = new SelectPhotoManager(this);
        // An empty or null stored limit becomes "不限", so later equals calls on minSelect and
        // maxSelect never see null.
        if(TextUtils.isEmpty(question.getCustom_attr_data().getMin_answer_num())){
            minSelect = "不限";
        }else{
            minSelect = question.getCustom_attr_data().getMin_answer_num();
        }
        if(TextUtils.isEmpty(question.getCustom_attr_data().getMax_answer_num())){
            maxSelect = "不限";
        }else{
            maxSelect = question.getCustom_attr_data().getMax_answer_num();
        }
        typeTitle = chineseName;
        // customize is true only for display type "listening_single", and only the single-choice
        // strategy receives it.
        boolean customize = question.getCustom_attr_data().getDisp_type() != null && question.getCustom_attr_data().getDisp_type().equals("listening_single");
        // Each known type name picks its strategy and may hide the add-other button or show the
        // bulk-add button. A name not listed falls back to CommonChoiceStrategy without the
        // customize flag.
        if(chineseName.equals("单选题")){
            choiceContext = new ChoiceContext(new CommonChoiceStrategy(chineseName, isTestProject(), customize));
        } else if(chineseName.equals("多选题")){
            choiceContext = new ChoiceContext(new CommonChoiceStrategy(chineseName, isTestProject()));
        }else if(chineseName.equals("排序题")){
            choiceContext = new ChoiceContext(new OrderChoiceStrategy(chineseName, isTestProject()));
            // "排序题", "下拉题" and "判断题" hide the add-other button, so no new open option can be added
            // from this screen for them.
            mAdd_other_txt.setVisibility(View.GONE);
        }else if(chineseName.equals("投票题")){
            choiceContext = new ChoiceContext(new VoteChoiceStrategy(chineseName, isTestProject()));
        }else if(chineseName.equals("下拉题")){
            choiceContext = new ChoiceContext(new DropDownChoiceStrategy(chineseName, isTestProject()));
            mAdd_other_txt.setVisibility(View.GONE);
        }else if(chineseName.equals("判断题")){
            choiceContext = new ChoiceContext(new JudgeChoiceStrategy(chineseName, isTestProject()));
            mAdd_other_txt.setVisibility(View.GONE);
            mAdd_group_txt.setVisibility(View.VISIBLE);
        }else if(chineseName.equals("性别")){
            choiceContext = new ChoiceContext(new SexChoiceStrategy(chineseName, isTestProject()));
            mAdd_group_txt.setVisibility(View.VISIBLE);
        }else if(chineseName.equals("部门")){
            choiceContext = new ChoiceContext(new DepartmentChoiceStrategy(chineseName, isTestProject()));
            mAdd_group_txt.setVisibility(View.VISIBLE);
        }
        else if(chineseName.equals("班级")){
            choiceContext = new ChoiceContext(new DepartmentChoiceStrategy(chineseName, isTestProject()));
            mAdd_group_txt.setVisibility(View.VISIBLE);
        } else if(chineseName.equals("评分单选题")){
            // SatifiChoiceStrategy and WorkAgeChoiceStrategy are built without the name or the
            // test-project flag.
            choiceContext = new ChoiceContext(new SatifiChoiceStrategy());
            mAdd_group_txt.setVisibility(View.VISIBLE);
        }
        else if(chineseName.equals("工龄题")){
            choiceContext = new ChoiceContext(new WorkAgeChoiceStrategy());
        } else{
            choiceContext = new ChoiceContext(new CommonChoiceStrategy(chineseName, isTestProject()));
        }
        if(choiceContext == null) return;

        // Settings rows come before the option rows. initSetting reads minSelect and maxSelect for
        // the MultiSelect row, so both must be filled in above first.
        initSetting(choiceContext.getSettings());
        initOptionSetting(choiceContext.getOptionSettings());
        // The title watcher from bindViews is already attached, so this setText writes the
        // tag-stripped title into question; the original title is put back afterwards.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // The title gets focus and the cursor goes to its end only for a new question, and only
        // when the settings layout has no tip showing.
        if(isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())){
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
        // Builds the related and own option rows from the model; see initChoices.
        initChoices();
        setTitle(typeTitle);
        // Only an existing question asks the base class for its detail with pid and questionId.
        if(!isCreateNew){
            getQuestionDetail(pid, questionId);
        }
        // Click handlers and the 10000-character title limit are attached last, after every view
        // they touch is in place.
        setListener();
    }

    @Override
    protected void initQuestion() {
        // The base initQuestion runs first, and chineseName is then derived from the question it
        // prepared.
        super.initQuestion();
        chineseName = QuestionStructUtil.convert2ZhName(question);
        // For these three types, an image held in an option's custom_attr is moved into the title
        // as a leading tag and the images field is cleared. The rest of the screen then only deals
        // with inline tags. For example, src "a.png" and title "Red" become <img src="a.png"/>Red.
        if("单选题".equals(chineseName) || "多选题".equals(chineseName) || "投票题".equals(chineseName)){
            for(ProjectResponseData.Option_list option_list : question.getOption_list()){
                if(option_list.getCustom_attr() != null &&  option_list.getCustom_attr().getImages() != null){
                    String imgFormat = "<img src=\"x\"/>";
                    String newTitle = imgFormat.replace("x",option_list.getCustom_attr().getImages().getSrc());
                    newTitle += option_list.getTitle();
                    option_list.setTitle(newTitle);
                    option_list.getCustom_attr().setImages(null);
                }
            }
            // Both image display types are cleared to null in the same way and only leave
            // isImageChoice set.
            String disp_Type = question.getCustom_attr_data().getDisp_type();
            if (!TextUtils.isEmpty(disp_Type)) {
                if (disp_Type.equals("image_single")) {
                    question.getCustom_attr_data().setDisp_type(null);
                    isImageChoice = true;
                } else if (disp_Type.equals("image_multiple")) {
                    question.getCustom_attr_data().setDisp_type(null);
                    isImageChoice = true;
                }
            }
        }
    }

    /**
     * Looks up every view field, including the inherited mQuestion_set. It also attaches a watcher
     * that copies each title change into question, and that includes the programmatic setText in
     * onCreate.
     */
    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mChoice_linear = (LinearLayout) findViewById(R.id.choice_linear);
        mAdd_txt = (TextView) findViewById(R.id.add_txt);
        mAdd_other_txt = (TextView) findViewById(R.id.add_other_txt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mRelated_choice_linear = (LinearLayout) findViewById(R.id.related_choice_linear);
        mAdd_group_txt = (TextView) findViewById(R.id.add_group_txt);
        mOption_set = (OptionSetLayout) findViewById(R.id.option_set);
        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setTitle(s.toString());
            }
        });
    }

    /**
     * Builds one settings row for each QSetType in the list's order. Types without a case here add
     * nothing. The divider line is hidden for the list's last entry and shown for the others.
     */
    public void initSetting(List<QSetType> list) {
        if(list == null) return;
        for(int i = 0; i < list.size(); i++){
            QSetType item = list.get(i);
            BaseQuestionSetItem setItem = null;
            switch (item){
                // AnswerScore and OptionScore share answerScoreSetItem, so if both were listed the
                // later row would be the one refreshed by resetAnswerScoreSet and
                // onQuestionStructChange.
                case AnswerScore:
                    setItem = new AnswerScoreSetItem(this, true, question);
                    answerScoreSetItem = (AnswerScoreSetItem)setItem;
                    break;
                case OptionScore:
                    setItem = new AnswerScoreSetItem(this, "选项分值", true, question);
                    answerScoreSetItem = (AnswerScoreSetItem)setItem;
                    break;
                case MustAnswer:
                    // Starts from the inherited mustChecked value; toggles go through
                    // mustCheckListener.
                    setItem = new MustAnswerSetItem(this, mustCheckListener);
                    ((MustAnswerSetItem) setItem).setOpened(mustChecked);
                    break;
                case MultiSelect:
                    setItem = new MultiSelectSetItem(this, multiCheckListener);
                    setItem.setRandomGroup(isRandomGroup());
                    multiSelectSetItem = (MultiSelectSetItem)setItem;
                    // The row starts closed for a single-choice question. Otherwise it opens with
                    // the current option count and limits, for example 4 options with "2" and
                    // "不限".
                    if(question.getQuestion_type() == QuestionType.TYPE_SINGLE_CHOICE){
                        multiSelectSetItem.setOpen(false);
                    }else{
                        multiSelectSetItem.setOpen(true);
                        multiSelectSetItem.setSelectSize(question.getOption_list().size(), minSelect, maxSelect);
                    }
                    break;
                case Jump:
                    // The jump row gets the whole question list, pid, projectAttr and position.
                    // Its change callback calls onQuestionStructChange, which rebuilds the option
                    // rows.
                    setItem = new JumpQuestionSetItem(this, false, question, allQuestions, pid, projectAttr, position);
                    jumpQuestionSetItem = (JumpQuestionSetItem)setItem;
                    jumpQuestionSetItem.setOnJumpChangeListener(new JumpQuestionSetItem.OnJumpChangeListener() {
                        @Override
                        public void onChange() {
                            onQuestionStructChange();
                        }

                        @Override
                        public void onCloseAnswerSheet() {
                            closeAnswerSheet();
                        }
                    });
                    break;
                case ShowResult:
                    // Only the exact value "on" counts as checked; null, empty or any other text
                    // leaves it off.
                    String data_Show = question.getCustom_attr_data().getData_show();
                    if(!TextUtils.isEmpty(data_Show) && data_Show.equals("on")){
                        showChecked = true;
                    }else{
                        showChecked = false;
                    }
                    setItem = new ShowResultSetItem(this, false, showChecked, showResultCheckListener);

                    break;

            }
            if(setItem != null){
                if(i == list.size() - 1){
                    setItem.showLine(false);
                }
                else{
                    setItem.showLine(true);
                }
                // Every built row is told whether the question is referred to by a ranking
                // question before it is added.
                setItem.setReferredByRank(isReferredByRank());
                mQuestion_set.addSettingItem(setItem);
            }
        }
    }

    /**
     * Builds the option-area settings rows in the same way as initSetting. When position is 2 or
     * the question was an image choice, Related entries are first removed from the strategy's list
     * itself through its iterator.
     */
    public void initOptionSetting(List<QSetType> list) {
        if(position == 2 || isImageChoice){
            if(list != null) {
                Iterator<QSetType> iterator = list.listIterator();
                while (iterator.hasNext()) {
                    QSetType item = iterator.next();
                    switch (item) {
                        case Related:
                            iterator.remove();
                            break;
                    }
                }
            }
        }
        // An empty or null list hides the option settings area. Otherwise the question settings
        // layout loses its bottom margin so the two areas sit together.
        if(list == null || list.size() == 0){
            mOption_set.setVisibility(View.GONE);
        }else{
            mQuestion_set.setBottomMargin(0);
            for(int i = 0; i < list.size(); i++){
                QSetType item = list.get(i);
                BaseQuestionSetItem setItem = null;
                switch (item){
                    case Related:
                        setItem = new RelatedQuestionSetItem(this, question, allQuestions, position, projectAttr);
                        relatedQuestionSetItem = (RelatedQuestionSetItem)setItem;
                        break;

                    case ShowRandom:
                        // Same rule as ShowResult: only "on" turns random order on.
                        String op_random = question.getCustom_attr_data().getOp_random();
                        if(!TextUtils.isEmpty(op_random) && op_random.equals("on")){
                            randomChecked = true;
                        }else{
                            randomChecked = false;
                        }
                        setItem = new ShowRandomSetItem(this, false, randomChecked, randomOrderCheckListener);

                        break;

                }
                if(setItem != null){
                    if(i == list.size() - 1){
                        setItem.showLine(false);
                    }
                    else{
                        setItem.showLine(true);
                    }
                    mOption_set.addSettingItem(setItem);
                }
            }
        }
    }

    /**
     * Click handlers for the add, add-other and bulk-add buttons, plus the 10000-character title
     * limit.
     */
    private void setListener() {
        mAdd_txt.setOnClickListener(onClickListener);
        mAdd_other_txt.setOnClickListener(onClickListener);
        mAdd_group_txt.setOnClickListener(onClickListener);
        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }

    /**
     * The model stores the inverse of the switch. Required clears allow_null to null, and not
     * required stores "on".
     */
    private QuestionSetLayout.MustCheckListener mustCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean checked) {
            mustChecked = checked;
            if(mustChecked){
                question.getCustom_attr_data().setAllow_null(null);
            }else{
                question.getCustom_attr_data().setAllow_null("on");
            }
        }
    };

    /**
     * Switching to multi sets question type 3, turns "singlevote" into "multiplevote" and
     * refreshes the pickers, then uses MultipleJumpSet. Switching off sets type 2 and clears the
     * stored limits. It also drops jump constraints that name several options and uses
     * SingleJumpSet. Only the stored limits are cleared, not minSelect and maxSelect, so turning
     * multi back on shows the previous text again.
     */
    private MultiSelectSetItem.MultiCheckListener multiCheckListener = new MultiSelectSetItem.MultiCheckListener() {
        @Override
        public void onMulitiCheck(boolean checked) {
            multiChecked = checked;
            String disp_Type = question.getCustom_attr_data().getDisp_type();
            IJumpSet jumpSet = null;
            if(multiChecked){
                if(!TextUtils.isEmpty(disp_Type) && disp_Type.equals("singlevote")){
                    question.getCustom_attr_data().setDisp_type("multiplevote");
                }
                question.setQuestion_type(3);
                if(multiSelectSetItem != null) {
                    multiSelectSetItem.setSelectSize(question.getOption_list().size(), minSelect, maxSelect);
                }
                // Posting defers the scroll until the current layout pass is done, so the newly
                // shown picker rows are included in the scroll range.
                mScrollView.post(new Runnable() {

                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    }

                });
                // Only the two common types are retitled and have their scoring wiped when the
                // mode flips; vote and the other types keep their title and scores.
                if("单选题".equals(chineseName) || "多选题".equals(chineseName)){
                    setTitle(getString(R.string.question_type_multi));
                    resetAnswerScoreSet();
                }
                jumpSet = new MultipleJumpSet();

            }else{
                if(!TextUtils.isEmpty(disp_Type) && disp_Type.equals("multiplevote")){
                    question.getCustom_attr_data().setDisp_type("singlevote");
                }
                question.getCustom_attr_data().setMin_answer_num(null);
                question.getCustom_attr_data().setMax_answer_num(null);

                question.setQuestion_type(2);
                if("单选题".equals(chineseName) || "多选题".equals(chineseName)){
                    setTitle(getString(R.string.question_type_single));
                    resetAnswerScoreSet();
                }
                deleteMultipleJumpConstraint();
                jumpSet = new SingleJumpSet();

            }
            // The chosen jump rules are applied to allQuestions and the row refreshed only when a
            // Jump row was built.
            if(jumpQuestionSetItem != null) {
                jumpSet.processJumpConstraint(allQuestions, question);
                jumpQuestionSetItem.refreshState();
            }
        }

        @Override
        public void onMinSelect(String min) {
            minSelect = min;
            if(minSelect.equals("不限")){
                question.getCustom_attr_data().setMin_answer_num(null);
            }else{
                question.getCustom_attr_data().setMin_answer_num(minSelect);
            }
        }

        @Override
        public void onMaxSelect(String max) {
            maxSelect = max;
            if(maxSelect.equals("不限")){
                question.getCustom_attr_data().setMax_answer_num(null);
            }else{
                question.getCustom_attr_data().setMax_answer_num(maxSelect);
            }
        }
    };

    /**
     * Writes "on" when result display is enabled and null when it is not.
     */
    private QuestionSetLayout.MustCheckListener showResultCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean checked) {
            showChecked = checked;
            if(showChecked){
                question.getCustom_attr_data().setData_show("on");
            }else{
                question.getCustom_attr_data().setData_show(null);
            }
        }
    };

    /**
     * Writes "on" when option order is randomised and null when it is not.
     */
    private QuestionSetLayout.MustCheckListener randomOrderCheckListener = new QuestionSetLayout.MustCheckListener() {
        @Override
        public void onMustCheck(boolean checked) {
            randomChecked = checked;
            if(randomChecked){
                question.getCustom_attr_data().setOp_random("on");
            }else{
                question.getCustom_attr_data().setOp_random(null);
            }
        }
    };

    /**
     * Removes jump constraints whose first condition item names more than one option as a
     * comma-separated id list. For example "12,15" splits into 2 parts and is removed, while "12"
     * stays. Only the first condition item of each constraint is looked at, and the iterator
     * allows removal during the walk.
     */
    private void deleteMultipleJumpConstraint(){
        if(question != null && question.getJumpconstraint_list2() != null){
            Iterator<ProjectResponseData.JumpConstraint> iterator = question.getJumpconstraint_list2().iterator();
            while(iterator.hasNext()){
                ProjectResponseData.JumpConstraint constraint = iterator.next();
                if(constraint.getCondition().getCondition_item_list() != null && constraint.getCondition().getCondition_item_list().size() > 0) {
                    if (constraint.getCondition().getCondition_item_list().get(0).getOption_id().split(",").length > 1) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * add_txt appends a blank option, and add_other_txt appends an open option titled "其他".
     * add_group_txt opens GroupAddActivity for bulk entry and logs an analytics event.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.add_txt:
                    addNormalOption("", false);
                    break;
                case R.id.add_other_txt:
                    addNormalOption("其他", true);
                    break;
                case R.id.add_group_txt:
                    Intent intent = new Intent(VoteQuestionActivityV2.this, GroupAddActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GROUP_ADD);
                    MobclickAgent.onEvent(VoteQuestionActivityV2.this, "edit_question_group_add");
                    break;
            }
        }
    };

    /**
     * Appends the option to the model only; the caller creates the row. Every option made here
     * gets a fresh Custom_attr, and an open one also gets an empty checkmethod.
     */
    private ProjectResponseData.Option_list addNormalOptionStruct(String title, boolean isOpen) {
        ProjectResponseData.Option_list option = new ProjectResponseData.Option_list();
        option.setTitle(title);
        option.setIs_open(isOpen);
        ProjectResponseData.Custom_attr custom_attr = new ProjectResponseData.Custom_attr();
        if(isOpen) {
            custom_attr.setCheckmethod("");
        }
        option.setCustom_attr(custom_attr);
        question.getOption_list().add(option);
        return option;
    }

    /**
     * The model entry is added before the row, so the new row's index equals the option's list
     * index. Limits are then clamped to the new count and the open-option flag is recomputed.
     */
    private void addNormalOption(String title, boolean isOpen){
        ProjectResponseData.Option_list option = addNormalOptionStruct(title,isOpen);
        addChoice(option);
        checkMinMaxLimit();
        checkHasOpen();
    }

    /**
     * Runs only for a multi-choice question and clamps the stored limits to the option count. With
     * 3 options and max "5", max becomes "3" in both the field and the model. With 0 options both
     * limits reset to "不限". A limit that fails to parse is left as it is after the stack trace is
     * printed.
     */
    private void checkMinMaxLimit() {
        if(question.getQuestion_type() == QuestionType.TYPE_MULTI_CHOICE) {
            int count = question.getOption_list().size();
            if (count == 0) {
                minSelect = "不限";
                maxSelect = "不限";
                question.getCustom_attr_data().setMin_answer_num(null);
                question.getCustom_attr_data().setMax_answer_num(null);
            }
            if (!minSelect.equals("不限")) {
                try {
                    int minCount = QuestionStructUtil.convertStringToInt(minSelect);
                    if (minCount > count) {
                        minSelect = "" + count;
                        question.getCustom_attr_data().setMin_answer_num(minSelect);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!maxSelect.equals("不限")) {
                try {
                    int maxCount = QuestionStructUtil.convertStringToInt(maxSelect);
                    if (maxCount > count) {
                        maxSelect = "" + count;
                        question.getCustom_attr_data().setMax_answer_num(maxSelect);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The picker row is refreshed even when nothing was clamped, so its range follows the
            // new option count.
            if (multiSelectSetItem != null) {
                multiSelectSetItem.setSelectSize(question.getOption_list().size(), minSelect, maxSelect);
            }
        }
    }

    /**
     * has_open_option is true when at least one option is open, and false for an empty or null
     * list.
     */
    private void checkHasOpen() {
        if(question.getOption_list() != null){
            boolean hasOpen = false;
            for(ProjectResponseData.Option_list option : question.getOption_list()){
                if(option.getIs_open()){
                    hasOpen = true;
                    break;
                }
            }
            question.setHas_open_option(hasOpen);
        }else{
            question.setHas_open_option(false);
        }
    }

    /**
     * Rebuilds both option areas from scratch, and clearing the views first keeps repeated calls
     * from stacking duplicate rows. Options of related questions are marked with their source cid
     * and the related flag and shown read-only. The area is hidden when there are none.
     */
    private void initChoices() {
        List<ProjectResponseData.Question_list> relatedList = question.getRelated_question_list();
        if(relatedList != null && relatedList.size() > 0){
            mRelated_choice_linear.removeAllViews();
            for(ProjectResponseData.Question_list questionItem : relatedList){
                for(ProjectResponseData.Option_list option : questionItem.getOption_list()){
                    option.setQuestionCid(questionItem.getCid());
                    option.setRelated(true);
                    addRelatedChoice(option);
                }
            }
            mRelated_choice_linear.setVisibility(View.VISIBLE);
        }else{
            mRelated_choice_linear.setVisibility(View.GONE);
        }

        mChoice_linear.removeAllViews();
        if(question.getOption_list() != null) {
            for (ProjectResponseData.Option_list option : question.getOption_list()) {
                addChoice(option);
            }
        }
    }

    /**
     * Inflates one editable row for an option and wires its text, image, clear, remove and focus
     * handlers. Every handler closes over this option object and row view, so they keep working
     * after other rows are added or removed.
     */
    private void addChoice(ProjectResponseData.Option_list option){
        int choiceType = CHOICE_TYPE_NORMAL;
        if(option.getIs_open()){
            choiceType = CHOICE_TYPE_OTHER;
        }
        // Any image tag in the title makes this a picture row, even for an open option.
        List<String> titlePics = CommonUtils.getImgSrc(option.getTitle());
        if(titlePics != null && titlePics.size() > 0){
            choiceType = CHOICE_TYPE_PIC;
        }
        LinearLayout singleItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choice_edit_layout, null);
        singleItem.setTag(choiceType);
        final EditText mChoice_edt = (EditText) singleItem.findViewById(R.id.choice_edt);
        final ImageView mChoose_pic_img = (ImageView) singleItem.findViewById(R.id.choose_pic_img);
        ImageView mRemove_img = (ImageView) singleItem.findViewById(R.id.remove_img);
        RelativeLayout mPic_rel = (RelativeLayout) singleItem.findViewById(R.id.pic_rel);
        ImageView mPic_img = (ImageView) singleItem.findViewById(R.id.pic_img);
        FrameLayout editFrameLayout = (FrameLayout) singleItem.findViewById(R.id.edit_frame);
        ImageView clearImg = (ImageView) singleItem.findViewById(R.id.clear_img);
        InputUtil.addTextLengthLimit(this, mChoice_edt, 10000);
        // The text is set before the watcher below is attached, so filling the row does not
        // rewrite the option title.
        mChoice_edt.setText(CommonUtils.delHTMLTag(option.getTitle()));

        // Drop-down questions never offer the image picker.
        if("下拉题".equals(chineseName)){
            mChoose_pic_img.setVisibility(View.GONE);
        }

        // Every text change rebuilds option's title from its current images plus the typed text.
        mChoice_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is rebuilt as the row's image tags followed by the typed text.
                // Example: images ["a.png"] and text "Red" give <img src="a.png"/>Red.
                // The images are read from the option's current title on each change.
                String imgFormat = "<img src=\"x\"/>";
                String imgStr = "";
                List<String> currentPics = CommonUtils.getImgSrc(option.getTitle());
                if(currentPics != null){
                    for(String pic : currentPics){
                        String newItem = imgFormat.replace("x",pic);
                        imgStr = imgStr + newItem;
                    }
                }
                option.setTitle(imgStr + s.toString());
            }
        });
        // Open rows show the hint only while empty. They get no image picker and show a bordered
        // box on the right side of the edit text.
        if(choiceType == CHOICE_TYPE_OTHER){
            if(TextUtils.isEmpty(mChoice_edt.getText().toString())){
                mChoice_edt.setHint(getString(R.string.question_choice_hint));
            }else{
                mChoice_edt.setHint(null);
            }
            mChoice_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(TextUtils.isEmpty(s.toString())){
                        mChoice_edt.setHint(getString(R.string.question_choice_hint));
                    }else{
                        mChoice_edt.setHint(null);
                    }
                }
            });
            mChoose_pic_img.setVisibility(View.GONE);
            mChoice_edt.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.xml_view_white_with_border),null);
        } else if(choiceType == CHOICE_TYPE_PIC){
            mPic_rel.setVisibility(View.VISIBLE);
            mChoose_pic_img.setVisibility(View.GONE);
            String imgUrl = "";
            if(titlePics != null){
                imgUrl = titlePics.get(0);
            }
            GlideApp.with(MyApplication.getInstance())
                    .load(imgUrl)
                    .into(mPic_img);
            mPic_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time, so rows removed above this one since it was
                    // built are taken into account.
                    showPhotoIndex = mChoice_linear.indexOfChild(singleItem);
                    selectPhotoManager.onShowOptions(true);
                }
            });
        }
        // After confirmation, all tags are stripped from the title and custom_attr images are
        // cleared, and the picker button comes back. The typed text stays.
        clearImg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final IosAlertDialog iosAlertDialog = new IosAlertDialog(VoteQuestionActivityV2.this).builder().setTitle(getResources().getString(R.string.choice_pic_delete));
                iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPic_rel.setVisibility(View.GONE);
                        mChoose_pic_img.setVisibility(View.VISIBLE);
                        option.setTitle(CommonUtils.delHTMLTag(option.getTitle()));
                        option.getCustom_attr().setImages(null);
                        mPic_img.setImageBitmap(null);
                    }
                });
                iosAlertDialog.show();
            }
        });
        mChoice_linear.addView(singleItem);

        mChoose_pic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same index lookup as the picture tap; picking an image here ends in
                // onActivityResult.
                showPhotoIndex = mChoice_linear.indexOfChild(singleItem);
                selectPhotoManager.onShowOptions(true);
            }
        });

        // After confirmation, this option object is removed from the model and its row from the
        // layout. Limits and the open flag are then recomputed for the smaller list.
        mRemove_img.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final IosAlertDialog iosAlertDialog = new IosAlertDialog(VoteQuestionActivityV2.this).builder().setTitle(getResources().getString(R.string.choice_delete));
                iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.getOption_list().remove(option);
                        mChoice_linear.removeView(singleItem);
                        checkMinMaxLimit();
                        checkHasOpen();
                    }
                });
                iosAlertDialog.show();
            }
        });
        // Tapping anywhere in the edit frame focuses the text, puts the cursor at the end and asks
        // for the soft keyboard.
        editFrameLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mChoice_edt.requestFocus();
                mChoice_edt.setSelection(mChoice_edt.getText().toString().length());
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(mChoice_edt, 0);
            }
        });
    }

    /**
     * Shows an option of a related question as a disabled, grey row with no picker, picture, clear
     * or remove buttons. Its text is the tag-stripped title followed by the related_option string
     * with every "x" replaced by the source question's cid.
     */
    private void addRelatedChoice(ProjectResponseData.Option_list option){
        LinearLayout singleItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choice_edit_layout, null);
        EditText mChoice_edt = (EditText) singleItem.findViewById(R.id.choice_edt);
        ImageView mChoose_pic_img = (ImageView) singleItem.findViewById(R.id.choose_pic_img);
        ImageView mRemove_img = (ImageView) singleItem.findViewById(R.id.remove_img);
        RelativeLayout mPic_rel = (RelativeLayout) singleItem.findViewById(R.id.pic_rel);
        ImageView mPic_img = (ImageView) singleItem.findViewById(R.id.pic_img);
        ImageView clearImg = (ImageView) singleItem.findViewById(R.id.clear_img);
        mChoose_pic_img.setVisibility(View.GONE);
        mPic_rel.setVisibility(View.GONE);
        clearImg.setVisibility(View.GONE);
        mRemove_img.setVisibility(View.GONE);
        mChoice_edt.setText(CommonUtils.delHTMLTag(option.getTitle()));
        mChoice_edt.setEnabled(false);
        mChoice_edt.setTextColor(getResources().getColor(R.color.colorTextGrey));

        String itemTitle = CommonUtils.delHTMLTag(option.getTitle());
        String relatedTitle = getString(R.string.related_option).replace("x", option.getQuestionCid());
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // For an open option, a bordered-box image span of 80 by 24 dp replaces one of the seven
        // spaces. With title "Other" (5 characters), the span covers index 8 to 9, which is the
        // fourth space.
        if(option.getIs_open()){
            spannableString.append(itemTitle + "       " + relatedTitle);
            Drawable drawable = getResources().getDrawable(R.drawable.xml_view_white_with_border);
            drawable.setBounds(0,0, (int)CommonUtils.dip2px(80),(int)CommonUtils.dip2px(24));
            spannableString.setSpan(new ChooseItemViewAdapter.CustomImageSpan(drawable, ChooseItemViewAdapter.CustomImageSpan.ALIGN_FONT_CENTER),
                    itemTitle.length() + 3, itemTitle.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            spannableString.append(itemTitle + "  " + relatedTitle);
        }
        mChoice_edt.setText(spannableString);
        mRelated_choice_linear.addView(singleItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 3 decode one image, from getFileUri and getCropUri respectively, for the row
        // at showPhotoIndex. The image is saved to a file and uploaded. Code 4 receives a list
        // under "multi_photo", and REQUEST_CODE_GROUP_ADD receives bulk option text.
        if(requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The row is picked by the index stored when the picker was opened.
                View singleItem = mChoice_linear.getChildAt(showPhotoIndex);
                Bitmap bitmap = selectPhotoManager.decodeMediaUriAsBitmap(this, selectPhotoManager.getFileUri());
                if (bitmap != null) {
                    File file = FileUtils.saveBitmap(bitmap);
                    if (file != null) {
                        uploadPic(file, singleItem);
                    } else {
                        showToast("图片保存失败");
                    }
                } else {
                    showToast("图片获取失败");
                }
            }
        }else if(requestCode == 3) {
            if (resultCode == RESULT_OK) {
                View singleItem = mChoice_linear.getChildAt(showPhotoIndex);
                Bitmap bitmap = selectPhotoManager.decodeMediaUriAsBitmap(this, selectPhotoManager.getCropUri());
                if (bitmap != null) {
                    File file = FileUtils.saveBitmap(bitmap);
                    if (file != null) {
                        uploadPic(file, singleItem);
                    } else {
                        showToast("图片保存失败");
                    }
                } else {
                    showToast("图片裁剪失败");
                }
            }
        }else if(requestCode == 4){
            if(resultCode == RESULT_OK){
               List<String> photoList = data.getStringArrayListExtra("multi_photo");
               // count is taken once before the loop, so every later photo compares its target
               // index against the original size. With 3 options, index 1 and three photos,
               // options 1 and 2 get images and a fourth option is appended. If option 2 were
               // open, showPhotoIndex would move to 2 and both remaining photos would be appended.
               int count = question.getOption_list().size();
               for(int i = 0; i < photoList.size(); i++){
                   addPhotos(photoList, count, showPhotoIndex, i);
               }
               // Several options may have changed, so all rows are rebuilt instead of patched.
               initChoices();
            }
        }else if(requestCode == REQUEST_CODE_GROUP_ADD){
            if(resultCode == RESULT_OK){
                // String.split drops trailing empty strings, but an empty line in the middle still
                // becomes an empty option.
                String[] options = data.getStringExtra("data").split("\n");
                groupAdd(options);
            }
        }
    }

    /**
     * Trailing options with empty titles are removed first, scanning from the end and stopping at
     * the first non-empty one. ["A","",""] becomes ["A"], while an empty option in the middle
     * stays. Each line is then appended as a closed option, the rows rebuilt and the limits
     * clamped, and the view scrolls to the bottom after layout.
     */
    private void groupAdd(String[] options){
        if(options == null){
            return;
        }
        int optionCount = question.getOption_list().size();
        if(optionCount > 0){
            for(int i = optionCount - 1; i >= 0; i--){
                ProjectResponseData.Option_list lastOption = question.getOption_list().get(i);
                if(TextUtils.isEmpty(lastOption.getTitle())){
                    question.getOption_list().remove(i);
                }else{
                    break;
                }
            }
        }
        for(String item : options){
            addNormalOptionStruct(item, false);
        }
        initChoices();
        checkMinMaxLimit();
        mScrollView.post(new Runnable() {

            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

            }

        });
    }

    /**
     * Turns scoring off on the question: answer_score becomes "off", total score 0, and
     * calculation and analysis are cleared. Each option's correct flag and score are cleared too,
     * and the score row is redrawn if one exists.
     */
    private void resetAnswerScoreSet(){
        if(question.getCustom_attr_data() != null){
            question.getCustom_attr_data().setAnswer_score("off");
            question.getCustom_attr_data().setTotal_score(0);
            question.getCustom_attr_data().setCalculation(null);
            question.getCustom_attr_data().setAnswer_analysis(null);
        }
        if(question.getOption_list() != null){
            for(ProjectResponseData.Option_list option_list : question.getOption_list()){
                if(option_list.getCustom_attr() != null){
                    option_list.getCustom_attr().setIs_correct(null);
                    option_list.getCustom_attr().setScore(0);
                }
            }
        }
        if(answerScoreSetItem != null) {
            answerScoreSetItem.refreshUI();
        }
    }

    /**
     * Places photo i at option index startIndex + i. An index past the original count appends a
     * new closed option whose title is just the tag. A closed option gets its old tags stripped
     * and the new one prefixed. An open option is skipped by moving the shared showPhotoIndex
     * forward one and retrying, which also shifts every later photo.
     */
    private void addPhotos(List<String> photoList, int count, int startIndex, int i){
        String imgFormat = "<img src=\"x\"/>";
        String newItem = imgFormat.replace("x",photoList.get(i));
        if((startIndex + i) >= count){  // 数据不足，追加item
            ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
            option_list.setTitle(newItem);
            option_list.setIs_open(false);
            ProjectResponseData.Custom_attr custom_attr = new ProjectResponseData.Custom_attr();
            option_list.setCustom_attr(custom_attr);
            question.getOption_list().add(option_list);
        }else{
            ProjectResponseData.Option_list option_list = question.getOption_list().get(startIndex + i);
            if(!option_list.getIs_open()){   // 不是开放题，向上赋值
                // Stripping first leaves exactly one image per option: "<img src="old"/>Red"
                // becomes "Red" and then "<img src="new"/>Red".
                option_list.setTitle(CommonUtils.delHTMLTag(option_list.getTitle()));
                option_list.setTitle(newItem + option_list.getTitle());
            }else{   // 是开放题，向下顺延赋值
                addPhotos(photoList, count, ++showPhotoIndex, i);
            }
        }
    }

    /**
     * Shows a progress indicator, uploads the file and, on success, switches itemView to picture
     * mode. The option at showPhotoIndex gets the returned url as its single leading image tag. On
     * failure the progress is hidden and the error message shown.
     */
    private void uploadPic(final File file, final View itemView) {
        show(getString(R.string.uploading), false);
        QiNiuUploadUtil qiNiuUploadUtil = new QiNiuUploadUtil();
        qiNiuUploadUtil.uploadImageFile(file, this, new QiNiuUploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String url, String key) {
                hideProgress();
                EditText mChoice_edt = (EditText) itemView.findViewById(R.id.choice_edt);
                ImageView mChoose_pic_img = (ImageView) itemView.findViewById(R.id.choose_pic_img);
                ImageView mRemove_img = (ImageView) itemView.findViewById(R.id.remove_img);
                RelativeLayout mPic_rel = (RelativeLayout) itemView.findViewById(R.id.pic_rel);
                ImageView mPic_img = (ImageView) itemView.findViewById(R.id.pic_img);
                ImageView clearImg = (ImageView) itemView.findViewById(R.id.clear_img);
                mPic_rel.setVisibility(View.VISIBLE);
                mChoose_pic_img.setVisibility(View.GONE);
                // The option is looked up by showPhotoIndex when the callback runs, while itemView
                // was fixed when the upload started. Both point at the same entry only while rows
                // and list stay in the same order.
                ProjectResponseData.Option_list option = question.getOption_list().get(showPhotoIndex);
                String imgFormat = "<img src=\"x\"/>";
                String newItem = imgFormat.replace("x",url);
                option.setTitle(CommonUtils.delHTMLTag(option.getTitle()));
                option.setTitle(newItem + option.getTitle());
                GlideApp.with(MyApplication.getInstance())
                        .load(url)
                        .into(mPic_img);
            }

            @Override
            public void onErr(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    /**
     * After the base handling, the option rows are rebuilt and the score and related rows redrawn,
     * since a jump or structure change can alter what they show.
     */
    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        initChoices();
        if(answerScoreSetItem != null){
            answerScoreSetItem.refreshUI();
        }
        if(relatedQuestionSetItem != null){
            relatedQuestionSetItem.refreshUI();
        }
    }

    /**
     * Each option title is passed through CommonUtils.delImgTag, and the first one that comes out
     * empty stops the check with the err_tip_option message. Only when every option passes does
     * the base class check run.
     */
    @Override
    protected Tuple<Boolean, String> checkContentValid() {
        if(question.getOption_list() != null){
            for(ProjectResponseData.Option_list option_list : question.getOption_list()){
                String option_title = CommonUtils.delImgTag(option_list.getTitle());
                if(TextUtils.isEmpty(option_title)){
                    return new Tuple<>(false, getString(R.string.err_tip_option));
                }
            }
        }
        return super.checkContentValid();
    }
}
