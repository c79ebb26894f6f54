/*
 * Bottom-sheet picker for scrolling a wheel of OrderQuestion items and confirming one that is
 * selectable. builder() inflates the layout and creates the Dialog, initwheel() supplies the list,
 * and setCurrent() may preselect an index. When a scroll stops on an item that cannot be selected,
 * the wheel is moved to the nearest selectable item, searching forward first and backward second.
 * Finish reports currentChoice to the listener only when it is selectable. Otherwise the dialog
 * stays open and, inside a BaseActivity, shows an error message.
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

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.RandomOrderWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.List;

public class RandomQuestionPickerDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mTitle_txt;
    private WheelView mWheelView;
    private LinearLayout ll;
    private List<RandomOrderResponseData.OrderQuestion> data;
    private RandomQuestionPickerDialog.onSelectListener onAmountSelectListener;
    /**
     * The item Finish will report; it stays null until setCurrent() succeeds or a scroll finishes.
     */
    private RandomOrderResponseData.OrderQuestion currentChoice;
    /**
     * Remembers which wheel already has the scroll listener, so repeated initwheel() calls attach
     * it only once.
     */
    private WheelView mListenedWheel;

    public RandomQuestionPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RandomQuestionPickerDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_pick_amount, null);
        mWheelView = view.findViewById(R.id.wheelView);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mFinish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or unselectable choice keeps the dialog open. The error appears only when
                // the context is a BaseActivity, so in any other context the tap has no visible
                // effect.
                if (currentChoice != null && currentChoice.isCan_select()) {
                    dialog.dismiss();
                    if (onAmountSelectListener != null) {
                        onAmountSelectListener.onSelect(currentChoice);
                    }
                } else {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).show(context.getString(R.string.random_disable_err), true);
                    }
                }

            }
        });

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        ll = view.findViewById(R.id.ll);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Height here is MATCH_PARENT rather than wrapping the content, and width is the display
        // width.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // 定义Dialog布局和参数
        dialog.setContentView(view, layoutParams);
        // 设置Dialog样式为下后矩形
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = 0;
        dialogWindow.setAttributes(params);

        return this;
    }

    /**
     * Can be called again with a new list: the adapter and data are replaced on every call. The
     * scroll listener is attached once and reads data through the outer instance, so it sees the
     * latest list. Needs builder() first because it uses mWheelView.
     */
    public void initwheel(List<RandomOrderResponseData.OrderQuestion> data) {
        this.data = data;
        mWheelView.setViewAdapter(new RandomOrderWheelAdapter(this.data));
        mWheelView.setVisibleItems(7);
        mWheelView.setCyclic(false);
        if (mListenedWheel == mWheelView) {
            return;
        }
        mListenedWheel = mWheelView;
        mWheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int index = wheel.getCurrentItem();
                RandomQuestionPickerDialog.this.currentChoice = RandomQuestionPickerDialog.this.data.get(index);
                // Example with selectable flags [no, yes, no, no] and the wheel stopping at 2: the
                // forward scan checks 2 and 3 and ends at 4, which becomes -1. The backward scan
                // checks 2 and stops at 1, so the wheel animates to 1 and currentChoice becomes
                // item 1.
                if (!RandomQuestionPickerDialog.this.currentChoice.isCan_select()) {
                    // 先向后查找可选项，找不到再向前查找
                    int i = 0;
                    for (i = index; i < RandomQuestionPickerDialog.this.data.size(); i++) {
                        if (RandomQuestionPickerDialog.this.data.get(i).isCan_select()) {
                            break;
                        }
                    }
                    // The forward loop ends at size when nothing matches; -1 marks that case so
                    // the backward search runs.
                    if (i >= RandomQuestionPickerDialog.this.data.size()) {
                        i = -1;
                    }
                    if (i != -1) {
                        RandomQuestionPickerDialog.this.mWheelView.setCurrentItem(i, true);
                        RandomQuestionPickerDialog.this.currentChoice = RandomQuestionPickerDialog.this.data.get(i);
                    } else {
                        for (i = index; i >= 0; i--) {
                            if (RandomQuestionPickerDialog.this.data.get(i).isCan_select()) {
                                break;
                            }
                        }
                        // When no item is selectable, the backward loop ends at -1. The wheel
                        // stays put and currentChoice keeps the unselectable item, so Finish shows
                        // the error.
                        if (i != -1) {
                            RandomQuestionPickerDialog.this.mWheelView.setCurrentItem(i, true);
                            RandomQuestionPickerDialog.this.currentChoice = RandomQuestionPickerDialog.this.data.get(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Ignores indices at or past the list size, and calls made before builder() and initwheel().
     * currentChoice is read back from the wheel's current item. Unlike a finished scroll, this
     * does not skip unselectable items.
     */
    public void setCurrent(int i) {
        if (mWheelView == null || data == null || i >= data.size()) {
            return;
        }
        mWheelView.setCurrentItem(i);
        currentChoice = data.get(mWheelView.getCurrentItem());
    }

    public void show() {
        dialog.show();
    }

    public RandomQuestionPickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RandomQuestionPickerDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public RandomQuestionPickerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnAmountSelectListener(RandomQuestionPickerDialog.onSelectListener onAmountSelectListener) {
        this.onAmountSelectListener = onAmountSelectListener;
    }

    public interface onSelectListener {
        void onSelect(RandomOrderResponseData.OrderQuestion orderQuestion);
    }
}
