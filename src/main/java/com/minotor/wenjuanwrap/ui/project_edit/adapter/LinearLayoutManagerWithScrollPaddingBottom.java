/*
 * Replaces LinearLayoutManager's smooth scroll with a scroller that has its own distance rule. The
 * rule either moves the target row's top to the middle of the visible area once, or nudges the row
 * only as far as needed to keep it on screen with room left below it. Each smoothScrollToPosition
 * call builds a new TopSnappedSmoothScroller. That scroller asks the outer manager which way to
 * scroll, then calls calculateDtToFit once the target is laid out. The toMiddle flag is shared
 * between the two classes: call setToMiddle(true) before smoothScrollToPosition, and the first
 * SNAP_TO_ANY fit clears it.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.utils.CommonUtils;

/**
 * smoothScrollToPosition() 时使用自定义的 SmoothScroller，
 * 可将目标 position 滚动到可见区域中央，或在距离底部过近时向上滚动
 */
public class LinearLayoutManagerWithScrollPaddingBottom extends LinearLayoutManager {

    /**
     * One-shot flag read and cleared by the inner scroller; it stays set until a SNAP_TO_ANY fit
     * uses it.
     */
    private boolean toMiddle;

    public LinearLayoutManagerWithScrollPaddingBottom(Context context) {
        super(context);
    }

    public LinearLayoutManagerWithScrollPaddingBottom(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWithScrollPaddingBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A fresh scroller is made on every call; the state argument is not used.
        LinearSmoothScroller scroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager so the scroller can move in the right direction while
            // the target is still off screen.
            return LinearLayoutManagerWithScrollPaddingBottom.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // The result is the offset to add to the view's position along the scroll axis, so a
            // negative value moves the view up.
            switch (snapPreference) {

                case SNAP_TO_ANY:
                    if (toMiddle) {
                        toMiddle = false;
                        // Moves the view's top edge to the midpoint of the box: with a box of
                        // 0..1000 and the view top at 100, (0 + 1000) / 2 - 100 = 400.
                        return (boxStart + boxEnd) / 2 - viewStart;
                    }

                    // 目标顶部超出可见区域上方时，移动到顶部对齐
                    int dt1 = boxStart - viewStart;

                    if (dt1 > 0) {
                        return dt1;
                    }

                    // 目标顶部距离可见区域底部不足 210dp 时向上移动
                    int dt2 = boxEnd - (viewStart + (int)CommonUtils.dip2px(210f));

                    // Example: box ending at 1800, view top at 1500, and 210 dp taken as 630 px
                    // give 1800 - 2130 = -330. That lifts the top to 1170, which is 630 px above
                    // the bottom. If neither rule fires, the switch breaks to return 0 and the
                    // view stays where it is.
                    if (dt2 < 0) {
                        return dt2;
                    }

                    break;
                case SNAP_TO_END:
                    return boxEnd - viewEnd;
                case SNAP_TO_START:
                    return boxStart - viewStart;
                default:
                    throw new IllegalArgumentException("snap preference should be one of the"
                            + " constants defined in SmoothScroller, starting with SNAP_");
            }
            return 0;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Every vertical scroll takes the SNAP_TO_ANY branch above, so the custom rules apply
            // to all vertical scrolls.
            return SNAP_TO_ANY;
        }
    }

    public void setToMiddle(boolean toMiddle) {
        this.toMiddle = toMiddle;
    }
}
