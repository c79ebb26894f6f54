package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.minotor.wenjuanwrap.R;

/**
 * 水平填空大小设置
 */
public class HorzFillingAppearanceSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private RadioGroup mContainer_radiogroup;

    public HorzFillingAppearanceSetItem(Context context, boolean hasLogic, RadioGroup.OnCheckedChangeListener listener) {
        super(context, hasLogic);
        mContainer_radiogroup.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_horz_filling_apperance, null);
        mContainer_radiogroup = contentView.findViewById(R.id.container_radiogroup);
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.HorizontalFillingAppearance;
    }

    /**
     * RadioGroup.check also fires the listener attached in the constructor, so presetting a style
     * reports a change to the caller.
     */
    public void checkStyle(int checkedId) {
        mContainer_radiogroup.check(checkedId);
    }
}
