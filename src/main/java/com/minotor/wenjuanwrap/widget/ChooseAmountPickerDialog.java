package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.question_set.MultiSelectSetItem;
import com.minotor.wenjuanwrap.widget.wheelview.AmountStringWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Bottom sheet for a selection count: position 0 is "no limit" (MultiSelectSetItem's
 * AMOUNT_UNLIMITED), followed by the whole numbers start..end, so on a wheel starting at 1 the
 * value v sits at position v. Finish passes the chosen text to onAmountSelectListener. Call
 * builder() before anything else.
 */
public class ChooseAmountPickerDialog {
    private Context context;
    private Dialog dialog;
    private TextView mCancel_txt, mFinish_txt;
    private WheelView mWheelView;
    private Display display;

    private ArrayList<String> data;
    private String currentChoice;
    private onAmountSelectListener onAmountSelectListener;

    public ChooseAmountPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ChooseAmountPickerDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_amount, null);

        mWheelView = view.findViewById(R.id.wheelView);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);

        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first, then reports the choice; it is null if initwheel never ran.
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onAmountSelectListener != null) {
                    onAmountSelectListener.onSelect(currentChoice);
                }
            }
        });

        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, layoutParams);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lps = dialogWindow.getAttributes();
        lps.x = 0;
        lps.y = 0;
        dialogWindow.setAttributes(lps);

        return this;
    }

    /**
     * Fills the wheel with "no limit" followed by start..end inclusive, and preselects "no limit".
     * For example, 1..3 gives ["不限", "1", "2", "3"]. A call with start > end changes nothing.
     */
    public void initwheel(int start, int end) {
        if (start > end) {
            return;
        }
        data = new ArrayList<>();
        data.add(MultiSelectSetItem.AMOUNT_UNLIMITED);
        for (int i = start; i <= end; i++) {
            data.add(i + "");
        }
        currentChoice = data.get(0);

        mWheelView.setViewAdapter(new AmountStringWheelAdapter(context, data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                currentChoice = data.get(wheel.getCurrentItem());
            }
        });
    }

    /**
     * Takes a wheel position (0 is "no limit"). Positions outside the list are ignored.
     */
    public void setCurrent(int current) {
        if (mWheelView == null || data == null) return;
        if (current < 0 || current >= data.size()) return;
        mWheelView.setCurrentItem(current);
        currentChoice = data.get(mWheelView.getCurrentItem());
    }

    public void show() {
        dialog.show();
    }

    public ChooseAmountPickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ChooseAmountPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnAmountSelectListener(onAmountSelectListener onAmountSelectListener) {
        this.onAmountSelectListener = onAmountSelectListener;
    }

    public interface onAmountSelectListener {
        void onSelect(String choice);
    }
}
