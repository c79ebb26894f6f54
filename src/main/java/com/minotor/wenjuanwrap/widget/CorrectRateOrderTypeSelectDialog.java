/*
 * Shows a bottom sheet that lists CorrectRateActivity.OrderType values, marks the one the user
 * taps and reports it. Unlike the picker dialogs, the constructor itself inflates the layout and
 * builds the Dialog, so the object is usable right away. initData wraps each order type in a
 * RateTypeBean and gives the list to RateTypeAdapter. A tap rewrites every bean's selected flag,
 * refreshes the adapter, then reports the chosen type to OnStyleSelectListener and dismisses after
 * a short delay.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RateTypeBean;
import com.minotor.wenjuanwrap.ui.my_project.adapter.RateTypeAdapter;
import com.minotor.wenjuanwrap.ui.my_project.report.CorrectRateActivity;

import java.util.ArrayList;
import java.util.List;

public class CorrectRateOrderTypeSelectDialog {

    private ListView listView;
    private RateTypeAdapter randomtypeAdapter;
    private Context context;
    private Dialog dialog;
    private LinearLayout mLl;
    private Display display;
    private TextView mTitle_txt;
    private ImageView mClose_img;
    /**
     * Beans behind the list rows, rebuilt on each initData call; the tap handler reads them by
     * position.
     */
    private List<RateTypeBean> randomTypeBeans;
    /**
     * Bean from the most recent tap; initData's preselection does not set it.
     */
    private RateTypeBean selectType;
    private OnStyleSelectListener onStyleSelectListener;

    public CorrectRateOrderTypeSelectDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        randomtypeAdapter = new RateTypeAdapter();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate_order_type, null);

        mClose_img = view.findViewById(R.id.close_img);
        mTitle_txt = view.findViewById(R.id.title_txt);
        mLl = view.findViewById(R.id.ll);
        listView = view.findViewById(R.id.list);

        // Closing through the image dismisses the dialog without any callback.
        mClose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setAdapter(randomtypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one bean ends up selected, the one at the tapped position; every other
                // bean is cleared, including one that initData preselected.
                for (int i = 0; i < randomTypeBeans.size(); i++) {
                    RateTypeBean bean = randomTypeBeans.get(i);

                    if (i == position) {
                        selectType = bean;
                        bean.setSelect(true);
                    } else {
                        bean.setSelect(false);
                    }
                }
                // Hands the same list back to the adapter so the rows redraw with the new marks.
                randomtypeAdapter.setData(randomTypeBeans);

                // With no listener set, the dialog stays open after a tap and shows the new mark.
                // With a listener, the report and the dismiss run 200 ms later on the list view's
                // message queue, so the new mark stays visible briefly first.
                if (onStyleSelectListener != null) {
                    listView.postDelayed(() -> {
                        onStyleSelectListener.onSelect(selectType.getOrderType());
                        dialog.dismiss();
                    }, 200);
                }
            }
        });

        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置Dialog从窗口底部弹出
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lps = dialogWindow.getAttributes();
        lps.x = 0;
        lps.y = 0;
        dialogWindow.setAttributes(lps);
    }

    public void initData(List<CorrectRateActivity.OrderType> randomTypes, CorrectRateActivity.OrderType checkedType) {
        // A null list returns at once and keeps any earlier beans.
        if (randomTypes == null) return;
        randomTypeBeans = new ArrayList<>();
        for (CorrectRateActivity.OrderType randomType : randomTypes) {
            RateTypeBean b = new RateTypeBean(randomType);
            // Compares by reference with ==; for example, passing three types with the second as
            // checkedType marks only the second bean, while a null checkedType leaves every bean
            // unselected.
            if (checkedType != null && randomType == checkedType) {
                b.setSelect(true);
            }
            randomTypeBeans.add(b);
        }
        randomtypeAdapter.setData(randomTypeBeans);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns this so calls can chain right after construction.
     */
    public CorrectRateOrderTypeSelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CorrectRateOrderTypeSelectDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public CorrectRateOrderTypeSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnStyleSelectListener(OnStyleSelectListener onStyleSelectListener) {
        this.onStyleSelectListener = onStyleSelectListener;
    }

    public interface OnStyleSelectListener {
        void onSelect(CorrectRateActivity.OrderType type);
    }
}
