package com.minotor.wenjuanwrap.widget.loadmore;

public interface LoadMoreHandler {
    /**
     * Fetches the next page. The implementer must then call loadMoreFinish on the given container.
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
