/*
 * Shows a bottom-anchored dialog with a non-cyclic wheel and, when the finish text is tapped,
 * reports the selected wheel index to a listener. Callers construct it, call builder() to inflate
 * the view and create the dialog, then call initwheel() to attach data, optionally setCurrent(),
 * and then show(). currentChoice is the shared state: setCurrent writes it directly, the wheel's
 * scroll-finished callback overwrites it, and the finish click reads it. setTitle, setCancelable
 * and setCanceledOnTouchOutside need builder() to have run first.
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
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.ScoreStyleWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

public class ScoreStylePickerDialog {

    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout ll;

    private WheelView mWheelView;
    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mTitle_txt;

    /**
     * This is an index into data, not the value at that index. It changes only when a scroll ends
     * or setCurrent runs, so a finish tap before the wheel settles reports the previous index.
     */
    private int currentChoice;

    private onOnStyleSelectListener onStyleSelectListener;

    private int[] data;

    public ScoreStylePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Fills every view field and creates the dialog. Every method except the constructor and
     * setOnStyleSelectListener depends on these fields.
     */
    public ScoreStylePickerDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_pick_amount, null);

        mWheelView = view.findViewById(R.id.wheelView);

        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);

        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener gets the last settled index with the
                // dialog already closing.
                dialog.dismiss();
                if (onStyleSelectListener != null) {
                    onStyleSelectListener.onSelect(currentChoice);
                }
            }
        });

        view.setMinimumWidth(display.getWidth());
        ll = view.findViewById(R.id.ll);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Content takes the full display width and MATCH_PARENT height. BOTTOM gravity with zero
        // x/y offsets pins the window to the bottom edge.
        dialog.setContentView(view, new ViewGroup.LayoutParams(display
                .getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Each call installs a new adapter over the given array and adds a scroll listener. Seven rows
     * show at a time, and scrolling stops at both ends instead of wrapping.
     */
    public void initwheel(int[] data) {
        this.data = data;
        ScoreStyleWheelAdapter adapter = new ScoreStyleWheelAdapter(context, this.data);
        mWheelView.setViewAdapter(adapter);

        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                currentChoice = wheel.getCurrentItem();
            }
        });
    }

    /**
     * Does nothing before builder(). Otherwise it moves the wheel and records the same index, so
     * tapping finish without scrolling still reports it.
     */
    public void setCurrent(int index) {
        if (mWheelView == null) {
            return;
        }
        mWheelView.setCurrentItem(index);
        currentChoice = index;
    }

    public void show() {
        dialog.show();
    }

    public ScoreStylePickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ScoreStylePickerDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public ScoreStylePickerDialog setCanceledOnTouchOutside(boolean isOutsideCancel) {
        dialog.setCanceledOnTouchOutside(isOutsideCancel);
        return this;
    }

    public void setOnStyleSelectListener(onOnStyleSelectListener onStyleSelectListener){
        this.onStyleSelectListener = onStyleSelectListener;
    }

    public interface onOnStyleSelectListener {
        void onSelect(int style);
    }

}
