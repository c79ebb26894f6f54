package com.minotor.wenjuanwrap.widget.loadmore;

/**
 * Footer callbacks. The container passed in is the one raising the event and can be queried, for
 * example with isAllInScreen.
 */
public interface LoadMoreUIHandler {

    /**
     * Called when loading more.
     */
    void onLoading(LoadMoreContainer container);

    /**
     * Called when loaded this time.
     */
    void onLoadFinish(LoadMoreContainer container, boolean isEmpty, boolean hasMore);

    /**
     * Called when the bottom is reached and more can be loaded on demand.
     */
    void onWaitToLoadMore(LoadMoreContainer container);


}
