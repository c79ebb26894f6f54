/*
 * Footer for the RecyclerView-specific UI handler. It has the same loading, click-to-load and end
 * states as MyLoadMoreFooter but receives no container. It returns itself as the content view so
 * the owner can attach it, and lets the caller set the text shown when a load ends empty with no
 * more pages. The end state is decided 100 ms after onLoadFinish, and it does not check whether
 * the list fits on screen.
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

public class RecyclerViewLoadMoreFooter extends RelativeLayout implements RecyclerViewLoadMoreUIHandler {

    private TextView mTextView;
    private View mLine1;
    private View mLine2;
    /**
     * Text for the empty final state, replaced through setEmptyTip.
     */
    private String emptyTip="";
    public RecyclerViewLoadMoreFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer_layout, this);
        mTextView = (TextView) findViewById(R.id.tip_txt);
        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        showLines(false);
        // Starts GONE so it takes no space until the first callback.
        setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        showLines(false);
    }

    @Override
    public void onLoadFinish(final boolean empty, final boolean hasMore) {

        mTextView.setOnClickListener(null);
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        // Applies 15 dp margins on all four sides, converted to whole pixels.
        layoutParams.setMargins((int) CommonUtils.dip2px( 15), (int) CommonUtils.dip2px(15), (int) CommonUtils.dip2px( 15), (int) CommonUtils.dip2px( 15));
        mTextView.setLayoutParams(layoutParams);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only hasMore decides visibility. With hasMore false, the footer shows either
                // emptyTip for an empty result or the end tip with lines; otherwise it turns
                // INVISIBLE and keeps its space.
                if (!hasMore ) {
                    setVisibility(View.VISIBLE);
                    if (empty) {
                        showLines(false);
                        mTextView.setText(emptyTip);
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
    public void onWaitToLoadMore() {
        showLines(false);
        setVisibility(VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

    public void showLines(boolean show) {
        if (show) {
            mLine1.setVisibility(VISIBLE);
            mLine2.setVisibility(VISIBLE);
        } else {
            mLine1.setVisibility(GONE);
            mLine2.setVisibility(GONE);
        }
    }

    /**
     * Takes effect the next time the onLoadFinish runnable runs; text already shown is not
     * updated.
     */
    public void setEmptyTip(String text){
        emptyTip=text;
    }

    /**
     * The footer itself is the view the owner places below the list.
     */
    @Override
    public View getContentView() {
        return this;
    }
}
