/*
 * A linear layout manager whose smooth scroll to a position ends with the target item centred in
 * the list, not just brought into view. smoothScrollToPosition hands each request to a fresh
 * scroller, which overrides only the alignment offset.
 */
package com.minotor.wenjuanwrap.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {
    public GalleryLayoutManager(Context context) {
        super(context);
    }

    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public GalleryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new RecyclerviewSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class RecyclerviewSmoothScroller extends LinearSmoothScroller {

        public RecyclerviewSmoothScroller(Context context) {
            super(context);
        }

        /**
         * 返回让目标子View的中心对齐到容器中心所需的偏移量
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // snapPreference is ignored, so every target is centred. Example: a box of 0 to 1000
            // and a view of 700 to 900 give 0 + 500 - 800 = -300. That moves the view 300 px
            // toward the start, so its centre lands on 500.
            int childCenterToBox = (boxEnd - boxStart) / 2;
            int childCenter = viewStart + ((viewEnd - viewStart) / 2);

            return boxStart + childCenterToBox - childCenter;
        }

        /**
         * 计算每个pix移动需要花费的时间
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Delegates, so the speed stays the LinearSmoothScroller default.
            return super.calculateSpeedPerPixel(displayMetrics);
        }
    }
}
