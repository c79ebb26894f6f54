/*
 * Abstract LinearLayout that adds paging to a RecyclerView supplied by a subclass. After inflation
 * it finds that list and attaches one scroll listener. The listener forwards events to any caller
 * listener and, when scrolling stops with the last item visible, either starts a load or shows the
 * click-to-load state. A load sets a busy flag that blocks further loads until the caller reports
 * the result through loadMoreFinish, which also records whether more pages exist and whether the
 * result was empty. A footer view set before inflation is stored and attached later in init.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * the base container for load more layout.
 *
 */
public abstract class LoadMoreContainerBaseforRecyclerView extends LinearLayout implements LoadMoreContainer {

    /**
     * A footer set before inflation is kept here and attached by init once the list exists.
     */
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView mAbsListView;
    /**
     * True from performLoadMore until loadMoreFinish, so overlapping requests are dropped.
     */
    private boolean mIsLoading;
    private boolean mHasMore = true;
    private boolean mAutoLoadMore = true;
    private boolean mShowLoadingForFirstPage = true;
    /**
     * Starts true, so the first load shows the loading UI only when mShowLoadingForFirstPage is
     * set.
     */
    private boolean mListEmpty = true;
    /**
     * Recomputed on each scroll. It is true while both the first and last items are visible, and
     * footers read it to decide whether to show end text.
     */
    private boolean isAllInScreen=true;

    public LoadMoreContainerBaseforRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreContainerBaseforRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be found before init, which registers the scroll listener on it. A null
        // result from the subclass makes init throw a NullPointerException.
        mAbsListView = retrieveAbsListView();
        init();
    }


    /**
     * Creates a LoadMoreDefaultFooterView, hidden at first, and installs it as both the footer
     * view and the UI handler.
     */
    public void useDefaultHeader() {
        LoadMoreDefaultFooterView defaultFooterView = new LoadMoreDefaultFooterView(getContext());
        defaultFooterView.setVisibility(GONE);
        setLoadMoreView(defaultFooterView);
        setLoadMoreUIHandler(defaultFooterView);
    }

    private void init() {
        if (mFooterView != null) {
            setLoadMoreView(mFooterView);
        }
        mAbsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set by onScrolled and read when scrolling becomes idle, so a load starts only after
            // the user stops with the end in view.
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, scrollState);
                }
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                int lastVisible = recyclerView.getLayoutManager().getItemCount();
                // These casts require a LinearLayoutManager or a subclass of it; any other layout
                // manager throws ClassCastException.
                lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int total = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Example: with 10 items and positions 0 to 9 visible, firstVisible is 0 and
                // lastVisible is 9 (total - 1), so isAllInScreen is true; showing only 2 to 9
                // makes it false. An empty list gives -1 for both positions and a total of 0,
                // which also yields true.
                if(firstVisible>0 || lastVisible<total - 1){
                    isAllInScreen=false;
                }
                else  isAllInScreen=true;
                // With an empty list, lastVisible is -1 and total - 1 is -1, so mIsEnd also
                // becomes true.
                if ((lastVisible >= total - 1)) {
                    mIsEnd = true;
                } else {
                    mIsEnd = false;
                }
            }
        });
    }

    protected abstract RecyclerView retrieveAbsListView();
    protected abstract void  addFooterView(View view);
    protected abstract void removeFooterView(View view);



    private void performLoadMore() {
        // Skips the call while a load is pending, or after loadMoreFinish has reported no more
        // pages.
        if (mIsLoading || !mHasMore) {
            return;
        }

        mIsLoading = true;

        // While the list still counts as empty (first page), the loading UI appears only if
        // mShowLoadingForFirstPage is true.
        if (mLoadMoreUIHandler != null && (!mListEmpty || mShowLoadingForFirstPage)) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    private void onReachBottom() {
        if (mAutoLoadMore) {
            performLoadMore();
        } else if (mHasMore) {
            // With auto loading off, the UI handler shows the click-to-load state. A later click
            // on the footer calls performLoadMore.
            mLoadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {

    }

    @Override
    public void setLoadMoreView(View view) {

        // Before inflation there is no list yet, so the view is only stored, and init calls this
        // method again.
        if (mAbsListView == null) {
            mFooterView = view;
            return;
        }


        // Replacing the footer removes the old one first. Passing the same view again skips the
        // removal but still reaches addFooterView.
        if (mFooterView != null && mFooterView != view) {
            // remove current footer view
            removeFooterView(mFooterView);
        }
        mFooterView = view;
        // A click on the footer requests a load, subject to the same busy and has-more guard.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoadMore();
            }
        });


        addFooterView(view);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Resetting mIsLoading here is what allows the next performLoadMore; without this call no
        // further page is requested.
        mListEmpty = emptyResult;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }
    public boolean isAllInScreen(){
        return isAllInScreen;
    }
}
