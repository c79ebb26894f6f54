package com.minotor.wenjuanwrap.ui.my_project.children;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing px between the cells of a grid: between columns and between rows, none at the outer
 * edges (the list's own padding gives those). Each cell gives up the same share of width, so with n
 * columns a cell is (width - spacing * (n - 1)) / n wide. A cell that spans the whole row gets no
 * side spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanIndex = position % spanCount;
        int spanSize = 1;
        int rowIndex = position / spanCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            rowIndex = lookup.getSpanGroupIndex(position, spanCount);
        }
        outRect.left = spanIndex * spacing / spanCount;
        outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
        outRect.top = rowIndex > 0 ? spacing : 0;
        outRect.bottom = 0;
    }
}
