package com.minotor.wenjuanwrap.widget;

import android.content.Context;

import com.minotor.wenjuanwrap.widget.question_set.MultiSelectSetItem;

import java.util.ArrayList;

/**
 * Bottom sheet for a selection count: position 0 is "no limit" (MultiSelectSetItem's
 * AMOUNT_UNLIMITED), followed by the whole numbers start..end, so on a wheel starting at 1 the
 * value v sits at position v. Finish passes the chosen text to onAmountSelectListener. Call
 * builder() before anything else.
 */
public class ChooseAmountPickerDialog extends ChooseLimitPickerDialog {

    public ChooseAmountPickerDialog(Context context) {
        super(context);
    }

    @Override
    public ChooseAmountPickerDialog builder() {
        super.builder();
        return this;
    }

    /**
     * Fills the wheel with "no limit" followed by start..end inclusive, and preselects "no limit".
     * For example, 1..3 gives ["不限", "1", "2", "3"]. A call with start > end changes nothing.
     */
    @Override
    public void initwheel(int start, int end) {
        if (start > end) {
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(MultiSelectSetItem.AMOUNT_UNLIMITED);
        for (int i = start; i <= end; i++) {
            data.add(i + "");
        }
        initwheel(data);
    }

    @Override
    public ChooseAmountPickerDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public ChooseAmountPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }
}
