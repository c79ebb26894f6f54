/*
 * Footer for a LoadMoreContainer that shows a loading message, a click-to-load prompt, or an
 * end-of-list tip framed by two divider lines. It starts hidden and becomes visible on the first
 * callback. After a load, it resets the text margins at once but decides its final state 100 ms
 * later. At that point it reads the container's isAllInScreen flag, so the end tip appears only
 * when the list is longer than the screen.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class MyLoadMoreFooter extends RelativeLayout implements LoadMoreUIHandler {

    private TextView mTextView;
    private View mLine1;
    private View mLine2;

    public MyLoadMoreFooter(Context context) {
        this(context, null);
    }

    public MyLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer_layout, this);
        mTextView = (TextView) findViewById(R.id.tip_txt);
        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        // The lines and the whole footer stay hidden until the container reports loading or
        // waiting.
        showLines(false);
        setVisibility(View.GONE);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        showLines(false);
    }

    @Override
    public void onLoadFinish(final LoadMoreContainer container, final boolean empty, final boolean hasMore) {

        // Removes any click listener from the text before the finish state is shown.
        mTextView.setOnClickListener(null);
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        // dip2px converts 15 dp to pixels for all four margins, and the cast drops the fraction.
        layoutParams.setMargins((int) CommonUtils.dip2px( 15), (int) CommonUtils.dip2px(15), (int) CommonUtils.dip2px( 15), (int) CommonUtils.dip2px( 15));
        mTextView.setLayoutParams(layoutParams);

        // The runnable reads isAllInScreen when it runs 100 ms later, not at the moment the load
        // finishes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: 3 items that all fit on screen make isAllInScreen true, so even with
                // hasMore false the footer turns INVISIBLE and no end text appears.
                if (!hasMore && !container.isAllInScreen()) {
                    setVisibility(View.VISIBLE);
                    if (empty) {
                        showLines(false);
                        mTextView.setText("");
                    } else {
                        showLines(true);
                        mTextView.setText(R.string.footer_tip);
                    }

                } else {
                    setVisibility(View.INVISIBLE);
                }
            }
        }, 100);

    }

    @Override
    public void onWaitToLoadMore(final LoadMoreContainer container) {
        showLines(false);
        setVisibility(VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

    /**
     * Toggles both divider lines together; GONE also removes them from layout.
     */
    public void showLines(boolean show) {
        if (show) {
            mLine1.setVisibility(VISIBLE);
            mLine2.setVisibility(VISIBLE);
        } else {
            mLine1.setVisibility(GONE);
            mLine2.setVisibility(GONE);
        }
    }
}
