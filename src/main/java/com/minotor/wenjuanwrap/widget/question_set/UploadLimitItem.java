/*
 * Builds a settings row that shows the current upload limit as text. Tapping the row opens a
 * number wheel picker running from 1 to 10. A chosen value updates the shown text, the stored
 * uploadLimit and an optional QuestionSetLayoutUploadLimitListener. Views are bound in
 * initContentView, and both constructors rely on that having run inside super().
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.ChooseScorePickerDialog;

public class UploadLimitItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;

    TextView mContent_txt;

    /**
     * Kept as text: empty or null means the default of 1, and anything else must parse as an int.
     */
    String uploadLimit;

    private ChooseScorePickerDialog uploadAmountPickerDialog;
    UploadLimitItem.QuestionSetLayoutUploadLimitListener questionSetLayoutUploadLimitListener;

    public UploadLimitItem(Context context, String title, boolean state, String limit, UploadLimitItem.QuestionSetLayoutUploadLimitListener questionSetLayoutUploadLimitListener) {
        super(context, state);
        mTitle_txt.setText(title);
        this.questionSetLayoutUploadLimitListener = questionSetLayoutUploadLimitListener;
        this.uploadLimit = limit;
        // An empty limit shows 1 but leaves uploadLimit empty. A non-empty limit must parse as an
        // int, or Integer.valueOf throws NumberFormatException; it is then shown exactly as given.
        if (TextUtils.isEmpty(limit)) {
            mContent_txt.setText("1");
        } else {
            int amount = Integer.valueOf(limit);
            mContent_txt.setText(limit);
        }

    }


    /**
     * Same as the other constructor, except the title comes from the upload_limit string resource.
     */
    public UploadLimitItem(Context context, boolean state, String limit, UploadLimitItem.QuestionSetLayoutUploadLimitListener questionSetLayoutUploadLimitListener) {
        super(context, state);
        mTitle_txt.setText(context.getString(R.string.upload_limit));
        this.questionSetLayoutUploadLimitListener = questionSetLayoutUploadLimitListener;
        this.uploadLimit = limit;
        if (TextUtils.isEmpty(limit)) {
            mContent_txt.setText("1");
        } else {
            int amount = Integer.valueOf(limit);
            mContent_txt.setText(limit);
        }
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(view -> {

            // A new dialog is built on every tap, so its listener and starting wheel position
            // follow the current uploadLimit.
            uploadAmountPickerDialog = new ChooseScorePickerDialog(context)
                    .builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            uploadAmountPickerDialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                @Override
                public void onSelect(String amount) {
                    // Empty selections are ignored, leaving the text, the field and the listener
                    // untouched.
                    if (!TextUtils.isEmpty(amount)) {
                        mContent_txt.setText(amount);
                        uploadLimit = amount;
                        if (questionSetLayoutUploadLimitListener != null) {
                            questionSetLayoutUploadLimitListener.onLimitSelect(amount);
                        }
                    }
                }
            });
            uploadAmountPickerDialog.initwheel(1, 10);

            int selectPostion = 0;
            if (TextUtils.isEmpty(uploadLimit)) {
                mContent_txt.setText("1");
                selectPostion = 0;
            } else {
                int amount = Integer.valueOf(uploadLimit);
                // Wheel positions start at 0 while values start at 1, so a limit of 3 selects
                // position 2. A limit outside 1 to 10 gives a position outside the wheel.
                selectPostion = amount - 1;
                mContent_txt.setText(uploadLimit);
            }

            uploadAmountPickerDialog.setCurrent(selectPostion);
            if (uploadAmountPickerDialog != null) {
                uploadAmountPickerDialog.show();
            }
        });


    }

    @Override
    public QSetType getQSetType() {
        return QSetType.UploadLimit;
    }

    public interface QuestionSetLayoutUploadLimitListener {
        void onLimitSelect(String amount);

    }
}
