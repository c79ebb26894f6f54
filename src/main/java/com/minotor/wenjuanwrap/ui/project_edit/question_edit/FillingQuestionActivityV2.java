/*
 * Edits a single-blank filling question. onCreate takes the question's first option as the blank
 * and picks a filling strategy from the question's Chinese type name. It then sets the preview box
 * height and icon, and builds the settings panel from the list of setting types the strategy
 * returns. bindViews must run before the strategy branches, because those branches touch mImg and
 * mContent_edt. row must be read before initSetting, because the FontSize item's initial choice
 * depends on it. Every setting callback writes straight into the shared question and fillOption
 * objects, and the title box mirrors each edit into question.setTitle.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.CommonFillingStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.EmailStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.FillingContext;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.MobileStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.NameStrategy;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.fillingStrategy.ShortAnswerStrategy;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.AnswerScoreSetItem;
import com.minotor.wenjuanwrap.widget.question_set.BaseQuestionSetItem;
import com.minotor.wenjuanwrap.widget.question_set.ContentLimitSetItem;
import com.minotor.wenjuanwrap.widget.question_set.FontSizeSetItem;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.OnePhoneSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QSetType;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

import java.util.List;

public class FillingQuestionActivityV2 extends BaseQuestionEditActivity {

    //小填空的行数和列数
    public static final int ROW_SMALL = 1;
    public static final int COL_SMALL = 20;
    //中填空的行数和列数
    public static final int ROW_MIDDLE = 3;
    /**
     * Used as the column count for both the middle and the large sizes.
     */
    public static final int COL_MIDDLE_LARGE = 30;
    //大填空的行数和列数
    public static final int ROW_LARGE = 5;
    //姓名类的行数和列数
    public static final int COL_NAME_SMALL = 10;

    private EditText mTitle_edt;
    private TextView mContent_edt;
    private ImageView mImg;

    //填空题的填空
    private ProjectResponseData.Option_list fillOption;
    //填空题的类型
    private String chineseName;
    //填空题的上下文
    private FillingContext fillingContext;

    /**
     * The blank's text_row, read in onCreate before initSetting so the FontSize item can preselect
     * its radio: 1 gives small, 3 middle and 5 big. Any other value selects nothing and leaves the
     * box height as it was.
     */
    private int row;

    /**
     * Kept so initSetting can preselect the radio that matches row after creating the item.
     */
    private FontSizeSetItem fontSizeSetItem;
    /**
     * Null unless the strategy's settings include AnswerScore; onQuestionStructChange refreshes it
     * only when it was built.
     */
    private AnswerScoreSetItem answerScoreSetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_question_filling);
        //获取第一个Option
        fillOption = question.getOption_list().get(0);
        //绑定控件
        bindViews();
        setTitle(getString(R.string.filling_title));
        // Returning here leaves the screen with bound views and a title but no settings items and
        // no title text.
        if (fillOption == null) {
            showToast("题目结构异常");
            return;
        }
        row = fillOption.getCustom_attr().getText_row();
        // Fetched once; only the mobile and email branches below change its height (40dp) here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContent_edt.getLayoutParams();
        chineseName = QuestionStructUtil.convert2ZhName(question);
        // The type name chooses the strategy: "工号" and "学号" reuse EmailStrategy with their own
        // icons, and any unlisted name falls back to CommonFillingStrategy with no icon.
        if (chineseName.equals("填空题")) {
            fillingContext = new FillingContext(new CommonFillingStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.GONE);
        } else if (chineseName.equals("手机")) {
            fillingContext = new FillingContext(new MobileStrategy(chineseName, isTestProject()));
            params.height = (int) CommonUtils.dip2px(40.0F);
            mContent_edt.setLayoutParams(params);
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.question_phone);
        } else if (chineseName.equals("邮箱")) {
            fillingContext = new FillingContext(new EmailStrategy(chineseName, isTestProject()));
            params.height = (int) CommonUtils.dip2px(40.0F);
            mContent_edt.setLayoutParams(params);
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.question_email);
        } else if (chineseName.equals("姓名")) {
            fillingContext = new FillingContext(new NameStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.GONE);
        } else if (chineseName.equals("简答题")) {
            fillingContext = new FillingContext(new ShortAnswerStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.GONE);
        } else if (chineseName.equals("工号")) {
            fillingContext = new FillingContext(new EmailStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.question_employee_id);
        } else if (chineseName.equals("学号")) {
            fillingContext = new FillingContext(new EmailStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.question_student_id);
        } else {
            fillingContext = new FillingContext(new CommonFillingStrategy(chineseName, isTestProject()));
            mImg.setVisibility(View.GONE);
        }
        if (fillingContext == null) return;
        // The strategy's list order sets the order of the settings items; the item at the final
        // index gets no divider line.
        initSetting(fillingContext.getSettings());
        setTitle(chineseName);
        // The title box shows the title with HTML tags stripped, but setText fires the
        // TextWatcher, which would store the stripped text. Writing originalTitle back keeps the
        // markup until the user actually edits.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        // A new question gets focus on its title with the cursor at the end, unless the settings
        // layout is currently showing a tip.
        if (isCreateNew) {
            if (mQuestion_set == null || !mQuestion_set.hasTipShowing()) {
                focusEditText(mTitle_edt);
                mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
            }
        }
    }

    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mContent_edt = (TextView) findViewById(R.id.content_edt);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        mImg = (ImageView) findViewById(R.id.img);

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is copied into the question at once, so the question always holds the
                // current title text.
                question.setTitle(editable.toString());
            }
        });

        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }

    /**
     * Builds one item per handled setting type, in list order. Types without a case leave qSetItem
     * null and are skipped. The divider check uses the list index, so if the last type is skipped,
     * the last added item still shows its line.
     */
    public void initSetting(final List<QSetType> qSetTypes) {
        for (int i = 0; i < qSetTypes.size(); i++) {
            final QSetType qSetType = qSetTypes.get(i);
            BaseQuestionSetItem qSetItem = null;
            switch (qSetType) {
                case MustAnswer:
                    // Checked (must answer) clears allow_null and unchecked sets it to "on". The
                    // flag is written on both the question and the blank so the two levels agree.
                    qSetItem = new MustAnswerSetItem(FillingQuestionActivityV2.this, false, mustChecked, checked -> {
                        mustChecked = checked;
                        if (checked) {
                            question.getCustom_attr_data().setAllow_null(null);
                            fillOption.getCustom_attr().setAllow_null(null);
                        } else {
                            question.getCustom_attr_data().setAllow_null("on");
                            fillOption.getCustom_attr().setAllow_null("on");
                        }
                    });
                    break;
                case OnePhone:
                    // Starts checked only when data_unique is exactly "on"; missing
                    // custom_attr_data or any other value starts unchecked.
                    boolean isChecked = false;
                    if (question.getCustom_attr_data() != null) {
                        String unique = question.getCustom_attr_data().getData_unique();
                        if (!TextUtils.isEmpty(unique) && unique.equals("on")) {
                            isChecked = true;
                        }
                    }
                    qSetItem = new OnePhoneSetItem(FillingQuestionActivityV2.this, false, isChecked, checked -> {
                        if (checked) {
                            question.getCustom_attr_data().setData_unique("on");
                        } else {
                            question.getCustom_attr_data().setData_unique(null);
                        }
                    });
                    break;
                case ContentLimit:
                    // Binds the blank's checkmethod both ways: the current value is shown, and any
                    // new choice is written back to the blank.
                    qSetItem = new ContentLimitSetItem(FillingQuestionActivityV2.this, false,
                            fillOption.getCustom_attr().getCheckmethod(), checkMethod ->
                            fillOption.getCustom_attr().setCheckmethod(checkMethod));
                    break;
                case FontSize:
                    // Each size writes the preview height, the blank's rows and columns, and
                    // blank_type. Big gives 120dp, 5×30, "multiple"; middle gives 80dp, 3×30,
                    // "multiple"; small gives 40dp, 1×20, "single".
                    qSetItem = new FontSizeSetItem(FillingQuestionActivityV2.this, true, new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            VdsAgent.onCheckedChanged(this, radioGroup, i);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContent_edt.getLayoutParams();
                            switch (i) {
                                case R.id.big_btn:
                                    params.height = (int) CommonUtils.dip2px(120.0F);
                                    mContent_edt.setLayoutParams(params);
                                    fillOption.getCustom_attr().setText_row(ROW_LARGE);
                                    fillOption.getCustom_attr().setText_col(COL_MIDDLE_LARGE);
                                    question.getCustom_attr_data().setBlank_type("multiple");
                                    break;
                                case R.id.middle_btn:
                                    params.height = (int) CommonUtils.dip2px(80.0F);
                                    mContent_edt.setLayoutParams(params);
                                    fillOption.getCustom_attr().setText_row(ROW_MIDDLE);
                                    fillOption.getCustom_attr().setText_col(COL_MIDDLE_LARGE);
                                    question.getCustom_attr_data().setBlank_type("multiple");
                                    break;
                                case R.id.small_btn:
                                    params.height = (int) CommonUtils.dip2px(40.0F);
                                    mContent_edt.setLayoutParams(params);
                                    fillOption.getCustom_attr().setText_row(ROW_SMALL);
                                    fillOption.getCustom_attr().setText_col(COL_SMALL);
                                    question.getCustom_attr_data().setBlank_type("single");
                                    break;
                            }
                        }
                    });
                    fontSizeSetItem = (FontSizeSetItem) qSetItem;
                    // Reflects the stored row count in both the radio choice and the preview
                    // height, with the same heights the listener uses.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContent_edt.getLayoutParams();
                    if (row == 1) {
                        fontSizeSetItem.checkFontSize(R.id.small_btn);
                        params.height = (int) CommonUtils.dip2px(40.0F);
                        mContent_edt.setLayoutParams(params);
                    } else if (row == 3) {
                        fontSizeSetItem.checkFontSize(R.id.middle_btn);
                        params.height = (int) CommonUtils.dip2px(80.0F);
                        mContent_edt.setLayoutParams(params);
                    } else if (row == 5) {
                        fontSizeSetItem.checkFontSize(R.id.big_btn);
                        params.height = (int) CommonUtils.dip2px(120.0F);
                        mContent_edt.setLayoutParams(params);
                    }
                    break;
                case AnswerScore:
                    qSetItem = new AnswerScoreSetItem(FillingQuestionActivityV2.this, true, question);
                    answerScoreSetItem = (AnswerScoreSetItem) qSetItem;
                    break;
            }
            if (qSetItem == null) continue;
            // Only the item at the final index hides its divider line.
            if (i == qSetTypes.size() - 1) {
                qSetItem.showLine(false);
            } else {
                qSetItem.showLine(true);
            }
            // Passes the rank-reference state on to each item before it is added to the layout.
            qSetItem.setReferredByRank(isReferredByRank());
            mQuestion_set.addSettingItem(qSetItem);
        }
    }

    @Override
    protected void onQuestionStructChange() {
        super.onQuestionStructChange();
        if (answerScoreSetItem != null) {
            answerScoreSetItem.refreshUI();
        }
    }
}
