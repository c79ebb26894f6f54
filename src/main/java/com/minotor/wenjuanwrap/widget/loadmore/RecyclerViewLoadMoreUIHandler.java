package com.minotor.wenjuanwrap.widget.loadmore;

import android.view.View;

/**
 * Footer callbacks without a container argument. getContentView supplies the view to display.
 */
public interface RecyclerViewLoadMoreUIHandler {

    View getContentView();
    /**
     * Called when loading more.
     */
    void onLoading();

    /**
     * Called when loaded this time.
     */
    void onLoadFinish(boolean isEmpty,  boolean hasMore);

    /**
     * Called when the bottom is reached and more can be loaded on demand.
     */
    void onWaitToLoadMore();


}
