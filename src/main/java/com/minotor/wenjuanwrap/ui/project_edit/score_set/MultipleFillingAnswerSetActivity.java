/*
 * Builds the read-only preview of a multiple-blank filling question for the answer-setting screen.
 * getPreviewView inflates a container and reads the option list from the question held by the
 * AbstractFillingAnswerSetActivity superclass. For each option it appends two children in order: a
 * row holding the option's title as plain text, then an empty bordered box representing the input
 * blank.
 */
package com.minotor.wenjuanwrap.ui.project_edit.score_set;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class MultipleFillingAnswerSetActivity extends AbstractFillingAnswerSetActivity {


    @Override
    View getPreviewView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_multiple_filling_preview,null);
        LinearLayout filling_linear = inflate.findViewById(R.id.filling_linear);
        ProjectResponseData.Question_list questionData = question;
        // Removes any children the layout file declares, so the container holds only the
        // per-option views added below.
        filling_linear.removeAllViews();
        Context context = filling_linear.getContext();
        List<ProjectResponseData.Option_list> options = questionData.getOption_list();
        for (int k = 0; k < options.size(); k++) {
            ProjectResponseData.Option_list option = options.get(k);
            LinearLayout content_linear = new LinearLayout(this);
            content_linear.setClipChildren(false);
            content_linear.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
            content_linear.setOrientation(LinearLayout.HORIZONTAL);
            content_linear.setGravity(Gravity.CENTER_VERTICAL);
            TextView mTextView = new TextView(context);
            mTextView.setTextSize(14);
            mTextView.setSingleLine(true);
            mTextView.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
            // delHTMLTag strips markup from the stored title so rich-text titles show as plain
            // single-line text; the hint appears when the resulting text is empty.
            mTextView.setText(CommonUtils.delHTMLTag(option.getTitle()));
            mTextView.setBackgroundResource(R.color.transparent);
            mTextView.setGravity(Gravity.CENTER_VERTICAL);
            mTextView.setHint(R.string.question_choice_hint);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 gives the label the row's
            // spare width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-2);
            layoutParams.weight = 1;
            mTextView.setLayoutParams(layoutParams);
            content_linear.addView(mTextView);
            filling_linear.addView(content_linear);
            LinearLayout linearLayout = new LinearLayout(context);
            // Each blank is a full-width box 40dp high, with 6dp above it separating it from its
            // label and 12dp below separating it from the next option; three options therefore add
            // six children to filling_linear.
            LinearLayout.LayoutParams linearlayoutparams =
                    new LinearLayout.LayoutParams(-1, (int) CommonUtils.dip2px(40));
            linearLayout.setBackgroundResource(R.drawable.xml_view_white_with_border);
            linearlayoutparams.setMargins(0,(int)CommonUtils.dip2px(6),0,(int)CommonUtils.dip2px(12));
            linearLayout.setLayoutParams(linearlayoutparams);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            filling_linear.addView(linearLayout);
        }
        return inflate;
    }

}
