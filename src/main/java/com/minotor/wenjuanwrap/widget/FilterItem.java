/*
 * Row widget inflated from filter_choose_item with a title, a content text, an arrow and a divider
 * line. Three styled attributes read once in the constructor set the divider's inset or
 * visibility, the title's left indent and the initial title. Later, callers change the texts or
 * collapse the arrow through the public setters.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class FilterItem extends LinearLayout {
    private int f_line;
    private String f_title;
    private int f_line_title_style;
    private TextView mTitle_txt;
    private ImageView mArrow_img;
    private TextView mContent_txt;
    private View mLine;

    public FilterItem(Context context) {
        this(context, null);
    }

    public FilterItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before obtainAttributes and the layout changes, since mLine and mTitle_txt
     * exist only after inflation.
     */
    public FilterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        obtainAttributes(context, attrs);
        // LayoutParams here is LinearLayout's, so the divider's parent in the layout must be a
        // LinearLayout. f_line 0 insets it 18dp, 1 makes it full width, 2 hides it; any other
        // value leaves the inflated state.
        LayoutParams lineLp = (LayoutParams) mLine.getLayoutParams();
        switch (f_line){
            case 0:
                lineLp.leftMargin = (int)CommonUtils.dip2px(18);
                mLine.setVisibility(VISIBLE);
                break;
            case 1:
                lineLp.leftMargin = (int)CommonUtils.dip2px(0);
                mLine.setVisibility(VISIBLE);
                break;
            case 2:
                mLine.setVisibility(GONE);
                break;
        }
        mLine.setLayoutParams(lineLp);

        // The title's parent must be a RelativeLayout for this cast; style 0 indents 18dp, 1
        // indents 36dp, other values keep the layout's margin.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) mTitle_txt.getLayoutParams();
        switch (f_line_title_style){
            case 0:
                titleLp.leftMargin = (int)CommonUtils.dip2px(18);
                break;
            case 1:
                titleLp.leftMargin = (int)CommonUtils.dip2px(36);
                break;
        }
        mTitle_txt.setLayoutParams(titleLp);

        // A missing or empty title attribute keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(f_title)){
            mTitle_txt.setText(f_title);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.filter_choose_item, this);
        mTitle_txt = (TextView) findViewById(R.id.title_txt);
        mContent_txt = (TextView) findViewById(R.id.content_txt);
        mArrow_img = (ImageView) findViewById(R.id.arrow_img);
        mLine = (View) findViewById(R.id.line);
    }

    public void setTitleTxt(String title){mTitle_txt.setText(title);}
    public void setContentTxt(String title){mContent_txt.setText(title);}
    /**
     * Sets the width to zero rather than hiding the view, so the arrow takes no space but stays in
     * the hierarchy.
     */
    public void hideArrow(){
        ViewGroup.LayoutParams lp = mArrow_img.getLayoutParams();
        lp.width = 0;
        mArrow_img.setLayoutParams(lp);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.FilterItem);
        // Indices 0 to 2 follow the attribute order declared in R.styleable.FilterItem; the
        // integer attributes default to 0.
        f_line = typedArray.getInt(0, 0);
        f_title = typedArray.getString(1);
        f_line_title_style = typedArray.getInt(2, 0);
        typedArray.recycle();
    }
}
