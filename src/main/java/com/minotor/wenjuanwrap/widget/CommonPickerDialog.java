/*
 * Shows a bottom sheet dialog with a wheel over a caller-supplied list of showInWheelAdapter
 * items, and either hands back the picked item or signals cancel. builder() creates the views, the
 * button handlers and the Dialog, so it must be called before initWheel, setCurrent, the setters
 * and show. initWheel connects the list to the wheel through CommonWheelAdapter, and the scroll
 * listener and setCurrent keep currentChoice in step with the wheel. Finish passes currentChoice
 * to onSelectListener, and cancel calls onCancelListener.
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
import com.minotor.wenjuanwrap.widget.wheelview.CommonWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.util.List;

public class CommonPickerDialog<T extends showInWheelAdapter> {
    private Context context;
    private Dialog dialog;
    private TextView mTitle_txt, mCancel_txt, mFinish_txt;
    private WheelView mWheelView;
    private LinearLayout ll;
    private Display display;

    private List<T> data;
    /**
     * Item behind the wheel's settled position; it stays null if initWheel received a null or
     * empty list.
     */
    private T currentChoice;
    private onSelectListener<T> onSelectListener;
    private onCancelListener<T> onCancelListener;

    public CommonPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonPickerDialog<T> builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_amount, null);

        mWheelView = view.findViewById(R.id.wheelView);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);

        // Dismisses first, then notifies onCancelListener if one is set; a back press or an
        // outside touch does not go through this handler.
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancelListener != null)
                    onCancelListener.onCancel();
            }
        });
        // Reports currentChoice as last set by a finished scroll, by initWheel or by setCurrent.
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(currentChoice);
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
        lps.x = 0;
        lps.y = 0;
        dialogWindow.setAttributes(lps);

        return this;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through data and
     * through the scroll listener's lookups.
     */
    public void initWheel(List<T> data) {
        this.data = data;

        mWheelView.setViewAdapter(new CommonWheelAdapter<>(context, this.data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the data field through the outer instance, so it indexes whatever list the
                // latest initWheel stored.
                currentChoice = CommonPickerDialog.this.data.get(wheel.getCurrentItem());
            }
        });
        // Defaults to the first item without consulting the wheel's position; with a null or empty
        // list, currentChoice keeps its earlier value, which is null on first use.
        if (this.data != null && this.data.size() > 0) {
            currentChoice = this.data.get(0);
        }
    }

    /**
     * Ignored before initWheel or when current is not below data.size(); with three items,
     * setCurrent(2) picks the last one and setCurrent(3) changes nothing.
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

    /**
     * Like the other setters, this needs builder() to have run first because it dereferences
     * dialog; it returns this for chaining.
     */
    public CommonPickerDialog<T> setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CommonPickerDialog<T> setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public CommonPickerDialog<T> setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnSelectListener(onSelectListener<T> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnCancelListener(onCancelListener<T> onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface onSelectListener<T> {
        void onSelect(T choice);
    }

    public interface onCancelListener<T> {
        void onCancel();
    }
}
