/*
 * A settings row for choosing a score question's display style from five images, reported to the
 * owner as an index. The constructor shows the current style as the row's background. Each tap
 * builds a new picker dialog opened at the stored index and logs an analytics event. A pick
 * updates the image and the stored index and passes the same index to the listener. The order of
 * the images in styleData and both switches must stay aligned.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.ScoreStylePickerDialog;
import com.umeng.analytics.MobclickAgent;

public class ScoreStyleSetItem extends BaseQuestionSetItem {
    TextView mContent_txt;
    private LinearLayout mSetting_linear;
    private TextView mTitle_txt;
    private ScoreStylePickerDialog scoreStylePickerDialog;
    /**
     * The picker images in index order 0 to 4. Position i must match case i in both switches;
     * unlike the scale row, there is no circle image and star is index 0.
     */
    private int[] styleData = new int[]{R.drawable.style_star, R.drawable.style_love, R.drawable.style_face, R.drawable.style_thumb, R.drawable.style_slider};

    ScoreStyleSetItem.ScoreStyleListener scoreStyleListener;

    public interface ScoreStyleListener {
        void onStyleSelect(int scoreStyle);
    }

    /**
     * mTitle_txt and mContent_txt are used right after super returns, so initContentView must
     * already have created them.
     */
    public ScoreStyleSetItem(Context context, boolean hidden, int scoreStyle, ScoreStyleSetItem.ScoreStyleListener scoreStyleListener) {
        super(context, hidden);
        mTitle_txt.setText(context.getString(R.string.score_style));
        this.scoreStyleListener = scoreStyleListener;
        this.scoreStyleCurrent = scoreStyle;
        // The content view is resized to 72 by 24 dp so it can show the style image as its
        // background.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContent_txt.getLayoutParams();
        params.width = (int) CommonUtils.dip2px(72);
        params.height = (int) CommonUtils.dip2px(24);

        mContent_txt.setLayoutParams(params);
        // An index outside 0 to 4 matches no case and keeps the layout's default background.
        switch (scoreStyleCurrent) {
            case 0:
                mContent_txt.setBackgroundResource(R.drawable.style_star);
                break;
            case 1:
                mContent_txt.setBackgroundResource(R.drawable.style_love);
                break;
            case 2:
                mContent_txt.setBackgroundResource(R.drawable.style_face);
                break;
            case 3:
                mContent_txt.setBackgroundResource(R.drawable.style_thumb);
                break;
            case 4:
                mContent_txt.setBackgroundResource(R.drawable.style_slider);
                break;
        }
    }

    /**
     * The last chosen index. The listener receives this same number, so the owner and this row use
     * one index scheme.
     */
    int scoreStyleCurrent;

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);
        mSetting_linear.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            scoreStylePickerDialog = new ScoreStylePickerDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            scoreStylePickerDialog.setOnStyleSelectListener(new ScoreStylePickerDialog.onOnStyleSelectListener() {
                @Override
                public void onSelect(int style) {
                    // An unknown index leaves the image unchanged but is still stored and sent on
                    // to the listener.
                    switch (style) {
                        case 0:
                            mContent_txt.setBackgroundResource(R.drawable.style_star);
                            break;
                        case 1:
                            mContent_txt.setBackgroundResource(R.drawable.style_love);
                            break;
                        case 2:
                            mContent_txt.setBackgroundResource(R.drawable.style_face);
                            break;
                        case 3:
                            mContent_txt.setBackgroundResource(R.drawable.style_thumb);
                            break;
                        case 4:
                            mContent_txt.setBackgroundResource(R.drawable.style_slider);
                            break;
                    }
                    scoreStyleCurrent = style;
                    if (scoreStyleListener != null) {
                        scoreStyleListener.onStyleSelect(style);
                    }
                }
            });
            // The image list is set before the current index so that setCurrent refers to loaded
            // entries.
            scoreStylePickerDialog.initwheel(styleData);
            scoreStylePickerDialog.setCurrent(scoreStyleCurrent);
            if (scoreStylePickerDialog != null) {
                scoreStylePickerDialog.show();
            }
            // Logged on each tap that opens the picker, whether or not a style is then chosen.
            MobclickAgent.onEvent(context, "edit_question_score_style");
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.ScoreStyle;
    }
}
