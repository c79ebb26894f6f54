/*
 * A settings row that edits either the maximum or the minimum score of a question, picked from a
 * number wheel; isMax chooses which bound. Both bounds are kept as strings, because each row's
 * wheel range depends on the other bound. The owner updates the other bound through setMax or
 * setMin. A pick updates the shown value and this row's own field, then passes the string to the
 * listener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.ChooseScorePickerDialog;

public class ScoreLimitSetItem extends BaseQuestionSetItem {
    TextView mContent_txt;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;
    private ChooseScorePickerDialog scoreAmountPickerDialog;


    public interface QuestionSetLayoutScoreLimitListener {

        void onLimitSelect(String value);
    }


    QuestionSetLayoutScoreLimitListener questionSetLayoutScoreLimitListener;

    /**
     * True makes the row show and edit the maximum (limit); false makes it show and edit the
     * minimum.
     */
    boolean isMax;

    public ScoreLimitSetItem(Context context, boolean isMax, String limit, String min, QuestionSetLayoutScoreLimitListener questionSetLayoutScoreLimitListener) {
        // The hidden flag is always true here, unlike the style rows, which take it from their
        // caller.
        super(context, true);
        this.questionSetLayoutScoreLimitListener = questionSetLayoutScoreLimitListener;
        this.scoreCurrentLimit = limit;
        this.scoreCurrentMin = min;
        this.isMax = isMax;
        if (isMax) {
            mTitle_txt.setText(context.getString(R.string.max_score));
            mContent_txt.setText(limit);
        } else {
            mTitle_txt.setText(context.getString(R.string.min_score));
            mContent_txt.setText(min);
        }
    }

    String scoreCurrentLimit;
    String scoreCurrentMin;

    /**
     * Only stores the value and does not redraw the row. A min row needs it so that its next wheel
     * stops at the new maximum.
     */
    public void setMax(String scoreCurrentLimit) {
        this.scoreCurrentLimit = scoreCurrentLimit;
    }

    /**
     * Only stores the value. A max row needs it so that its next wheel starts from the new
     * minimum.
     */
    public void setMin(String scoreCurrentMin) {
        this.scoreCurrentMin = scoreCurrentMin;
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);

            scoreAmountPickerDialog = new ChooseScorePickerDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            scoreAmountPickerDialog.setOnAmountSelectListener(new ChooseScorePickerDialog.onAmountSelectListener() {
                @Override
                public void onSelect(String amount) {
                    // An empty selection is ignored, so neither the text, the stored bound nor the
                    // listener changes.
                    if (!TextUtils.isEmpty(amount)) {
                        mContent_txt.setText(amount);
                        if (isMax) {
                            scoreCurrentLimit = amount;
                        } else {
                            scoreCurrentMin = amount;
                        }
                        if (questionSetLayoutScoreLimitListener != null) {
                            questionSetLayoutScoreLimitListener.onLimitSelect(amount);
                        }
                    }
                }
            });
            // Both stored bounds must hold integer strings, because Integer.parseInt throws on
            // anything else, including null or empty. For example, with min "2" and max "8", the
            // max row's wheel gets 2 and 10 and opens on 8, and the min row's wheel gets 0 and 8
            // and opens on 2.
            if (isMax) {
                scoreAmountPickerDialog.initwheel(Integer.parseInt(scoreCurrentMin),10);
                scoreAmountPickerDialog.setCurrent(Integer.parseInt(scoreCurrentLimit));
            } else {
                scoreAmountPickerDialog.initwheel(0,Integer.parseInt(scoreCurrentLimit));
                scoreAmountPickerDialog.setCurrent(Integer.parseInt(scoreCurrentMin));
            }
            if (scoreAmountPickerDialog != null) {
                scoreAmountPickerDialog.show();
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.ScoreLimit;
    }
}
