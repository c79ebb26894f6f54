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
import com.minotor.wenjuanwrap.widget.wheelview.AmountStringWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Bottom sheet that picks one label from a list of strings. Finish passes the chosen label to
 * onAmountSelectListener. Call builder() before anything else, and initwheel before setCurrent.
 */
public class ChooseLimitPickerDialog {
    private Context context;
    private Dialog dialog;
    private TextView mCancel_txt, mFinish_txt;
    private WheelView mWheelView;
    private Display display;

    private ArrayList<String> data;
    private String currentChoice;
    private onAmountSelectListener onAmountSelectListener;

    public ChooseLimitPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ChooseLimitPickerDialog builder() {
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
        // Dismisses first, then reports the label; it is null if initwheel never ran.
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
    public void setCurrent(int current) {
        if (mWheelView == null || data == null) return;
        if (current < 0 || current >= data.size()) return;
        mWheelView.setCurrentItem(current);
        currentChoice = data.get(mWheelView.getCurrentItem());
    }

    public void show() {
        dialog.show();
    }

    public ChooseLimitPickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ChooseLimitPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnAmountSelectListener(onAmountSelectListener onAmountSelectListener) {
        this.onAmountSelectListener = onAmountSelectListener;
    }

    public interface onAmountSelectListener {
        void onSelect(String amount);
    }
}
