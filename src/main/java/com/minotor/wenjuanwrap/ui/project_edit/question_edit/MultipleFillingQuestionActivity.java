/*
 * Edits a question made of several fill-in blanks: a title plus one text entry per blank. The
 * inherited question object is the only store, and text watchers write title and blank edits into
 * it as the user types. Adding one blank, adding a batch of lines from GroupAddActivity and
 * deleting a blank all change question's option list and then call initFillList, which rebuilds
 * every row from that list. Setting items toggle the score, required-answer and random-order
 * attributes, and checkContentValid rejects any blank whose title is empty before the base checks
 * run.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Custom_attr;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Option_list;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData.Question_list;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.OptionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;
import com.minotor.wenjuanwrap.widget.question_set.ShowRandomSetItem;

import java.util.List;

public class MultipleFillingQuestionActivity extends BaseQuestionEditActivity implements View.OnClickListener {
    /**
     * onActivityResult matches this code to pick up the lines the user typed in GroupAddActivity.
     */
    private static final int REQUEST_CODE_GROUP_ADD = 2000;

    private TextView add_txt;
    private EditText mTitle_edt;     //标题文本框
    private LinearLayout mFilling_linear;
    private TextView add_group_txt;
    private ScrollView scrollView;

    private OptionSetLayout option_set;
    private AnswerScoreSetItem answerScoreSetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before setText. Its TextWatcher then copies the tag-stripped title
        // back into question, so the stored title is put back right after setText.
        addContentLayout(R.layout.activity_multiple_filling_layout);
        bindViews();
        setTitle(QuestionStructUtil.convert2ZhName(question));
        String storedTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(storedTitle));
        question.setTitle(storedTitle);
        // Focus and a caret at the end are given only to a newly created question, and only while
        // the settings layout shows no tip; a null mQuestion_set counts as no tip.
        if (isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
        initFillList();
    }

    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mFilling_linear = (LinearLayout) findViewById(R.id.filling_linear);
        add_group_txt = (TextView) findViewById(R.id.add_group_txt);
        add_txt = (TextView) findViewById(R.id.add_txt);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        option_set = (OptionSetLayout) findViewById(R.id.option_set);
        add_txt.setOnClickListener(this);
        add_group_txt.setOnClickListener(this);

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change, including setText, and stores the plain text as
                // question's title.
                question.setTitle(s.toString());
            }
        });

        answerScoreSetItem = new AnswerScoreSetItem(this, true, question);
        answerScoreSetItem.setReferredByRank(isReferredByRank());
        mQuestion_set.addSettingItem(answerScoreSetItem);
        // A checked box means an answer is required, so allow_null is cleared; an unchecked box
        // stores "on".
        MustAnswerSetItem mustAnswerSetItem = new MustAnswerSetItem(this, false, mustChecked, isChecked -> {
            if (isChecked) {
                question.getCustom_attr_data().setAllow_null(null);
            } else {
                question.getCustom_attr_data().setAllow_null("on");
            }
        });
        mQuestion_set.addSettingItem(mustAnswerSetItem);

        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);

        // 选项随机
        String option_random = question.getCustom_attr_data().getOp_random();
        // Random order starts on only for the exact value "on"; null, empty or any other value
        // starts it off.
        if (!TextUtils.isEmpty(option_random) && option_random.equals("on")) {
            randomChecked = true;
        } else {
            randomChecked = false;
        }
        // The random-order item goes into option_set rather than mQuestion_set.
        mQuestion_set.setBottomMargin(0);
        ShowRandomSetItem showRandomSetItem = new ShowRandomSetItem(this, false, randomChecked, randomOrderCheckListener);
        option_set.addSettingItem(showRandomSetItem);
    }

    /**
     * Discards all rows and builds fresh ones from question's option list in list order, so it
     * must run after any change to the list. Each option adds two children to mFilling_linear: a
     * row holding a single-line EditText and a 24dp delete icon, then an empty bordered box 50dp
     * high with 10dp above and 20dp below. An empty list leaves the container empty.
     */
    private void initFillList() {
        mFilling_linear.removeAllViews();
        final LinearLayout linear = mFilling_linear;
        Question_list bean = question;
        final Context context = linear.getContext();
        final List<Option_list> fillingOptions = bean.getOption_list();
        for (int i = 0; i < fillingOptions.size(); i++) {
            final Option_list gapStruct = fillingOptions.get(i);

            LinearLayout new_linear = new LinearLayout(MultipleFillingQuestionActivity.this);
            new_linear.setClipChildren(false);
            LinearLayout.LayoutParams new_lLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new_linear.setLayoutParams(new_lLParams);
            new_linear.setOrientation(LinearLayout.HORIZONTAL);
            new_linear.setGravity(Gravity.CENTER_VERTICAL);

            final EditText new_edt = new EditText(context);// 新线型文本框

            new_edt.setTextSize(14);
            new_edt.setSingleLine(true);
            new_edt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
            // The field shows the title with its HTML tags stripped, but later edits store
            // whatever plain text is typed.
            new_edt.setText(CommonUtils.delHTMLTag(gapStruct.getTitle()));
            new_edt.setBackgroundResource(R.color.transparent);

            new_edt.setGravity(Gravity.CENTER_VERTICAL);
            new_edt.setHint(R.string.question_choice_hint);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.weight = 1;
            new_edt.setLayoutParams(txtParams);

            ImageView delete = new ImageView(MultipleFillingQuestionActivity.this);

            LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams((int) CommonUtils.dip2px(24), (int) CommonUtils.dip2px(24));
            nParams.setMargins((int) CommonUtils.dip2px(12), 0, (int) CommonUtils.dip2px(-6), 0);
            delete.setLayoutParams(nParams);
            delete.setScaleType(ImageView.ScaleType.FIT_XY);
            delete.setImageResource(R.drawable.q_delete2);
            // Deletion happens only after the dialog is confirmed; the cancel button merely
            // reports the click.
            delete.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                IosAlertDialog chooseDialog = new IosAlertDialog(MultipleFillingQuestionActivity.this).builder().setTitle(getResources().getString(R.string.choice_delete));
                chooseDialog.setNegativeButton(getResources().getString(R.string.cancel), v13 -> VdsAgent.lambdaOnClick(v13));
                chooseDialog.setPositiveButton(getResources().getString(R.string.ok), v14 -> {
                    VdsAgent.lambdaOnClick(v14);
                    // The option object this row captured is removed, not an index, so rebuilt
                    // rows from earlier deletes can't remove the wrong option.
                    question.getOption_list().remove(gapStruct);
                    // When exactly one option is left and its title is empty, it gets a fixed
                    // default title so the list is not left with a single untitled blank.
                    if (question.getOption_list().size() == 1 && TextUtils.isEmpty(question.getOption_list().get(0).getTitle())) {
                        question.getOption_list().get(0).setTitle("选项1");
                    }
                    initFillList();
                });
                chooseDialog.show();
            });
            new_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing writes into the captured option, so question's list is updated
                    // directly and needs no save step.
                    gapStruct.setTitle(s.toString());
                }
            });
            new_linear.addView(new_edt);
            new_linear.addView(delete);
            linear.addView(new_linear);
            LinearLayout new_linear1 = new LinearLayout(context);
            final LinearLayout.LayoutParams new_lLParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50));
            new_linear1.setBackgroundResource(R.drawable.xml_view_white_with_border);
            new_lLParams1.setMargins(0, (int) CommonUtils.dip2px(10), 0, (int) CommonUtils.dip2px(20));
            new_linear1.setLayoutParams(new_lLParams1);

            new_linear1.setGravity(Gravity.CENTER_VERTICAL);

            linear.addView(new_linear1);
        }
    }

    /**
     * Drops empty options from the end of the list, stopping at the first titled one, then appends
     * one option per line. For example, titles ["A", "", ""] become ["A"], and the lines "B" and
     * "C" then give ["A", "B", "C"]. An empty title in the middle of the list is kept.
     */
    private void groupAdd(String[] lines) {
        if (lines == null) return;

        int i = question.getOption_list().size();
        if (i > 0) {
            i--;
            // 删除空白选项
            while (i >= 0) {
                Option_list jsonObj = question.getOption_list().get(i);
                if (TextUtils.isEmpty(jsonObj.getTitle())) {
                    question.getOption_list().remove(i);
                } else {
                    break;
                }
                i--;
            }
        }

        for (String line : lines) {
            addNormalOptionStruct(line);
        }
        initFillList();
        // The scroll is posted so it runs after the rebuilt rows are laid out, letting fullScroll
        // reach the newest option.
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    /**
     * Appends a closed option whose custom attributes are 20 columns and 1 row.
     */
    private void addNormalOptionStruct(String title) {
        Option_list option = new Option_list();
        option.setTitle(title);
        option.setIs_open(false);
        Custom_attr custom_option_attr = new Custom_attr();
        custom_option_attr.setText_col(20);
        custom_option_attr.setText_row(1);
        option.setCustom_attr(custom_option_attr);
        question.getOption_list().add(option);
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.add_txt:
                // The default title is the resource text followed by the new position: with 2
                // options, the third is named with suffix 3.
                addNormalOptionStruct(getString(R.string.multiple_fill_title) + (question.getOption_list().size() + 1));
                initFillList();
                break;
            case R.id.add_group_txt:
                startActivityForResult(new Intent(this, GroupAddActivity.class),
                        REQUEST_CODE_GROUP_ADD);
                break;
        }
    }

    /**
     * answerScoreSetItem is set only in bindViews, so before then both the score refresh and the
     * list rebuild are skipped.
     */
    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        if (answerScoreSetItem != null) {
            answerScoreSetItem.refreshUI();
            initFillList();
        }
    }


    @Override
    protected Tuple<Boolean, String> checkContentValid() {
        // A null or empty list skips the blank check and goes straight to the base validation.
        if (question.getOption_list() != null
                && question.getOption_list().size() > 0) {
            List<Option_list> fillingList = question.getOption_list();
            for (Option_list blank : fillingList) {
                if (TextUtils.isEmpty(blank.getTitle())) {
                    return new Tuple<>(false, getString(R.string.err_tip_option));
                }
            }
        }
        return super.checkContentValid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP_ADD
                && resultCode == Activity.RESULT_OK) {
            // Each line, including an empty middle line, becomes an option: "a\n\nb" gives "a",
            // "", "b". String.split drops trailing empty strings, so a final newline adds nothing.
            String text = data.getStringExtra("data");
            groupAdd(text.split("\n"));
        }
    }

    /**
     * A field initializer, so the listener exists before onCreate calls bindViews and passes it to
     * ShowRandomSetItem.
     */
    private QuestionSetLayout.MustCheckListener randomOrderCheckListener = isChecked -> {
        randomChecked = isChecked;
        if (randomChecked) {
            question.getCustom_attr_data().setOp_random("on");
        } else {
            question.getCustom_attr_data().setOp_random(null);
        }
    };
}
