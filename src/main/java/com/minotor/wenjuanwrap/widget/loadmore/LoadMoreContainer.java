/*
 * Contract for a view that watches a scrolling list, asks a LoadMoreHandler for the next page and
 * reports progress to a LoadMoreUIHandler. Callers report each page's result back through
 * loadMoreFinish.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

public interface LoadMoreContainer {

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void setShowLoadingForFirstPage(boolean showLoading);

    void setAutoLoadMore(boolean autoLoadMore);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
    void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    boolean isAllInScreen();
}
