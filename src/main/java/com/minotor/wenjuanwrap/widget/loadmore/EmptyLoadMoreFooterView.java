/*
 * Footer view that inflates a text-only layout and reacts to a load-more container's callbacks by
 * switching its own visibility. It is made visible while loading, while waiting for a click, and
 * once a load reports no further pages. After a load that reports more pages, it turns invisible.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class EmptyLoadMoreFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView mTextView;

    public EmptyLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public EmptyLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews();
    }

    private void setupViews() {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // lookup on the next line finds the text view inside this footer.
        LayoutInflater.from(getContext()).inflate(R.layout.cube_views_load_more_default_footer, this);
        mTextView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        mTextView.setText("");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // Only hasMore decides visibility here. INVISIBLE rather than GONE keeps the footer's
        // space while more pages can still arrive.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            if (empty) {
                mTextView.setText("");
            } else {
                mTextView.setText("");
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        mTextView.setText("");
    }
}
