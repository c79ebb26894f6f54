/*
 * Shows a bottom sheet dialog whose wheel lists consecutive whole numbers as strings and reports
 * the one the user picks. The constructor only keeps the context and the default display.
 * builder() inflates the layout, wires the cancel and finish buttons and creates the Dialog, so it
 * must run before initwheel, setCurrent, setTitle, the other setters or show. initwheel fills data
 * and the wheel, and the scroll listener and setCurrent keep currentChoice in step with the wheel.
 * The finish button hands currentChoice to the registered onAmountSelectListener.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.wheelview.AmountStringWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.ArrayList;

public class ChooseScorePickerDialog {
    protected Context context;
    private Dialog dialog;
    private TextView mTitle_txt, mCancel_txt, mFinish_txt;
    protected WheelView mWheelView;
    private LinearLayout ll;
    private Display display;

    /**
     * Labels shown on the wheel, one per number from start to end inclusive; a wheel index maps
     * straight to the same index in this list.
     */
    protected ArrayList<String> data;
    /**
     * Label of the item the wheel last settled on; null until initwheel runs, and the value the
     * finish button reports.
     */
    protected String currentChoice;
    private onAmountSelectListener onAmountSelectListener;

    private int start, end;

    public ChooseScorePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this once before any other method except the constructor, since it creates the views
     * and the Dialog that the rest of the class dereferences; it returns this for chaining.
     */
    public ChooseScorePickerDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_amount, null);

        mWheelView = view.findViewById(R.id.wheelView);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);

        // Cancel only closes the dialog; no callback fires, so the listener hears nothing when the
        // user backs out.
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first, then reports currentChoice, the item the wheel shows.
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onAmountSelectListener != null) {
                    onAmountSelectListener.onSelect(currentChoice);
                }
            }
        });


        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        ll = view.findViewById(R.id.ll);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, layoutParams);
        // 设置Dialog从窗口底部弹出
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lps = dialogWindow.getAttributes();
        // Zero offsets keep the window flush against the bottom edge set by the gravity above.
        lps.x = 0;
        lps.y = 0;
        dialogWindow.setAttributes(lps);

        return this;
    }

    /**
     * Builds one label per integer with both ends included, so initwheel(1, 5) gives "1" to "5",
     * five items; a reversed range returns at once and leaves any earlier data and wheel
     * untouched.
     */
    public void initwheel(int start, int end) {
        if (start > end) {
            return;
        }
        data = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            data.add(i + "");
        }

        mWheelView.setViewAdapter(new AmountStringWheelAdapter(context, data));
        // Seven rows are visible, and a non-cyclic wheel stops at the first and last labels
        // instead of wrapping around.
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        // Seeds currentChoice from whatever item the wheel shows now, so pressing finish without
        // scrolling still reports a value.
        currentChoice = data.get(mWheelView.getCurrentItem());
        // Only a finished scroll updates currentChoice, so the value reported is the item the
        // wheel settled on; each initwheel call adds one more listener.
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
     * Same as the two-argument form, but it also rejects a negative start and passes unit to the
     * adapter; data still holds only the bare digits, so currentChoice carries no unit.
     */
    public void initwheel(int start, int end, String unit) {
        if (start > end || start < 0) return;
        data = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            data.add(i + "");
        }

        mWheelView.setViewAdapter(new AmountStringWheelAdapter(context, data, unit));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        currentChoice = data.get(mWheelView.getCurrentItem());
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
     * Moves the wheel to an index into data. Does nothing before initwheel or when current is at
     * or past the list size, and it rereads currentChoice from the wheel so it matches the item
     * actually shown.
     */
    public void setCurrent(int current) {
        if (mWheelView == null || data == null) return;
        if (current >= data.size()) return;
        mWheelView.setCurrentItem(current);
        currentChoice = data.get(mWheelView.getCurrentItem());
    }

    public void show() {
        dialog.show();
    }

    public ChooseScorePickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ChooseScorePickerDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public ChooseScorePickerDialog setCanceledOnTouchOutside(boolean cancel) {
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
