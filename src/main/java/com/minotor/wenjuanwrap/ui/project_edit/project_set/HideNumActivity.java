/*
 * Lets the user choose which questions of a project hide their sequence number, then saves that
 * choice to the server. onCreate takes the question list handed over through
 * MyProjectEditDepository, and initData keeps only the questions that can carry the setting.
 * refreshHideQuestions derives the hidden subset from each question's show_seq flag and feeds both
 * the list adapter and the header count text. The header's add button opens HideNumSetDialog,
 * whose result rewrites show_seq on the kept questions. The title bar's finish button posts the
 * hidden ids and returns the shown ids to the caller.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ShowNumListAdapter;
import com.minotor.wenjuanwrap.widget.question_set.HideNumSetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class HideNumActivity extends BaseActivity implements View.OnClickListener {

    private ShowNumListAdapter showNumListAdapter;
    private ArrayList<ProjectResponseData.Question_list>
            questions;
    private String pid;
    private View header;
    private ListView mListView;
    private LinearLayout mAdd_linear;
    private TextView mHide_txt;

    // question_type > 0 && custom_attr_data != null && question_type != 70
    private final ArrayList<ProjectResponseData.Question_list> optionalQuestions = new ArrayList<>();

    /**
     * Subset of optionalQuestions whose show_seq is not "on". It is rebuilt from scratch on every
     * refresh and is what the list adapter displays.
     */
    private final ArrayList<ProjectResponseData.Question_list> hideQuestions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Project id, read again only when postShowSeq sends the hidden ids.
        this.pid = getIntent().getStringExtra("projectionId");
        // The list must be read before clearQuestions runs on the depository. The show_seq edits
        // made later act on the question objects this list holds.
        ArrayList<ProjectResponseData.Question_list>
                questions = MyProjectEditDepository.getQuestions();
        MyProjectEditDepository.clearQuestions();
        addContentLayout(R.layout.activity_hide_num_set);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.finish));
        setTitle(getString(R.string.hide_num_title));
        // bindViews has to come before refreshHideQuestions, because that method writes into
        // showNumListAdapter and mHide_txt, which are created there.
        bindViews();
        initData(questions);
        refreshHideQuestions();
    }

    private void bindViews() {
        mListView = findViewById(R.id.listView);
        // The header is inflated without a parent and added to the list, so the add button and
        // count text scroll with the rows. Clicks on its add_linear arrive in onClick.
        header = LayoutInflater.from(this).inflate(R.layout.header_hide_num, null);
        mAdd_linear = header.findViewById(R.id.add_linear);
        mHide_txt = header.findViewById(R.id.hide_txt);
        showNumListAdapter = new ShowNumListAdapter();
        mListView.setAdapter(showNumListAdapter);
        mListView.addHeaderView(header);
        mAdd_linear.setOnClickListener(this);
    }

    /**
     * Keeps only questions with a positive type that are not a description and that have
     * custom_attr_data. This ensures every later getCustom_attr_data() call on optionalQuestions
     * sees a non-null value. Clearing first makes a repeated call replace the list rather than
     * append to it.
     */
    private void initData(List<ProjectResponseData.Question_list> questions) {
        optionalQuestions.clear();
        for (ProjectResponseData.Question_list quesetion : questions) {
            if (quesetion.getQuestion_type() <= 0
                    || quesetion.getQuestion_type() == QuestionType.TYPE_DESCRIPTION
                    || quesetion.getCustom_attr_data() == null) {
                continue;
            }
            optionalQuestions.add(quesetion);
        }
    }

    /**
     * A question counts as hidden whenever show_seq is anything but "on", null included; for
     * example, flags on, null and off give two hidden questions. The adapter and the count text
     * are updated together so they never disagree.
     */
    private void refreshHideQuestions() {
        hideQuestions.clear();
        for (ProjectResponseData.Question_list quesetion : optionalQuestions) {
            if (!"on".equals(quesetion.getCustom_attr_data().getShow_seq())) {
                hideQuestions.add(quesetion);
            }
        }
        showNumListAdapter.setData(hideQuestions);

        refreshCountText();
    }

    /**
     * True only when at least one question is eligible and every one is hidden, e.g. 5 of 5. With
     * no eligible questions it is false, though the count text is then not shown anyway.
     */
    private boolean hasHideAll() {
        return optionalQuestions.size() != 0
                && hideQuestions.size() == optionalQuestions.size();
    }

    /**
     * With no hidden questions the text is made INVISIBLE, which keeps its space in the header.
     * Otherwise the styled pieces are joined; hiding 3 of 5 questions yields 已隐藏部分（共计 3 题）的题目序号.
     */
    private void refreshCountText() {
        int count = hideQuestions.size();
        if (count == 0) {
            mHide_txt.setVisibility(View.INVISIBLE);
            return;
        }
        mHide_txt.setVisibility(View.VISIBLE);
        // Rich text in five parts, each size 14: status, "（共计 ", the count, " 题）", "的题目序号"
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // The leading label switches to the all-hidden wording only when hasHideAll holds; any
        // smaller count uses the partial wording.
        String label;
        if (hasHideAll()) {
            label = "已隐藏全部";
        } else {
            label = "已隐藏部分";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(label);
        // Each piece gets its colour and its 14dp size span over its own full length before being
        // appended, so each piece's styling stays within its own text.
        text.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTextGrey)),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        text.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        sp.append(text);

        label = "（共计 ";
        text = new SpannableStringBuilder(label);
        text.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark61)),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        text.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        sp.append(text);

        // The count alone is drawn in colorPrimary, setting it apart from the grey and dark text
        // around it.
        label = "" + count;
        text = new SpannableStringBuilder(label);
        text.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        text.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        sp.append(text);

        label = " 题）";
        text = new SpannableStringBuilder(label);
        text.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTextDark61)),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        text.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        sp.append(text);

        label = "的题目序号";
        text = new SpannableStringBuilder(label);
        text.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTextGrey)),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        text.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        sp.append(text);

        mHide_txt.setText(sp);
    }

    @Override
    public void onClick(View v) {
        // The dialog receives the full eligible list, not only the hidden questions, so the user
        // can both hide and reveal numbers.
        if (v.getId() == R.id.add_linear) {
            HideNumSetDialog dialog = new HideNumSetDialog(this, optionalQuestions);
            dialog.setOnChangeListener(hideQuestionIdSet -> {
                // A null id set leaves every flag as it was. Otherwise each eligible question
                // whose id is in the set gets show_seq "on" and the rest are reset to null. For
                // example, a set of two ids out of five eligible questions leaves three hidden
                // after the refresh.
                if (hideQuestionIdSet != null) {
                    for (ProjectResponseData.Question_list it : optionalQuestions) {
                        if (hideQuestionIdSet.contains(it.get_id().get$oid())) {
                            it.getCustom_attr_data().setShow_seq("on");
                        } else {
                            it.getCustom_attr_data().setShow_seq(null);
                        }
                    }
                    refreshHideQuestions();
                }
            });
            dialog.show();
        }
    }

    /**
     * Splits the eligible questions by their current flag. Ids without "on" go into a JSON array
     * that is sent as a string, such as ["a","b"]; ids with "on" are gathered for the result
     * intent. Ineligible questions are in neither group.
     */
    private void postShowSeq() {
        JSONArray ids = new JSONArray();
        final HashSet<String> showQidSet = new HashSet<>();
        for (ProjectResponseData.Question_list it : optionalQuestions) {
            if (!"on".equals(it.getCustom_attr_data().getShow_seq())) {
                ids.put(it.get_id().get$oid());
            } else {
                showQidSet.add(it.get_id().get$oid());
            }
        }
        String hideQuestionIdListString = ids.toString();
        // The saving progress shown here is hidden in both callbacks below.
        show(getString(R.string.saving), false);
        Api.postShowSeq(pid, hideQuestionIdListString)
                .execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData responseData) {
                        HideNumActivity.this.hideProgress();
                        Intent intent = new Intent();
                        // On success the caller receives the set of shown question ids under
                        // wj_data as a HashSet extra, and the screen closes. On error the screen
                        // stays open with the local flags kept, so saving can be tried again.
                        intent.putExtra("wj_data", showQidSet);
                        HideNumActivity.this.setResult(RESULT_OK, intent);
                        HideNumActivity.this.finish();
                    }

                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                        HideNumActivity.this.hideProgress();
                    }
                });
    }

    /**
     * Saving happens only from the right title button; the dialog alone changes just the local
     * flags.
     */
    @Override
    protected void onTitleBarRightBtnClick(View v) {
        postShowSeq();
    }
}
