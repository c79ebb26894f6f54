/*
 * Base RecyclerView adapter that surrounds a subclass's list rows with an optional header at
 * position 0 and an optional load-more footer at the last position. getItemCount, getItemViewType
 * and the span settings share that layout, so content positions shift by one when a header is set.
 * Once attached, the header and footer fill a whole row in grid and staggered layouts. When
 * load-more is on and a listener is set, scrolling to the bottom requests the next page, gated by
 * isLoading and hasMore until loadMoreFinish reports back.
 */
package com.minotor.wenjuanwrap.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreUIHandler;

import java.util.List;

public abstract class BaseSupportHeaderAndLoadMoreRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mainListBeans;

    private View mHeaderView;
    private boolean supportLoadMore;
    private RecyclerViewLoadMoreUIHandler mLoadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private boolean hasMore;
    /**
     * Content view types must not reuse 120001 or 120003 while a header or footer is set, since
     * onCreateViewHolder routes those types to them.
     */
    public static final int VIEW_TYPE_HEADER = 120001;
    public static final int VIEW_TYPE_NORMAL = 120002;
    public static final int VIEW_TYPE_LOAD_MORE = 120003;
    public void setData(List<T> dataBean) {
        mainListBeans = dataBean;
        notifyDataSetChanged();
    }
    public void addData(List<T> newDataBean) {
        if (mainListBeans != null && newDataBean != null) {
            int preSize = mainListBeans.size();
            mainListBeans.addAll(newDataBean);
            // With a header, new rows start one past the old size: with a header and 3 items,
            // adding 2 inserts them at positions 4 and 5.
            notifyItemRangeInserted(mHeaderView == null ? preSize : preSize + 1, newDataBean.size());
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * This also resets hasMore; call it and setOnLoadMoreListener before attaching, because the
     * scroll listener is only added in onAttachedToRecyclerView.
     */
    public void setLoadMoreView(RecyclerViewLoadMoreUIHandler view){
        mLoadMoreView = view;
        hasMore = true;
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == VIEW_TYPE_HEADER) {
            return new SpecialViewHolder(mHeaderView);
        }
        if (mLoadMoreView != null && viewType == VIEW_TYPE_LOAD_MORE) {
            return new SpecialViewHolder(mLoadMoreView.getContentView());
        }
        // Unless a subclass overrides getItemViewType, content rows arrive here with
        // VIEW_TYPE_NORMAL.
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            return;
        }

        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            return;
        }

        // The position still counts the header, so when a header is set, subclasses index
        // mainListBeans through getRealPosition or position - 1.
        bindContentViewHolder(holder,position);
    }

    protected abstract RecyclerView.ViewHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindContentViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Gives -1 for the header row itself.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mHeaderView != null) {
            count++;
        }
        if (supportLoadMore && mLoadMoreView != null) {
            count++;
        }
        if (mainListBeans != null) {
            count += mainListBeans.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHeaderView != null) {
            return VIEW_TYPE_HEADER;
        }
        // With load-more on, the last position is always the footer: a header, 3 items and a
        // footer make 5 rows, with the header at 0, the items at 1 to 3 and the footer at 4.
        if (supportLoadMore && position >= getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Staggered grids have no span lookup, so the header and footer are marked full span
            // here, using the same position test.
            if ((holder.getLayoutPosition() == 0 && mHeaderView != null) || (supportLoadMore && holder.getLayoutPosition() >= getItemCount() - 1)) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Replaces any lookup set on the grid earlier; content cells take one span.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 头部和加载更多占满一行
                    return (!(position == 0 && mHeaderView != null) && (!supportLoadMore || position < getItemCount() - 1)) ? 1 : gridManager.getSpanCount();
                }
            });
        }
        startLoadMore(recyclerView,layoutManager);
    }

    private void startLoadMore(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        if (supportLoadMore && onLoadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItemPosition = findLastVisibleItemPosition(layoutManager);
                        // Bottom means the last visible position is the final index, which is the
                        // footer when load-more is on.
                        if (lastVisibleItemPosition + 1 == getItemCount()) {
                            reachBottom();
                        }

                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Call after each onLoadMore: it clears isLoading, and more=false stops further requests.
     */
    public void loadMoreFinish(boolean success,boolean more) {
        isLoading = false;
        hasMore = more;
        if (supportLoadMore && mLoadMoreView != null) {
            mLoadMoreView.onLoadFinish(success,more);
        }
    }

    private void reachBottom() {
        // After loadMoreFinish reports no more pages, scrolling to the bottom does nothing.
        if (!hasMore) {
            return;
        }
        if (onLoadMoreListener != null) {
            // isLoading stays true until loadMoreFinish, so idle states at the bottom during a
            // load fire no duplicate request.
            if (!isLoading) {
                onLoadMoreListener.onLoadMore();
            }
        }

        isLoading = true;

        if (supportLoadMore && mLoadMoreView != null) {
            mLoadMoreView.onLoading();
        }
    }

    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered layouts report one last position per span, and the largest is the furthest
            // item shown.
            return findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        return -1;
    }

    private int findMax(int[] positions) {
        int max = positions[0];
        for (int temp : positions) {
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder {

        public SpecialViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
        }
    }

    /**
     * onLoadMore runs at most once per loading cycle, and loadMoreFinish ends that cycle.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
