/*
 * Shows the scale level count for a question and lets the user change it from a picker. The
 * choices are levels 2 through 11, each labelled with its number followed by a fixed suffix. The
 * constructor finds the entry matching the given amount and shows its label. Tapping the row
 * builds a fresh picker and preselects the current amount. A non-null pick updates the label, the
 * stored amount and the listener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ScaleAmount;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;

import java.util.ArrayList;

public class ScaleAmountSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;
    private CommonPickerDialog<ScaleAmount> chooseLimitPickerDialog;
    private ArrayList<ScaleAmount> limitData;
    /**
     * Holds the current level count. It is read each time the picker opens, so the wheel starts at
     * the last choice.
     */
    int amount;
    QuestionSetLayoutLimitListener questionSetLayoutLimitListener;

    public ScaleAmountSetItem(Context context, boolean showTip,int amount,QuestionSetLayoutLimitListener questionSetLayoutLimitListener) {
        super(context,showTip);
        mTitle_txt.setText(context.getString(R.string.scale_amount_set));
        this.amount = amount;
        this.questionSetLayoutLimitListener = questionSetLayoutLimitListener;
        limitData = new ArrayList<>();
        // Adds ten entries, with amount i at index i - 2; for example, an amount of 5 lands at
        // index 3.
        for(int i = 2;i<=11;i++){
            limitData.add(new ScaleAmount(i,i+"级"));
        }
        // An amount outside 2 to 11 keeps index 0. The row then shows the level-2 label while the
        // amount field keeps the original value.
        int select = 0;
        for (int i = 0; i < limitData.size(); i++) {
            ScaleAmount scaleAmount = limitData.get(i);
            if (scaleAmount.getAmount() == amount) {
                select = i;
                break;
            }
        }
        mContent_txt.setText(limitData.get(select).getName());
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(view -> {
            chooseLimitPickerDialog = new CommonPickerDialog<>(context);
            chooseLimitPickerDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            chooseLimitPickerDialog.setOnSelectListener(new CommonPickerDialog.onSelectListener<ScaleAmount>() {
                @Override
                public void onSelect(ScaleAmount amount) {
                    if (null != amount) {
                        mContent_txt.setText(amount.getName());
                        // The pick parameter shadows the field named amount, so the outer instance
                        // has to be named explicitly.
                        ScaleAmountSetItem.this.amount = amount.getAmount();
                        if (null != questionSetLayoutLimitListener) {
                            questionSetLayoutLimitListener.onLimitSelect(amount);
                        }
                    }
                }
            });
            chooseLimitPickerDialog.initWheel(limitData);
            int select = 0;
            // Here amount is the field, already updated by any earlier pick. The same fallback to
            // index 0 applies when the value is not in the list.
            for (int i = 0; i < limitData.size(); i++) {
                ScaleAmount scaleAmount = limitData.get(i);
                if (scaleAmount.getAmount() == amount) {
                    select = i;
                    break;
                }
            }
            chooseLimitPickerDialog.setCurrent(select);
            if (chooseLimitPickerDialog != null) {
                chooseLimitPickerDialog.show();
            }
        });
    }


    @Override
    public QSetType getQSetType() {
        return QSetType.ScaleAmount;
    }

    public interface QuestionSetLayoutLimitListener {
        void onLimitSelect(ScaleAmount scaleAmount);
    }
}
