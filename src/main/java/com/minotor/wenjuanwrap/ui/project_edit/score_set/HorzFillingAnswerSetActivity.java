/*
 * Answer-setup screen for horizontal fill-in questions. It reuses the per-blank answer and score
 * rows of AbstractFillingAnswerSetActivity and supplies only the preview: a read-only text view
 * showing the question's blank content with HTML tags removed.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.view.Gravity;
import android.view.View;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.InScrollViewEditText;

public class HorzFillingAnswerSetActivity extends AbstractFillingAnswerSetActivity {


    @Override
    View getPreviewView() {
        InScrollViewEditText contentTxt = new InScrollViewEditText(this);
        contentTxt.setPadding((int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(18),
                (int) CommonUtils.dip2px(18), (int) CommonUtils.dip2px(18));
        // Focus and cursor are turned off so the preview cannot be edited.
        contentTxt.setFocusable(false);
        contentTxt.setFocusableInTouchMode(false);
        contentTxt.setTextSize(16f);
        contentTxt.setTextColor(getResources().getColor(R.color.colorTextDark));
        contentTxt.setBackgroundColor(getResources().getColor(R.color.white));
        contentTxt.setGravity(Gravity.TOP);
        contentTxt.setCursorVisible(false);
        // With the bracket blank style, QuestionStructUtil replaces the blank lines with brackets
        // after the tags are removed; any other or null style shows the stripped text as it is.
        if ("bracket".equals(question.getCustom_attr_data().getHorz_blank_style()))
            contentTxt.setText(QuestionStructUtil.replaceLineWithBracket(CommonUtils.delHTMLTag(question.getCustom_attr_data().getHorz_blank_content())));
        else
            contentTxt.setText(CommonUtils.delHTMLTag(question.getCustom_attr_data().getHorz_blank_content()));
        return contentTxt;
    }
}
