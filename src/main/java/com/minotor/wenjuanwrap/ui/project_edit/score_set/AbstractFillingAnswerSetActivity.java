/*
 * Base screen for entering the correct answer, and optionally a score, for each blank of a fill-in
 * question. onCreate reads the question and two flags from the intent extras. It inflates one row
 * per option into contentLayout, with watchers that write each edit straight back into that
 * option's custom attributes, and asks the subclass for a preview view. Saving validates every row
 * in order, scrolls to the first failing one, and otherwise returns the option list to the caller
 * in the wj_data extra.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFillingAnswerSetActivity extends BaseActivity {

    /**
     * Read from the "question" extra; protected so subclasses can build the preview from it.
     */
    protected ProjectResponseData.Question_list question;
    /**
     * The list returned by question.getOption_list(); the row watchers change its items' custom
     * attributes, and the same items are returned on save.
     */
    private List<ProjectResponseData.Option_list> option_lists;
    private LinearLayout contentLayout;
    private FrameLayout previewFrame;
    private ScrollView scrollView;
    private boolean showScore;//显示分值
    private boolean hasChangeType;//更改过计分方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to false when the extras are absent; showScore selects the row layout
        // with a score field and adds the empty-score check on save.
        showScore = getIntent().getBooleanExtra("wj_data", false);
        hasChangeType = getIntent().getBooleanExtra("wj_data_sub", false);
        // The question extra must be present; without it the getOption_list call on the next line
        // throws a NullPointerException.
        question = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("question");
        option_lists = question.getOption_list();
        addContentLayout(R.layout.activity_hofz_filling_answer_set);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.answer_set));
        bindViews();
        // -1 is MATCH_PARENT, so the preview fills the frame in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        // Runs after question is set and the views are bound, so the subclass can read question
        // while building the preview.
        previewFrame.addView(getPreviewView(), lp);
        initViews(option_lists);
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        previewFrame = (FrameLayout) findViewById(R.id.previewFrame);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    private void initViews(List<ProjectResponseData.Option_list> option_lists) {
        // Clearing first keeps a repeat call from duplicating rows; each row's child index then
        // equals its option index, which scrollToPosition relies on.
        contentLayout.removeAllViews();
        View itemView;
        final LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < option_lists.size(); i++) {
            final ProjectResponseData.Option_list item = option_lists.get(i);
            if (showScore) {
                itemView = inflater.inflate(R.layout.item_hofz_filling_answer_set_2, null);
                EditText mEdit = (EditText) itemView.findViewById(R.id.score_edt);
                mEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String editStr = s.toString();
                        // The raw text goes to app_score for the empty check on save, and the
                        // parsed float goes to score; text that does not parse, such as "" or ".",
                        // stores 0.
                        item.getCustom_attr().setApp_score(editStr);
                        try {
                            float tempScore = Float.valueOf(editStr);
                            item.getCustom_attr().setScore(tempScore);
                        } catch (NumberFormatException nfe) {
                            item.getCustom_attr().setScore(0f);
                        }
                    }
                });
                // The watcher is attached before these setText calls, so they also fill app_score
                // and score from the shown text. After a scoring-type change, a stored score of 0
                // shows as an empty field, which leaves app_score empty and fails the save check
                // until a score is entered.
                if (hasChangeType) {
                    if (item.getCustom_attr().getScore() == 0) {
                        mEdit.setText("");
                    } else {
                        mEdit.setText(QuestionStructUtil.convertScore(item.getCustom_attr().getScore() + ""));
                    }
                } else {
                    mEdit.setText(QuestionStructUtil.convertScore(item.getCustom_attr().getScore() + ""));
                }
                InputUtil.addScoreLimit(mEdit, false, 8);
                TextView titleTxt = (TextView) itemView.findViewById(R.id.title_txt);
                // Blanks are numbered from 1, so option 0 is labelled 填空1.
                titleTxt.setText("填空" + (i + 1));
            } else {
                itemView = inflater.inflate(R.layout.item_hofz_filling_answer_set, null);
                TextView titleTxt = (TextView) itemView.findViewById(R.id.title_txt);
                titleTxt.setText("答案-" + "填空" + (i + 1));
            }
            // Both row layouts must contain item_edt; the answer field is wired the same way
            // whether or not scores are shown.
            EditText mEdit = (EditText) itemView.findViewById(R.id.item_edt);
            // The text is set before the watcher is attached, so loading the stored answer does
            // not write it back.
            mEdit.setText(item.getCustom_attr().getCorrect_answer());
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String editStr = s.toString();
                    item.getCustom_attr().setCorrect_answer(editStr);
                }
            });
            contentLayout.addView(itemView);
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        // Checks run per option in order and stop at the first failure: empty answer, then an
        // answer over 500 characters, then, when scores are shown, empty score text.
        for (int i = 0; i < option_lists.size(); i++) {
            ProjectResponseData.Option_list item = option_lists.get(i);
            if (TextUtils.isEmpty(item.getCustom_attr().getCorrect_answer())) {
                show(getString(R.string.answer_set_save_err1), true);
                scrollToPosition(i);
                return;
            }
            if (item.getCustom_attr().getCorrect_answer().length()>500) {
                show(String.format(getString(R.string.max_edit_length),"500"),true);
                scrollToPosition(i);
                return;
            }
            if (showScore) {
                if (TextUtils.isEmpty(item.getCustom_attr().getApp_score())) {
                    show(getString(R.string.answer_set_save_err2), true);
                    scrollToPosition(i);
                    return;
                }
            }
        }
        Intent intent = new Intent();
        // Copied into an ArrayList so the list can be put into the intent as a Serializable extra.
        ArrayList<ProjectResponseData.Option_list> temps = new ArrayList<>(option_lists);
        intent.putExtra("wj_data", temps);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void scrollToPosition(int pos) {
        // The target is the row's top inside contentLayout plus contentLayout's own top; for
        // example, layout top 40 and row top 300 scroll to 340. Positions outside the row range do
        // nothing.
        int layoutT = contentLayout.getTop();
        int count = contentLayout.getChildCount();
        if (pos < 0 || pos >= count)
            return;
        View view = contentLayout.getChildAt(pos);
        int positionT = view.getTop();
        scrollView.smoothScrollTo(0, layoutT + positionT);
    }

    /**
     * Package-private; subclasses in this package return the view that fills previewFrame.
     */
    abstract View getPreviewView();
}
