/*
 * A settings row holding a radio group for font size. The caller's OnCheckedChangeListener
 * receives the changes, and checkFontSize selects a button by its view id.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.minotor.wenjuanwrap.R;

/**
 * 字号规格
 */

public class FontSizeSetItem extends BaseQuestionSetItem {

    private LinearLayout mSize_linear;
    private RadioGroup mContainer_radiogroup;
    private RadioButton mSmall_btn;
    private RadioButton mBig_btn;
    private LinearLayout mSetting_linear;

    public FontSizeSetItem(Context context
            , boolean showLine
            , RadioGroup.OnCheckedChangeListener onCheckedChangeListener){

        super(context, showLine);

        // The group exists here because the super constructor already ran initContentView.
        mContainer_radiogroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }


    @Override
    protected void initContentView() {

        contentView = layoutInflater.inflate(R.layout.item_questionset_font_size, null);
        mContainer_radiogroup = (RadioGroup) contentView.findViewById(R.id.container_radiogroup);

    }

    @Override
    public QSetType getQSetType() {
        return QSetType.FontSize;
    }


    /**
     * size is a RadioButton view id, not a point size; RadioGroup.check with -1 clears the
     * selection. A call that changes the selection also fires the listener given to the
     * constructor.
     */
    public void checkFontSize(int size){
        mContainer_radiogroup.check(size);
    }
}
