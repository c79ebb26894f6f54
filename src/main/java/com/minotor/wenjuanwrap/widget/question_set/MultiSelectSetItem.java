/*
 * Settings row for a multiple-choice question. A switch turns multi-select on or off and, when on,
 * reveals min and max rows, each of which opens a ChooseAmountPickerDialog. The option count and
 * current bounds come in through setSelectSize. A picked value comes back through onSelect, which
 * uses isMin to know which row opened the picker, updates that label and reports to
 * MultiCheckListener. Bounds are strings holding either a number or AMOUNT_UNLIMITED. Turning the
 * switch on is refused when the question is referred to by a rank or has a random group, and
 * turning it off is refused with a random group.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ChooseAmountPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

/**
 * 多选范围设置
 */
public class MultiSelectSetItem extends BaseQuestionSetItem implements ChooseAmountPickerDialog.onAmountSelectListener {

    /**
     * Stands in for a number when a bound is unlimited. The picker code compares bounds to it with
     * equals, so exactly this text means unlimited.
     */
    public static final String AMOUNT_UNLIMITED = "不限";

    private CustomSwitchView mMulti_img;
    private LinearLayout mMulti_linear, mAmount_linear;
    private RelativeLayout mMin_rel, mMax_rel;
    private TextView mMin_txt, mMax_txt;

    private MultiCheckListener multiCheckListener;

    private int selectSize;//选项个数
    private String minSelect, maxSelect;//多选范围
    /**
     * Set by whichever row opened the picker and read in onSelect, because both pickers report to
     * the same callback. Only one picker result is expected at a time.
     */
    private boolean isMin;

    public MultiSelectSetItem(Context context, MultiCheckListener multiCheckListener) {
        super(context);
        this.multiCheckListener = multiCheckListener;
        setup();
    }

    /**
     * Syncs the switch and the range row visibility from saved data without calling
     * multiCheckListener.
     */
    public void setOpen(boolean isOpen) {
        if (isOpen) {
            mAmount_linear.setVisibility(View.VISIBLE);
        } else {
            mAmount_linear.setVisibility(View.GONE);
        }
        mMulti_img.setOpened(isOpen, false);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_multi, null);
        mMulti_linear = (LinearLayout) contentView.findViewById(R.id.multi_linear);
        mMulti_img = contentView.findViewById(R.id.multi_img);
        mAmount_linear = (LinearLayout) contentView.findViewById(R.id.amount_linear);
        mMin_rel = (RelativeLayout) contentView.findViewById(R.id.min_rel);
        mMin_txt = (TextView) contentView.findViewById(R.id.min_txt);
        mMax_rel = (RelativeLayout) contentView.findViewById(R.id.max_rel);
        mMax_txt = (TextView) contentView.findViewById(R.id.max_txt);
    }

    private void setup() {
        mMin_rel.setOnClickListener(onClickListener);
        mMax_rel.setOnClickListener(onClickListener);

        // 为 “多选” 的CustomSwitchView绑定 “开关鍵切換” 的时候 切换到 打开/关闭状态 时候的 行为
        mMulti_img.setOnStateChangedListener(onStateChangedListener);
    }

    /**
     * 修改多选范围的时候，会调用此函数动态设置多选范围
     *
     * @param selectSize 选项的个数
     */
    public void setSelectSize(int selectSize, String minSelect, String maxSelect) {
        // Must run before a range row is tapped whenever selectSize is above 0. The click handler
        // calls equals on minSelect and maxSelect and expects each to be a number or
        // AMOUNT_UNLIMITED.
        this.selectSize = selectSize;
        this.minSelect = minSelect;
        this.maxSelect = maxSelect;
        mMin_txt.setText(minSelect);
        mMax_txt.setText(maxSelect);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.min_rel:
                    isMin = true;
                    ChooseAmountPickerDialog dialog = new ChooseAmountPickerDialog(context).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                    dialog.setOnAmountSelectListener(MultiSelectSetItem.this);

                    // With no options the wheel gets the range 0 to 0. Otherwise the min wheel
                    // runs from 1 to the current max, or to selectSize when max is unlimited; 6
                    // options and a max of 4 give 1..4. A min of 2 is placed at index 2, and an
                    // unlimited min at index 0.
                    if (selectSize == 0) {
                        dialog.initwheel(0, 0);
                        dialog.setCurrent(0);
                    } else {
                        if (maxSelect.equals(AMOUNT_UNLIMITED)) {
                            dialog.initwheel(1, selectSize);
                        } else {
                            dialog.initwheel(1, QuestionStructUtil.convertStringToInt(maxSelect));
                        }
                        if (minSelect.equals(AMOUNT_UNLIMITED)) {
                            dialog.setCurrent(0);
                        } else {
                            dialog.setCurrent(QuestionStructUtil.convertStringToInt(minSelect));
                        }
                    }
                    dialog.show();
                    break;
                case R.id.max_rel:
                    isMin = false;
                    ChooseAmountPickerDialog dialog1 = new ChooseAmountPickerDialog(context).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                    dialog1.setOnAmountSelectListener(MultiSelectSetItem.this);
                    if (selectSize == 0) {
                        dialog1.initwheel(0, 0);
                        dialog1.setCurrent(0);
                    } else {
                        // The max wheel starts at the current min, or at 1 when min is unlimited,
                        // and ends at selectSize, so the max offered never drops below the min.
                        // For example, 6 options and a min of 2 give 2..6.
                        if (minSelect.equals(AMOUNT_UNLIMITED)) {
                            dialog1.initwheel(1, selectSize);
                        } else {
                            int min = Integer.valueOf(minSelect);
                            Log.d("log", min + "   " + selectSize);
                            dialog1.initwheel(min, selectSize);
                        }
                        if (maxSelect.equals(AMOUNT_UNLIMITED)) {
                            dialog1.setCurrent(0);
                        } else {
                            // The index is max − start + 1, the same offset the min wheel has with
                            // start 1. A min of 2 and a max of 4 give 4 − 2 + 1 = 3, and an
                            // unlimited max goes to index 0.
                            int min = minSelect.equals(AMOUNT_UNLIMITED) ? 1 : Integer.valueOf(minSelect);
                            Log.d("log", min + "   " + Integer.valueOf(maxSelect));
                            dialog1.setCurrent(Integer.valueOf(maxSelect) - min + 1);
                        }
                    }
                    dialog1.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSelect(String value) {
        // An empty value is ignored. With no listener the value is neither stored nor shown.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (multiCheckListener != null) {
            if (isMin) {
                Log.d("onSelect", "min   " + value);
                minSelect = value;
                mMin_txt.setText(value);
                multiCheckListener.onMinSelect(value);
            } else {
                Log.d("onSelect", "max   " + value);
                maxSelect = value;
                mMax_txt.setText(value);
                multiCheckListener.onMaxSelect(value);
            }
        }
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.MultiSelect;
    }

    private CustomSwitchView.OnStateChangedListener onStateChangedListener = new CustomSwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn(CustomSwitchView view) {
            // Each refusal toggles the switch back off before showing its alert. Rank reference is
            // checked before random grouping, so at most one alert appears.
            if (isReferredByRank) {
                view.toggleSwitch(false);

                new IosAlertDialog(context).builder().setTitle(context.getString(R.string.test_score_rank_type_err))
                        .setPositiveButton(context.getString(R.string.i_know), view1 -> {
                        }).show();
            } else if (isSetRandomGroup) {
                view.toggleSwitch(false);

                new IosAlertDialog(context).builder().setTitle(context.getString(R.string.random_group_type_err))
                        .setPositiveButton(context.getString(R.string.i_know), view1 -> {
                        }).show();
            } else {
                // An accepted flip is applied here with toggleSwitch; then the range rows appear
                // and the listener learns the new state.
                view.toggleSwitch(true);
                // 显示多选范围
                mAmount_linear.setVisibility(View.VISIBLE);
                if (multiCheckListener != null) {
                    multiCheckListener.onMulitiCheck(true);
                }
            }
        }

        @Override
        public void toggleToOff(CustomSwitchView view) {
            // Only a random group blocks switching off; a rank reference does not.
            if (isSetRandomGroup) {
                view.toggleSwitch(true);

                new IosAlertDialog(context).builder().setTitle(context.getString(R.string.random_group_type_err))
                        .setPositiveButton(context.getString(R.string.i_know), view1 -> {
                        })
                        .show();
            } else {
                view.toggleSwitch(false);
                // 隐藏多选范围
                mAmount_linear.setVisibility(View.GONE);
                if (multiCheckListener != null) {
                    multiCheckListener.onMulitiCheck(false);
                }
            }
        }
    };

    /**
     * Lets the owner follow the switch through onMulitiCheck and receive the picked string through
     * onMinSelect or onMaxSelect.
     */
    public interface MultiCheckListener {
        public void onMulitiCheck(boolean checked);

        public void onMinSelect(String value);

        public void onMaxSelect(String value);
    }

}
