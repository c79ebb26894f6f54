/*
 * Shows the starting number of a scale and lets the user pick it from a number wheel. The flag
 * passed first selects the satisfaction variant. That variant changes the title and makes the
 * wheel run from 0 to 89 instead of -9 to 89. The chosen value is kept as a string: it is shown in
 * the row, stored for the next opening of the picker and passed to the listener. An empty value is
 * shown as 1.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.ChooseScorePickerDialog;

public class ScaleStartItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private TextView mContent_txt;
    private TextView mTitle_txt;
    private ChooseScorePickerDialog uploadAmountPickerDialog;
    String uploadLimit;
    /**
     * True for the satisfaction variant; it decides both the title and the lower bound of the
     * wheel.
     */
    private Boolean isSatifi;
    ScaleStartListener questionSetLayoutUploadLimitListener;

    public ScaleStartItem(boolean type,Context context, boolean showTip, String uploadLimit
                             , ScaleStartListener questionSetLayoutUploadLimitListener) {
        super(context,showTip);
        mTitle_txt.setText(context.getString(R.string.start_num));
        isSatifi = type;
        if(type){
            mTitle_txt.setText(context.getString(R.string.start_num_score));
        }
        this.questionSetLayoutUploadLimitListener = questionSetLayoutUploadLimitListener;
        this.uploadLimit = uploadLimit;
        if(TextUtils.isEmpty(uploadLimit)){
            mContent_txt.setText("1");
        } else {
            mContent_txt.setText(uploadLimit);
        }
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(view -> {
            // A new dialog is built on each tap, so its listener and wheel range match the current
            // field values.
            uploadAmountPickerDialog = new ChooseScorePickerDialog(context).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true);
            uploadAmountPickerDialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                @Override
                public void onSelect(String limit) {
                    if (!TextUtils.isEmpty(limit)) {
                        mContent_txt.setText(limit);
                        // Storing the pick makes the next opening of the picker start at this
                        // value.
                        ScaleStartItem.this.uploadLimit = limit;
                        if (null != questionSetLayoutUploadLimitListener) {
                            questionSetLayoutUploadLimitListener.onLimitSelect(limit);
                        }
                    }
                }
            });
            // Index 1 holds the value 1 on the satisfaction wheel, which starts at 0. The other
            // wheel needs index 10 for the same value, which is set below.
            int select = 1;
            if(isSatifi) {
                uploadAmountPickerDialog.initwheel(0, 89);
            } else {
                uploadAmountPickerDialog.initwheel(-9, 89);
            }

            // the non-satisfaction wheel starts at -9, so its indices are shifted by 9
            if(TextUtils.isEmpty(uploadLimit)){
                if (!isSatifi) {
                    select = 10;
                }
                mContent_txt.setText("1");
            } else {
                int i = QuestionStructUtil.convertStringToInt(uploadLimit);
                // For example, a stored 3 maps to index 3 on the satisfaction wheel and to index
                // 12 on the other one.
                select = isSatifi ? i : i + 9;

                mContent_txt.setText(uploadLimit);
            }

            uploadAmountPickerDialog.setCurrent(select);
            if (uploadAmountPickerDialog != null) {
                uploadAmountPickerDialog.show();
            }
        });

    }

    @Override
    public QSetType getQSetType() {
        return QSetType.UploadLimit;
    }

    public interface ScaleStartListener {
        void onLimitSelect(String max);
    }
}
