/*
 * Adds 120 dp of space below only the last item of a RecyclerView. It works out the last adapter
 * position from the layout manager's item count and compares it with the position of the view
 * being laid out.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.utils.CommonUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
        // other manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
        int lastPosition = layoutManager.getItemCount() - 1;
        int pos = parent.getChildAdapterPosition(view);
        // RecyclerView clears outRect before asking for offsets, so every other item keeps zero
        // spacing.
        if (pos == lastPosition) {
            outRect.bottom = (int) CommonUtils.dip2px(120);
        }
    }

}
