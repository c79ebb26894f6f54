/*
 * A horizontal strip of text tabs that keeps the selected tab centred. It sets the first child's
 * left margin so the selected tab's midpoint sits at the strip's midpoint, and the other tabs
 * follow it in the LinearLayout. setTags builds one TextView per string and applies the current
 * selection without animation. Tapping a different tab updates selectIndex, recolours the tabs,
 * animates the shift and notifies the listener. The measuring work is posted so that it runs after
 * layout, when child widths are known.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class TakePicLayout extends LinearLayout {

    /**
     * Colour for every tab except the selected one. It and selectColor are resolved in init.
     */
    private int unSelectColor;
    private int selectColor;
    private float textSize;
    /**
     * Indexes both tags and the child views, which setTags creates in the same order. It is kept
     * across setTags calls, and refreshView resets it to 0 when it is out of range.
     */
    private int selectIndex;

    private List<String> tags;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private onChangeListener onChangeListener;

    public TakePicLayout(Context context) {
        super(context);
        init();
    }

    public TakePicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TakePicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        unSelectColor = ResourcesCompat.getColor(getContext().getResources(), R.color.white_0_5, null);
        selectColor = ResourcesCompat.getColor(getContext().getResources(), R.color.white, null);
        // setTextSize(float) reads this as sp.
        textSize = 13;
        selectIndex = 0;
        // Each side of each tab gets 10 dp, converted to pixels. The padding counts in the tab
        // widths that refreshView sums.
        paddingLeft = (int) CommonUtils.dip2px(10);
        paddingRight = (int) CommonUtils.dip2px(10);
        paddingTop = (int) CommonUtils.dip2px(10);
        paddingBottom = (int) CommonUtils.dip2px(10);

        setOrientation(HORIZONTAL);
    }

    public void setTags(List<String> tags) {
        // A null list is ignored, so the existing tabs and the stored tags stay as they were.
        if (tags == null) {
            return;
        }
        this.tags = tags;
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textView.setTextSize(textSize);
            textView.setLayoutParams(params);
            textView.setText(tags.get(i));
            addView(textView);
            // An effectively final copy of i for the click lambda.
            int position = i;
            textView.setOnClickListener(view -> {
                // Tapping the tab that is already selected neither animates nor notifies.
                if (selectIndex != position) {
                    selectIndex = position;
                    refreshView(true);
                    if (onChangeListener != null) {
                        onChangeListener.onChange(selectIndex);
                    }
                }
            });
        }
        // Applies the selection straight away without animation, because animate(to, to) has equal
        // start and end.
        refreshView(false);
    }

    public List<String> getTags() {
        return tags;
    }

    private void refreshView(boolean isAction) {
        post(() -> {
            // An out-of-range index is reset to 0 and applied in this pass. With an empty
            // list this returns before getChildAt(0) is reached.
            if (selectIndex < 0 || selectIndex >= tags.size()) {
                selectIndex = 0;
                if (tags.isEmpty()) {
                    return;
                }
            }
            // Collects the width of each tab before the selected one plus half the selected tab's
            // width. For widths 80, 100 and 60 with index 2, that gives 80 + 100 + 30 = 210. On a
            // 400 px strip the margin is 200 - 210 = -10, so the row shifts 10 px left.
            float totalWidth = 0;

            for (int i = 0; i < tags.size(); i++) {
                TextView textView = (TextView) getChildAt(i);
                if (i <= selectIndex) {
                    if (i == selectIndex) {
                        totalWidth += textView.getWidth() / 2f;
                    } else {
                        totalWidth += textView.getWidth();
                    }
                }
                if (i == selectIndex) {
                    textView.setTextColor(selectColor);
                } else {
                    textView.setTextColor(unSelectColor);
                }
            }

            float margin = (getWidth() / 2f) - totalWidth;

            // The current margin is the start value, so a tap animates from wherever the row sits
            // now.
            LayoutParams param = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
            int fromLeft = param.leftMargin;
            int toLeft = (int) margin;

            if (isAction) {
                animate(fromLeft, toLeft);
            } else {
                animate(toLeft, toLeft);
            }

        });

    }

    /**
     * Only the first child's margin changes, and the rest of the row follows it. The change takes
     * 200 ms, and when both ends are equal the margin simply stays at toLeft.
     */
    private void animate(int fromLeft, int toLeft) {
        View view = getChildAt(0);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromLeft, toLeft);
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.setMargins((Integer) animation.getAnimatedValue(), 0, 0, 0);
                view.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }


    /**
     * Called only when a tap changes the selection, never from setTags.
     */
    public void setOnChangeListener(TakePicLayout.onChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface onChangeListener {
        void onChange(int index);
    }
}
