/*
 * Edits a horizontal filling question whose text, horz_blank_content, marks each blank with a run
 * of three or more underscores, and keeps option_list sized to the number of such runs. Typing and
 * the insert button both update horz_blank_content and then schedule changeOptionListRunnable 200
 * ms later, which rebuilds option_list through reCreateOptionList. With the "bracket" style, the
 * content box shows converted text while unfocused and raw text while focused. textWatcher is
 * detached around each programmatic setText so the converted display is never stored.
 * checkContentValid rejects empty content or an empty option list, and converts the content to
 * HTML before the superclass check.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.BaseQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HorizontalFillingQuestionActivity extends BaseQuestionEditActivity {

    private EditText mTitle_edt;
    private EditText mContent_edt;
    //填空题的类型
    private String chineseName;
    private AnswerScoreSetItem answerScoreSetItem;

    private View tip_view;
    private TextView insertTxt;

    /**
     * Shared by the text watcher and the insert button so that removeCallbacks/postDelayed
     * debounces every kind of rebuild request.
     */
    private Handler handler = new Handler();

    /**
     * Hides the first-use tip after 10 s; cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * HorizontalFillingAppearance has no case in initSetting, so only two items are built from
     * this list.
     */
    private static final List<QSetType> qSetTypes = new ArrayList<QSetType>(Arrays.asList(
            QSetType.AnswerScore, QSetType.MustAnswer, QSetType.HorizontalFillingAppearance));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_question_horizontal_filling);
        //绑定控件
        bindViews();
        // The cached flag is set by the first insert click or by the timer finishing, so the tip
        // appears only until one of those happens.
        if (Caches.getBoolean(CacheKey.CLICK_INSERT_HORZ_FILLING_TIP, false)) {
            tip_view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tip_view, View.GONE);
        } else {
            tip_view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tip_view, View.VISIBLE);
            startCountDownTimer();
        }
        chineseName = QuestionStructUtil.convert2ZhName(question);
        initSetting(qSetTypes);
        setTitle(chineseName);
        // setText fires the title watcher with the tag-stripped text; writing originalTitle back
        // keeps the HTML until the user edits.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // This first call is also what attaches textWatcher to the content box.
        displayContentByType();
        if (isCreateNew) {
            if (mQuestion_set == null || !mQuestion_set.hasTipShowing()) {
                focusEditText(mTitle_edt);
                mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
            }
        }
    }

    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mContent_edt = (EditText) findViewById(R.id.content_edt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        tip_view = findViewById(R.id.tip_view);
        insertTxt = (TextView) findViewById(R.id.insert_txt);

        // When focused, the watcher stores the new text and schedules the rebuild. For example,
        // "AB" with the cursor after "A" becomes "A___B" with the cursor at index 4. When
        // unfocused, the watcher is detached during displayContentByType, so this branch updates
        // the stored content and schedules the rebuild itself.
        insertTxt.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (tip_view.getVisibility() == View.VISIBLE) {
                tip_view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tip_view, View.GONE);
                Caches.put(CacheKey.CLICK_INSERT_HORZ_FILLING_TIP, true);
            }
            //如果内容编辑框聚焦 直接插入___
            if (mContent_edt.isFocused()) {
                Editable editable = mContent_edt.getText();
                int selection = mContent_edt.getSelectionEnd();
                editable.insert(selection, "___");
                mContent_edt.setText(editable);
                mContent_edt.setSelection(selection + 3);
            } else {
                //如果内容编辑框未聚焦 添加___在内容后面
                question.getCustom_attr_data().setHorz_blank_content(question.getCustom_attr_data().getHorz_blank_content() +
                        "___");
                // Removing before posting means a burst of changes within 200 ms causes only one
                // rebuild.
                handler.removeCallbacks(changeOptionListRunnable);
                handler.postDelayed(changeOptionListRunnable, 200);
                displayContentByType();
            }
        });

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                question.setTitle(editable.toString());
            }
        });

        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
        InputUtil.addTextLengthLimit(this, mContent_edt, 10000);

        //编辑框聚焦时展示原内容，失焦时按填空线类型展示
        mContent_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                VdsAgent.onFocusChange(this, view, b);
                // Gaining focus restores raw text for editing; losing it re-applies the display
                // style.
                if (b) displayContentEdit();
                else displayContentByType();
            }
        });
    }

    //根据填空线类型展示文本内容
    private void displayContentByType() {
        //设置编辑框内容
        mContent_edt.removeTextChangedListener(textWatcher);
        // "underscore" and any unknown or null style show the stripped text as-is; only "bracket"
        // converts the underscore runs.
        String content = CommonUtils.delHTMLTag(question.getCustom_attr_data().getHorz_blank_content());
        if ("underscore".equals(question.getCustom_attr_data().getHorz_blank_style())) {
            mContent_edt.setText(content);
        } else if ("bracket".equals(question.getCustom_attr_data().getHorz_blank_style())) {
            mContent_edt.setText(QuestionStructUtil.replaceLineWithBracket(content));
        } else {
            mContent_edt.setText(content);
        }
        mContent_edt.addTextChangedListener(textWatcher);
    }

    //聚焦时展示原内容
    private void displayContentEdit() {
        // Only the bracket style needs restoring, since the other styles already show the raw
        // stripped text.
        String content = CommonUtils.delHTMLTag(question.getCustom_attr_data().getHorz_blank_content());
        if ("bracket".equals(question.getCustom_attr_data().getHorz_blank_style())) {
            //移除TextWatcher
            mContent_edt.removeTextChangedListener(textWatcher);
            mContent_edt.setText(content);
            //添加TextWatcher
            mContent_edt.addTextChangedListener(textWatcher);
        }
    }

    private void startCountDownTimer() {
        // 10 s total with ticks ignored; onFinish skips its work when the activity is finishing.
        timer = new CountDownTimer(10 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    tip_view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tip_view, View.GONE);
                    Caches.put(CacheKey.CLICK_INSERT_HORZ_FILLING_TIP, true);
                }
            }
        };
        timer.start();
    }

    /**
     * Attached only between programmatic updates; each user edit stores the full text and restarts
     * the 200 ms rebuild delay.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            question.getCustom_attr_data().setHorz_blank_content(editable.toString());
            handler.removeCallbacks(changeOptionListRunnable);
            handler.postDelayed(changeOptionListRunnable, 200);
        }
    };

    /**
     * Runs on the handler's thread after the debounce delay and replaces option_list with one
     * sized to the current underscore runs.
     */
    private Runnable changeOptionListRunnable = new Runnable() {
        @Override
        public void run() {
            question.setOption_list(reCreateOptionList(question.getCustom_attr_data().getHorz_blank_content(),
                    question.getOption_list()));
        }
    };

    /**
     * Only MustAnswer and AnswerScore are handled. Here MustAnswer writes allow_null only at
     * question level, and items get no divider or rank settings.
     */
    public void initSetting(final List<QSetType> qSetTypes) {
        for (int i = 0; i < qSetTypes.size(); i++) {
            final QSetType qSetType = qSetTypes.get(i);
            BaseQuestionSetItem qSetItem = null;
            switch (qSetType) {
                case MustAnswer:
                    qSetItem = new MustAnswerSetItem(HorizontalFillingQuestionActivity.this, false, mustChecked, checked -> {
                        mustChecked = checked;
                        if (checked) {
                            question.getCustom_attr_data().setAllow_null(null);
                        } else {
                            question.getCustom_attr_data().setAllow_null("on");
                        }
                    });
                    break;
                case AnswerScore:
                    qSetItem = new AnswerScoreSetItem(HorizontalFillingQuestionActivity.this, true, question);
                    answerScoreSetItem = (AnswerScoreSetItem) qSetItem;
                    break;
            }
            if (qSetItem == null) continue;
            mQuestion_set.addSettingItem(qSetItem);
        }
    }

    /**
     * 根据传进的字符串决定填空的个数，若字符串中的填空较少，就只取前面几个
     *
     * @param htmlStr    question的content
     * @param optionList 原来Question的option_list
     * @return 不管如何都是生成正确数量填空的新OptionList
     */
    public List<ProjectResponseData.Option_list> reCreateOptionList(String htmlStr, List<ProjectResponseData.Option_list> optionList) {
        // A null string yields an empty list, and a null old list counts as empty.
        List<ProjectResponseData.Option_list> newOptionList = new ArrayList<>();
        if (htmlStr == null) {
            return newOptionList;
        }
        if (optionList == null) {
            optionList = new ArrayList<>();
        }
        int count = 0;
        // The greedy pattern counts each run of three or more underscores as one blank:
        // "a___b_______c" has two, and "a__b" has none.
        String regex = "_{3,}";
        //创建Pattern实例
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        //创建匹配器
        Matcher m = p.matcher(htmlStr);
        while (m.find()) {
            count++;
        }
        LogUtil.e("htmlStr", htmlStr);
        LogUtil.e("reCreate", "origin size:" + optionList.size() + "    find:" + count);
        // Equal counts return the same list object. With 1 old option and 3 blanks, "填空2" and
        // "填空3" are appended with empty Custom_attr. With 3 options and 2 blanks, only the first
        // two are kept.
        if (optionList.size() == count) {
            newOptionList = optionList;
        } else if (optionList.size() < count) {
            newOptionList.addAll(optionList);
            // Starting at size+1 continues the numbering after the existing options.
            for (int i = optionList.size() + 1; i <= count; i++) {
                ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
                option_list.setCustom_attr(new ProjectResponseData.Custom_attr());
                option_list.setTitle("填空" + i);
                newOptionList.add(option_list);
            }
        } else if (optionList.size() > count) {
            newOptionList.addAll(optionList.subList(0, count));
        }
        return newOptionList;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from touching tip_view or the cache after the
        // activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        if (answerScoreSetItem != null) answerScoreSetItem.refreshUI();
    }

    @Override
    protected Tuple<Boolean, String> checkContentValid() {
        // option_list reflects the last debounced rebuild, not necessarily the latest keystroke.
        String content = question.getCustom_attr_data().getHorz_blank_content();
        if (TextUtils.isEmpty(content)) return new Tuple<>(false, getString(R.string.err_tip_option));
        else if (question.getOption_list() == null || question.getOption_list().size() == 0)
            return new Tuple<>(false, getString(R.string.horz_option_null));
        // Conversion runs only after both checks pass, so rejected content is left unconverted.
        question.getCustom_attr_data().setHorz_blank_content(CommonUtils.convert2Html(content));
        return super.checkContentValid();
    }
}
