package com.minotor.wenjuanwrap.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that, while scrolling is disabled, stops every drag or fling of the
 * RecyclerView it is added to as soon as it starts. Scrolling starts enabled.
 */
public class NoScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!scrollEnabled && newState != RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.stopScroll();
        }
    }
}
