/*
 * Bottom-anchored dialog with a wheel for choosing one ProjectResponseData.Option_list. Calls must
 * come in order: constructor, builder() to create the views and the Dialog, initWheel(data) to
 * attach the list, then optional setCurrent and show. currentChoice is updated when a scroll
 * finishes and by setCurrent; the finish button dismisses and passes it to the listener. If
 * neither has run, the listener receives null.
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
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.widget.wheelview.AbstractWheelTextAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.List;

public class FilterOptionPickerDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout ll;
    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mTitle_txt;
    private WheelView mWheelView;
    private onSelectListener onSelectListener;
    private List<ProjectResponseData.Option_list> data;

    private ProjectResponseData.Option_list currentChoice;

    private Display display;

    /**
     * The default display is captured once; builder uses its width to size the sheet.
     */
    public FilterOptionPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * setTitle, setCancelable, setCanceledOnTouchOutside and show dereference the views or the
     * dialog created here, so they fail before builder runs.
     */
    public FilterOptionPickerDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_pick_amount, null);
        mWheelView = (WheelView) view.findViewById(R.id.wheelView);
        mCancel_txt = (TextView) view.findViewById(R.id.cancel_txt);
        mFinish_txt = (TextView) view.findViewById(R.id.finish_txt);
        mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(currentChoice);
                }
            }
        });

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // 获取自定义Dialog布局中的控件
        ll = (LinearLayout) view.findViewById(R.id.ll);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // The content spans the full display width, and the ActionSheetDialogStyle dialog hosts
        // it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view,layoutParams);
        // 调整dialog的显示位置
        Window window = dialog.getWindow();
        // Bottom gravity with zero offsets pins the sheet to the screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);// 设置显示在底部
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        window.setAttributes(lp);
        return this;
    }

    /**
     * Does nothing before builder and initWheel; an index at or past the list size is ignored,
     * e.g. with 3 options setCurrent(5) leaves the wheel and currentChoice unchanged.
     */
    public void setCurrent(int index){
        if (mWheelView!=null&&data!=null){
            if (index>=data.size()){
                return;
            }
            mWheelView.setCurrentItem(index);
            // The choice is read back from the wheel's current item after moving it.
            currentChoice = data.get(mWheelView.getCurrentItem());
        }
    }

    /**
     * Must follow builder, which creates mWheelView. Shows seven rows at a time and stops at both
     * ends instead of wrapping.
     */
    public void initWheel(List<ProjectResponseData.Option_list> data){
        this.data = data;
        mWheelView.setViewAdapter(new FilterOptionWheelAdapter(context, this.data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Indexes the outer data field, so it reads from the latest list given to
                // initWheel.
                currentChoice = FilterOptionPickerDialog.this.data.get(wheel.getCurrentItem());
            }
        });
    }

    public void show() {
        dialog.show();
    }
    public FilterOptionPickerDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }
    public FilterOptionPickerDialog setTitle(String title){
        mTitle_txt.setText(title);
        return this;
    }

    public FilterOptionPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnSelectListener(onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Callback for the finish button, receiving the option last shown at the wheel's center.
     */
    public interface onSelectListener{
        public void onSelect(ProjectResponseData.Option_list bean);
    }

    /**
     * Text adapter that labels each wheel row with its option's title and returns null for indices
     * outside the list.
     */
    public class FilterOptionWheelAdapter extends AbstractWheelTextAdapter {
        private List<ProjectResponseData.Option_list> list;
        public FilterOptionWheelAdapter(Context context, List<ProjectResponseData.Option_list> list){
            super(context);
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            if(index >= 0 && index < list.size()) {
                return list.get(index).getTitle();
            }
            return null;
        }
    }
}
