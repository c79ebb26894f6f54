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

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Horizontally scrolling row of text tabs without a pager. A tap on another tab selects it and
 * calls onTabSelect; a tap on the selected tab calls onTabReselect. setCurrentTab selects from
 * code and tells the listener nothing. The selected tab gets the selected background (white text)
 * and is scrolled into view.
 */
public class WenjuanSlidingTabLayoutV2 extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    protected final LinearLayout mTabsContainer;
    private int mSelectedBgId;
    private int mNormalBgId;
    /**
     * Width of every tab in pixels; 0 lets each tab wrap its title.
     */
    private int mTabWidth;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public WenjuanSlidingTabLayoutV2(Context context) {
        this(context, null);
    }

    public WenjuanSlidingTabLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBgId(int selectedBgId, int normalBgId) {
        mSelectedBgId = selectedBgId;
        mNormalBgId = normalBgId;
        updateTabSelection();
    }

    /**
     * Width of each tab in dp.
     */
    public void setTabWidth(float tabWidthDp) {
        mTabWidth = dp(tabWidthDp);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            lp.width = tabWidth();
            tab.setLayoutParams(lp);
        }
    }

    private int tabWidth() {
        return mTabWidth > 0 ? mTabWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the tabs with one per title. The selected index is kept when it still exists, else
     * the first tab is selected.
     */
    public void setData(String[] titles) {
        mTabsContainer.removeAllViews();
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(dp(8), dp(5), dp(8), dp(5));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mCurrentTab >= count) {
            mCurrentTab = 0;
        }
        updateTabSelection();
    }

    /**
     * Selects tab index without calling the listener; an index with no tab is ignored.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= mTabsContainer.getChildCount()) {
            return;
        }
        mCurrentTab = index;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            int bg = selected ? mSelectedBgId : mNormalBgId;
            if (bg != 0) {
                tab.setBackgroundResource(bg);
            }
        }
        final int position = mCurrentTab;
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
