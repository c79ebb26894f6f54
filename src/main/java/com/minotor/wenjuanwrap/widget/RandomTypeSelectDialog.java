/*
 * Bottom-sheet dialog that lists two random-order types, one per row. Tapping a row highlights its
 * type, and the confirm control reports that type. The constructor builds everything, so show(),
 * setCurrent() and the setters work right after construction. Row taps and setCurrent() both leave
 * at most one bean selected and store it in selectType. The confirm handler passes selectType to
 * the listener after dismissing, while the close icon dismisses without reporting.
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
import com.minotor.wenjuanwrap.models.RandomTypeBean;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.RandomtypeAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.TestRandomQuestionOrderSetActivity;

import java.util.ArrayList;
import java.util.List;

public class RandomTypeSelectDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private ImageView mClose_img;
    private TextView mTitle_txt;
    private LinearLayout mLl;
    private TextView mSure_txt;
    private ListView listView;
    private RandomtypeAdapter randomtypeAdapter;
    /**
     * Holds the rows in display order; the click handler treats row position i as
     * randomTypeBeans.get(i).
     */
    private List<RandomTypeBean> randomTypeBeans = new ArrayList<>();
    /**
     * The bean last highlighted, which is handed to the listener on confirm.
     */
    private RandomTypeBean selectType;
    private onOnStyleSelectListener onStyleSelectListener;

    public RandomTypeSelectDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        randomtypeAdapter = new RandomtypeAdapter();

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_random_type, null);
        mClose_img = (ImageView) view.findViewById(R.id.close_img);
        mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
        mLl = (LinearLayout) view.findViewById(R.id.ll);
        mSure_txt = (TextView) view.findViewById(R.id.sure_txt);
        listView = (ListView) view.findViewById(R.id.list);

        mClose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Dismisses, then reports selectType, which stays null until a row is tapped or
        // setCurrent() highlights a row.
        mSure_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onStyleSelectListener != null) {
                    onStyleSelectListener.onSelect(selectType);
                }
            }
        });

        listView.setAdapter(randomtypeAdapter);
        // The order of these adds fixes the positions: QUESTION_NUM is row 0 and QUESTION_TYPE is
        // row 1.
        randomTypeBeans.add(new RandomTypeBean(TestRandomQuestionOrderSetActivity.RANDOM_TYPE.QUESTION_NUM, R.drawable.topic_disable, R.drawable.topic_enable));
        randomTypeBeans.add(new RandomTypeBean(TestRandomQuestionOrderSetActivity.RANDOM_TYPE.QUESTION_TYPE, R.drawable.random_type_disable, R.drawable.random_type_enable));
        randomtypeAdapter.setData(randomTypeBeans);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping row 1, for example, sets selectType to the QUESTION_TYPE bean, marks it
                // selected and clears row 0, so exactly one bean is selected after the tap.
                for (int j = 0; j < randomTypeBeans.size(); j++) {
                    RandomTypeBean bean = randomTypeBeans.get(j);
                    if (j == i) {
                        selectType = bean;
                        bean.setSelect(true);
                    } else {
                        bean.setSelect(false);
                    }
                }
                // Sets the adapter's data again after the flags change, while setCurrent() uses
                // notifyDataSetChanged() instead.
                randomtypeAdapter.setData(randomTypeBeans);
            }
        });

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Height is MATCH_PARENT and width is the display width. With bottom gravity and zero
        // offsets, the window sits flush on the bottom edge.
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
    }

    public void show() {
        dialog.show();
    }

    /**
     * Highlights the row whose type matches and clears the rest. A type with no row leaves none
     * highlighted. selectType becomes the highlighted bean, or null when none is highlighted.
     */
    public void setCurrent(TestRandomQuestionOrderSetActivity.RANDOM_TYPE type) {
        // Cleared first so a choice from an earlier call cannot survive one whose type matches no
        // row.
        selectType = null;
        for (RandomTypeBean bean : randomTypeBeans) {
            if (bean.getRandom_type() == type) {
                selectType = bean;
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        // Asks the adapter to redraw after the flags change in place on the existing beans.
        randomtypeAdapter.notifyDataSetChanged();
    }

    public RandomTypeSelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RandomTypeSelectDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public RandomTypeSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnStyleSelectListener(onOnStyleSelectListener onStyleSelectListener) {
        this.onStyleSelectListener = onStyleSelectListener;
    }

    /**
     * Receives the bean that was highlighted at confirm time.
     */
    public interface onOnStyleSelectListener {
        void onSelect(RandomTypeBean type);
    }
}
