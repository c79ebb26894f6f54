package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * The row of text tabs of WenjuanSlidingTabLayoutV2 bound to a ViewPager: tab i shows titles[i], a
 * tap on it turns the pager to page i, and the tab of the pager's current page is the selected one.
 */
public class WenjuanSlidingTabLayout extends WenjuanSlidingTabLayoutV2 {

    private ViewPager mViewPager;
    private int mTabSpacing;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    public WenjuanSlidingTabLayout(Context context) {
        this(context, null);
    }

    public WenjuanSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gap between neighbouring tabs, and before the first and after the last one.
     */
    public void setTabSpacingDp(int dp) {
        mTabSpacing = dp(dp);
        mTabsContainer.setPadding(mTabSpacing, 0, mTabSpacing, 0);
        applyTabSpacing();
    }

    private void applyTabSpacing() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(i).getLayoutParams();
            lp.leftMargin = i == 0 ? 0 : mTabSpacing;
            mTabsContainer.getChildAt(i).setLayoutParams(lp);
        }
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
        setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        setData(titles);
        applyTabSpacing();
        setCurrentTab(mViewPager.getCurrentItem());
    }
}
