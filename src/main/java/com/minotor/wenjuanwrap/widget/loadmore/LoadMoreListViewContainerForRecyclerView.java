/*
 * Concrete container that takes its RecyclerView from its own direct children. It leaves footer
 * placement empty.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreListViewContainerForRecyclerView extends LoadMoreContainerBaseforRecyclerView {

    private RecyclerView mListView;

    public LoadMoreListViewContainerForRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreListViewContainerForRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView retrieveAbsListView() {
        // Scans every direct child. If several are RecyclerViews the last one wins, and if there
        // is none it returns null.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof RecyclerView) {
                mListView = (RecyclerView) view;
            }
        }
        return mListView;
    }

    /**
     * Adding and removing footers do nothing here, so a view passed to setLoadMoreView is not
     * placed in the layout by this class.
     */
    protected void addFooterView(View view) {

    }

    protected void removeFooterView(View view) {

    }
}
