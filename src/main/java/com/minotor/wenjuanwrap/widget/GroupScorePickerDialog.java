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

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ScoreCopySettingResponseData;
import com.minotor.wenjuanwrap.widget.wheelview.GroupScoreSetScoreWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.List;

/**
 * Bottom wheel picker over the questions of a score group. Only questions whose isCan_select()
 * is true can be confirmed; a wheel that stops on another one moves to the nearest selectable
 * question, searching forward first. Call builder(), then initwheel(), then setCurrent().
 */
public class GroupScorePickerDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private WheelView mWheelView;
    private List<ScoreCopySettingResponseData.Question_info> data;
    private onSelectListener onAmountSelectListener;
    private ScoreCopySettingResponseData.Question_info currentChoice;

    public GroupScorePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public GroupScorePickerDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_amount, null);
        mWheelView = view.findViewById(R.id.wheelView);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm needs a selectable current choice. Otherwise the sheet stays open and, when
        // hosted in a BaseActivity, an error message is shown.
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentChoice != null && currentChoice.isCan_select()) {
                    dialog.dismiss();
                    if (onAmountSelectListener != null) {
                        onAmountSelectListener.onSelect(currentChoice);
                    }
                } else if (context instanceof BaseActivity) {
                    ((BaseActivity) context).show(context.getString(R.string.random_disable_err), true);
                }
            }
        });

        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = 0;
        dialogWindow.setAttributes(params);

        return this;
    }

    /**
     * The scroll listener reads this.data when scrolling stops, so it indexes the list passed in
     * the latest call.
     */
    public void initwheel(List<ScoreCopySettingResponseData.Question_info> data) {
        this.data = data;
        mWheelView.setViewAdapter(new GroupScoreSetScoreWheelAdapter(this.data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                List<ScoreCopySettingResponseData.Question_info> list = GroupScorePickerDialog.this.data;
                int index = wheel.getCurrentItem();
                currentChoice = list.get(index);
                if (currentChoice.isCan_select()) {
                    return;
                }
                int found = -1;
                for (int i = index; i < list.size(); i++) {
                    if (list.get(i).isCan_select()) {
                        found = i;
                        break;
                    }
                }
                if (found == -1) {
                    for (int i = index; i >= 0; i--) {
                        if (list.get(i).isCan_select()) {
                            found = i;
                            break;
                        }
                    }
                }
                // With nothing selectable the choice stays on this question, and Confirm refuses
                // it.
                if (found != -1) {
                    mWheelView.setCurrentItem(found, true);
                    currentChoice = list.get(found);
                }
            }
        });
    }

    /**
     * Does nothing until builder() and initwheel() have run, or for an index outside the list.
     * Does not check isCan_select(), so a preset question may still be refused on Confirm.
     */
    public void setCurrent(int i) {
        if (mWheelView == null || data == null || i < 0 || i >= data.size()) {
            return;
        }
        mWheelView.setCurrentItem(i);
        currentChoice = data.get(mWheelView.getCurrentItem());
    }

    public void show() {
        dialog.show();
    }

    public void setOnAmountSelectListener(onSelectListener onAmountSelectListener) {
        this.onAmountSelectListener = onAmountSelectListener;
    }

    public interface onSelectListener {
        void onSelect(ScoreCopySettingResponseData.Question_info question);
    }
}
