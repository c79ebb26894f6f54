/*
 * Base RecyclerView adapter that puts an optional header view at position 0 and, once a load-more
 * view is set, one footer row at the last position, with the subclass's content rows in between.
 * onCreateViewHolder and onBindViewHolder send the two special types to SpecialViewHolder and hand
 * every other row to the abstract create and bind hooks. When attached to a RecyclerView, it makes
 * the header and footer span the full width in grid and staggered layouts. If load-more is on and
 * a listener is set, it also adds a scroll listener that calls reachBottom when the last row is
 * visible after scrolling stops. The owner reports each load's outcome through loadMoreFinish,
 * which clears isLoading and updates hasMore.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreUIHandler;

import java.util.List;

/**
 * 1. support header view
 * 2. support load more view
 */

public abstract class BaseSupportHeaderAndLoadMoreRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; every content row gets VIEW_TYPE_NORMAL, so that
     * is the value subclasses receive in createContentViewHolder.
     */
    public final static int VIEW_TYPE_HEADER = 120001;
    public final static int VIEW_TYPE_NORMAL = 120002;
    public final static int VIEW_TYPE_LOAD_MORE = 120003;
    protected List<T> mainListBeans;
    private View mHeaderView;
    private boolean supportLoadMore;
    private RecyclerViewLoadMoreUIHandler mLoadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * hasMore is reset to true by setLoadMoreView and updated by loadMoreFinish; while it is
     * false, reachBottom returns at once.
     */
    private boolean hasMore;
    /**
     * Set by reachBottom and cleared by loadMoreFinish, so the listener is not called again while
     * a load is still pending.
     */
    private boolean isLoading;

    public void setData(List<T> mainListBeans) {
        this.mainListBeans = mainListBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list given to setData, so nothing happens until setData has supplied
     * a non-null list. The insert range is shifted by one for the header: with a header and 3
     * items, adding 2 notifies an insertion of 2 rows at position 4.
     */
    public void addData(List<T> mainListBeans) {
        if (this.mainListBeans != null && mainListBeans != null) {
            int oldLen = this.mainListBeans.size();
            this.mainListBeans.addAll(mainListBeans);
            notifyItemRangeInserted(oldLen + (mHeaderView != null ? 1 : 0), mainListBeans.size());
        }
    }

    /**
     * Always notifies an insertion at 0, even when an existing header is being replaced.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Turns the footer row on and resets hasMore; call it and setOnLoadMoreListener before the
     * adapter is attached, because the scroll listener is only added in onAttachedToRecyclerView.
     */
    public void setLoadMoreView(RecyclerViewLoadMoreUIHandler view) {
        this.mLoadMoreView = view;
        this.hasMore = true;
        supportLoadMore = true;
    }

    public boolean isSupportLoadMore() {
        return supportLoadMore;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == VIEW_TYPE_HEADER) return new SpecialViewHolder(mHeaderView);
        if (mLoadMoreView != null && viewType == VIEW_TYPE_LOAD_MORE) {
            return new SpecialViewHolder(mLoadMoreView.getContentView());
        }
        return createContentViewHolder(parent, viewType);
    }

    /**
     * The position later passed to bindContentViewHolder still counts the header row; subclasses
     * convert it with getRealPosition.
     */
    abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) return;
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) return;
        bindContentViewHolder(holder, position);
    }

    abstract void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * With a header, layout position 3 maps to data index 2; without one, positions map unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return (mHeaderView != null) ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // Total rows are one for the header, one for the footer, plus the data size.
        int size = 0;
        if (mHeaderView != null) size++;
        if (supportLoadMore && mLoadMoreView != null) size++;
        if (mainListBeans != null) size += mainListBeans.size();
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHeaderView != null) return VIEW_TYPE_HEADER;
        // With load-more on, the last position is always the footer. For example, a header, 3
        // items and a footer give a count of 5, so position 4 is load-more and positions 1 to 3
        // are normal.
        if (supportLoadMore && position >= getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Full span is set only for staggered-grid params; grid layouts get it from the span
        // lookup instead.
        if (lp == null || !(lp instanceof StaggeredGridLayoutManager.LayoutParams)) return;
        if ((holder.getLayoutPosition() == 0 && mHeaderView != null) || (supportLoadMore && holder.getLayoutPosition() >= getItemCount() - 1))
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Header and footer take all getSpanCount() columns, and every content row takes one.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return ((position == 0 && mHeaderView != null) || (supportLoadMore && position >= getItemCount() - 1))
                            ? manager.getSpanCount()
                            : 1;
                }
            });
        }
        startLoadMore(recyclerView, layoutManager);
    }

    private void startLoadMore(final RecyclerView recyclerView,
                               final RecyclerView.LayoutManager layoutManager) {
        if (!supportLoadMore || onLoadMoreListener == null)
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checks only when scrolling stops; a last visible position plus one equal to the
                // count means the final row (the footer) is on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = findLastVisibleItemPosition(layoutManager);
                    final int itemCount = getItemCount();
                    if (lastVisibleItemPosition + 1 == itemCount) {
                        reachBottom();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Clears isLoading even when no load-more view is set, so the next time the bottom is reached
     * another load can start.
     */
    public void loadMoreFinish(boolean loadOk, boolean hasMore) {
        isLoading = false;
        this.hasMore = hasMore;
        if (!supportLoadMore || mLoadMoreView == null) return;
        mLoadMoreView.onLoadFinish(loadOk, hasMore);
    }

    private void reachBottom() {
        if (!hasMore) {
            return;
        }
        // The isLoading check keeps repeated idle events at the bottom from starting a second
        // load.
        if (onLoadMoreListener != null && !isLoading) {
            onLoadMoreListener.onLoadMore();
        }
        isLoading = true;
        if (!supportLoadMore || mLoadMoreView == null) return;
        mLoadMoreView.onLoading();
    }


    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids are handled here too; any other
        // manager yields -1.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, so the largest one is taken.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            return findMax(lastPositions);
        }
        return -1;
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) return;
        }

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
