/*
 * Footer that only inflates a fixed layout into itself. Its UI handler callbacks take no action,
 * so its look never changes with the loading state.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.minotor.wenjuanwrap.R;

public class TestScoreLoadMoreFooter extends RelativeLayout implements LoadMoreUIHandler {

    public TestScoreLoadMoreFooter(Context context) {
        this(context, null);
    }

    public TestScoreLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestScoreLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews();
    }

    private void setupViews() {
        // The layout is attached with this view as the root, so its content shows from
        // construction.
        LayoutInflater.from(getContext()).inflate(R.layout.test_score_load_more_footer_layout, this);

    }

    @Override
    public void onLoading(LoadMoreContainer container) {

    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {


    }

    @Override
    public void onWaitToLoadMore(final LoadMoreContainer container) {

    }
}
