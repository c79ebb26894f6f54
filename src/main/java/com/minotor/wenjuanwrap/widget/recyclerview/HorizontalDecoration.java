/*
 * Spaces the items of a horizontal list by writing margins into each child's layout params rather
 * than into outRect. The first item gets a start margin of distance and the last an end margin of
 * distance, so either can sit in the middle. distance is measured after layout by a posted
 * runnable, which also resets the first child's margins and scrolls back to position 0.
 */
package com.minotor.wenjuanwrap.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "HorizontalDecoration";
    private int space = 0;
    private int distance = 0;

    public HorizontalDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Widths are zero before layout, so each call posts another measurement until distance is
        // positive. Margins set in the meantime use 0.
        if (distance <= 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    distance = dtDistance(parent, view);
                    View firstView = parent.getChildAt(0);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstView
                            .getLayoutParams();
                    layoutParams.setMargins(distance,
                            0, space, 0);
                    firstView.setLayoutParams(layoutParams);
                    parent.scrollToPosition(0);
                }
            });
        }
        //第一和最后一个特殊化处理
        int count = parent.getAdapter().getItemCount() - 1;
        if (0 == position) {
            params.setMargins(distance, 0, space, 0);
        } else if (count == position) {
            params.setMargins(space, 0, distance, 0);
        } else {
            params.setMargins(space, 0, space, 0);
        }
        view.setLayoutParams(params);
        super.getItemOffsets(outRect, view, parent, state);
    }

    /**
     * 第一位的距离是RecyclerView的宽度的一半减去子View宽度的一半
     */
    public int dtDistance(RecyclerView parent, View view) {
        // Falls back to the measured width when the list has not been laid out yet.
        int rvWidth = parent.getWidth() != 0 ? parent.getWidth() : parent
                .getMeasuredWidth();
        int childWidth = view.getMeasuredWidth();
        childWidth = view.getWidth();
        // Example: a 1080 px list and a 600 px child give 540 - 300 = 240.
        return rvWidth / 2 - childWidth / 2;
    }
}
