package com.minotor.wenjuanwrap.widget;

import android.content.Context;

import com.minotor.wenjuanwrap.widget.wheelview.AmountStringWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Bottom sheet that picks one label from a list of strings. Finish passes the chosen label to
 * onAmountSelectListener. Call builder() before anything else, and initwheel before setCurrent.
 */
public class ChooseLimitPickerDialog extends ChooseScorePickerDialog {

    public ChooseLimitPickerDialog(Context context) {
        super(context);
    }

    @Override
    public ChooseLimitPickerDialog builder() {
        super.builder();
        return this;
    }

    /**
     * Shows the labels as given (the list is kept, not copied) and preselects the first one.
     */
    public void initwheel(ArrayList<String> data) {
        this.data = data;
        if (data != null && data.size() > 0) {
            currentChoice = data.get(0);
        }
        mWheelView.setViewAdapter(new AmountStringWheelAdapter(context, data == null ? new ArrayList<String>() : data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                currentChoice = ChooseLimitPickerDialog.this.data.get(wheel.getCurrentItem());
            }
        });
    }

    /**
     * Takes an index into the list given to initwheel. Indexes outside it are ignored.
     */
    @Override
    public void setCurrent(int current) {
        if (current >= 0) {
            super.setCurrent(current);
        }
    }

    @Override
    public ChooseLimitPickerDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public ChooseLimitPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }
}
