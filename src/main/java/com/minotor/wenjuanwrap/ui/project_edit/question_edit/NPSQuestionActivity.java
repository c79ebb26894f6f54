/*
 * Edits an NPS question: the title field writes into the inherited question object, and a
 * must-answer item sets its allow_null attribute. Once the layout is first measured, it draws a
 * static 0 to 10 score preview as circles in two rows: 0–5 in the first row and 6–10 in the
 * second. The circle size comes from the screen width, so the six circles of the first row fill
 * the usable width.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.QuestionSetLayout;

public class NPSQuestionActivity extends BaseQuestionEditActivity {

    private EditText mTitle_edt;         //标题文本框
    private LinearLayout mNps_linear_1;   //nps标识
    private LinearLayout mNps_linear_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_question_nps);
        setTitle(getString(R.string.nps));
        bindViews();
        // The watcher added in bindViews overwrites the title with the tag-stripped text during
        // setText, so the stored title is put back afterwards.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        if (isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }

    }

    private void bindViews() {
        // 标题文本框
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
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

        mNps_linear_1 = (LinearLayout) findViewById(R.id.nps_linear_1);
        mNps_linear_2 = (LinearLayout) findViewById(R.id.nps_linear_2);
        mQuestion_set = (QuestionSetLayout) findViewById(R.id.question_set);
        MustAnswerSetItem mustAnswerSetItem = new MustAnswerSetItem(this, false,
                this.mustChecked, (isChecked) -> {
            // This also updates mustChecked. Checked clears allow_null; unchecked stores "on".
            mustChecked = isChecked;
            if (isChecked) {
                question.getCustom_attr_data().setAllow_null(null);
            } else {
                question.getCustom_attr_data().setAllow_null("on");
            }
        });
        mQuestion_set.addSettingItem(mustAnswerSetItem);

        /** 获取NPS标识宽度，并设置 */
        ViewTreeObserver viewTreeObserver = mNps_linear_1.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the circles are built on the first layout
                // pass only.
                mNps_linear_1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initNPSCircle(mNps_linear_1, mNps_linear_2);
            }
        });

        InputUtil.addTextLengthLimit(this, mTitle_edt, 10000);
    }

    private void initNPSCircle(LinearLayout layout1, LinearLayout layout2) {
        layout1.removeAllViews();
        layout2.removeAllViews();

        // On a phone at density 3 with a 1080px-wide display: the gap is dip2px(7) = 21px, and
        // each circle is (1080 − 108 − 5·21) / 6 = 144px wide. That makes the first row 6·144 +
        // 5·21 = 969px.
        int space = CommonUtils.isTabletDevice() ? 40 : 7;
        // In the V2 result, index 0 is the computed circle size and index 1 is the fixed gap.
        int[] dimens = calculateCircleWidthV2(space, 6, 36);
        int circle_wh = dimens[0];
        int circle_space = dimens[1];
        Context context = layout1.getContext();
        for (int i = 0; i < 6; i++) {
            TextView new_Text = new TextView(context);
            new_Text.setTextSize(16);
            new_Text.setGravity(Gravity.CENTER);
            new_Text.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            new_Text.setBackgroundResource(R.drawable.xml_nps_circle);

            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(circle_wh, circle_wh);
            if (i != 5) {
                parm.setMargins(0, 0, circle_space, 0);
            }
            new_Text.setLayoutParams(parm);
            layout1.addView(new_Text);
            new_Text.setText("" + i);
        }
        for (int i = 6; i < 11; i++) {
            TextView new_Text = new TextView(context);
            new_Text.setTextSize(16);
            new_Text.setGravity(Gravity.CENTER);
            new_Text.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            new_Text.setBackgroundResource(R.drawable.xml_nps_circle);
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(circle_wh, circle_wh);
            if (i == 6) {
                // 第二行第一个
                parm.setMargins(circle_wh / 2 + circle_space / 2, 0, 0, 0);
            } else {
                parm.setMargins(circle_space, 0, 0, 0);
            }
            new_Text.setLayoutParams(parm);
            layout2.addView(new_Text);
            new_Text.setText("" + i);
        }
    }

    /**
     * Uses a fixed circle size of space dp and spreads the remaining width over number − 1 gaps.
     * If a gap comes out under 10px, it retries with circles 5dp smaller. It returns {size, gap}.
     */
    public static int[] calculateCircleWidth(int space, int number, int padding) {
        int circle_wh = (int) CommonUtils.dip2px(space);
        int circle_space = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(padding) - circle_wh * number) / (number - 1));
        if (circle_space < 10) {
            return calculateCircleWidth(space - 5, number, padding);
        } else {
            return new int[]{circle_wh, circle_space};
        }
    }

    /**
     * Uses a fixed gap of space dp and gives number circles the rest of the width, after padding
     * and number − 1 gaps. It returns {size, gap}.
     */
    public static int[] calculateCircleWidthV2(int space, int number, int padding) {
        int circle_wh = (int) CommonUtils.dip2px(space);
        int circle_space = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(padding) - circle_wh * (number - 1)) / number);
        return new int[]{circle_space, circle_wh};
    }
}
