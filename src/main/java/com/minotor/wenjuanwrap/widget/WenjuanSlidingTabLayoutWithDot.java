package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.R;

/**
 * Row of text tabs bound to a ViewPager, each able to show a small red unread dot at its top
 * right. A tap on tab i turns the pager to page i; the current page's tab is highlighted and
 * underlined. The row's children are arranged by setGravity like any LinearLayout.
 */
public class WenjuanSlidingTabLayoutWithDot extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF999999;

    private ViewPager mViewPager;
    private int mCurrentTab;
    private final int mSelectedColor;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public WenjuanSlidingTabLayoutWithDot(Context context) {
        this(context, null);
    }

    public WenjuanSlidingTabLayoutWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mSelectedColor = context.getResources().getColor(R.color.colorPrimary);
        mIndicatorPaint.setColor(mSelectedColor);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Makes one tab per title, replacing any earlier tabs, and follows viewPager from now on.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        removeAllViews();
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            tab.setPadding(dp(16), 0, dp(16), 0);

            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setSingleLine(true);
            title.setPadding(dp(4), dp(10), dp(4), dp(10));
            tab.addView(title, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            View dot = new View(getContext());
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(getResources().getColor(R.color.colorRedDot));
            dot.setBackground(dotShape);
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(7), dp(7), Gravity.TOP | Gravity.END);
            dotParams.topMargin = dp(8);
            tab.addView(dot, dotParams);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection(mViewPager.getCurrentItem());
    }

    /**
     * Shows or hides the unread dots of the first and the second tab.
     */
    public void setTabDot(boolean showFirst, boolean showSecond) {
        setDot(0, showFirst);
        setDot(1, showSecond);
    }

    private void setDot(int index, boolean show) {
        if (index < getChildCount()) {
            ((ViewGroup) getChildAt(index)).getChildAt(1).setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) getChildAt(i)).getChildAt(0);
            title.setTextColor(i == position ? mSelectedColor : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentTab < 0 || mCurrentTab >= getChildCount()) {
            return;
        }
        ViewGroup tab = (ViewGroup) getChildAt(mCurrentTab);
        View title = tab.getChildAt(0);
        float left = tab.getLeft() + title.getLeft() + title.getPaddingLeft();
        float right = tab.getLeft() + title.getRight() - title.getPaddingRight();
        float bottom = getHeight();
        canvas.drawRect(left, bottom - dp(2), right, bottom, mIndicatorPaint);
    }
}
