package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Horizontally scrolling row of text tabs bound to a ViewPager: tab i shows titles[i], a tap on it
 * turns the pager to page i, and the tab of the pager's current page gets the selected background
 * (white text) while the others get the normal one. The selected tab is scrolled into view.
 */
public class WenjuanSlidingTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private int mTabSpacing;
    private int mSelectedBgId;
    private int mNormalBgId;
    private int mCurrentTab;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public WenjuanSlidingTabLayout(Context context) {
        this(context, null);
    }

    public WenjuanSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Gap between neighbouring tabs, and before the first and after the last one.
     */
    public void setTabSpacingDp(int dp) {
        mTabSpacing = dp(dp);
        mTabsContainer.setPadding(mTabSpacing, 0, mTabSpacing, 0);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(i).getLayoutParams();
            lp.leftMargin = i == 0 ? 0 : mTabSpacing;
            mTabsContainer.getChildAt(i).setLayoutParams(lp);
        }
    }

    /**
     * Background resources of the selected tab and of the others.
     */
    public void setBgId(int selectedBgId, int normalBgId) {
        mSelectedBgId = selectedBgId;
        mNormalBgId = normalBgId;
        updateTabSelection(mCurrentTab);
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

        mTabsContainer.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                final int position = i;
                TextView tab = new TextView(getContext());
                tab.setText(titles[i]);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine(true);
                tab.setPadding(dp(12), dp(5), dp(12), dp(5));
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(position);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = i == 0 ? 0 : mTabSpacing;
                mTabsContainer.addView(tab, lp);
            }
        }
        updateTabSelection(mViewPager.getCurrentItem());
    }

    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            int bg = selected ? mSelectedBgId : mNormalBgId;
            if (bg != 0) {
                tab.setBackgroundResource(bg);
            }
        }
        scrollToTab(position);
    }

    private void scrollToTab(final int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    int target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                    smoothScrollTo(Math.max(0, target), 0);
                }
            }
        });
    }
}
