/*
 * QuestionSetLayout variant for option settings that keeps all of its parent's construction and
 * only retitles the panel.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

/**
 * 选项设置
 */
public class OptionSetLayout extends QuestionSetLayout {

    private TextView title_txt;

    public OptionSetLayout(Context context) {
        super(context);
    }

    public OptionSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // super.init() runs first; the title view with id title_txt then gets the option_set_title
        // text, so this is the title left after init.
        super.init();
        title_txt = findViewById(R.id.title_txt);
        title_txt.setText(getContext().getString(R.string.option_set_title));
    }
}
