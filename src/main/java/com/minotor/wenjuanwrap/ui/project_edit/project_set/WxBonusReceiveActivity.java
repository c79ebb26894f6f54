/*
 * Shows the paged list of winners who received a bonus, in a table whose header row and rows
 * scroll sideways together. The project id and bonus id come from the launching intent. getList
 * fetches pages of 50 through Api.getBonusDetail, starting at page 1. The shared page counter
 * drives paging: the load-more handler increments it and calls getList again, page 1 replaces the
 * list, later pages append to it, and a failed later page rolls the counter back. MyTouchListener
 * forwards touches on the header and on the list to the header's horizontal scroll view.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BonusWinnerListData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.BonusReceiveListViewAdapter;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.scrollview.CustomHScrollView;

import java.util.List;

public class WxBonusReceiveActivity extends BaseActivity {

    private ListView mListView;
    private CustomHScrollView mScrollView;
    private RelativeLayout mHead;

    private BonusReceiveListViewAdapter mAdapter;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private String pid;
    private String oid;
    /**
     * 1-based index of the last requested page; totalPage is updated from each successful
     * response.
     */
    private int page = 1;
    private int totalPage;
    private LinearLayout empty_layout;
    /**
     * All winners loaded so far. It is the list object returned for page 1, later pages are
     * appended to it, and the whole list is handed to the adapter.
     */
    private List<BonusWinnerListData.Winner> resultBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids are read as string extras; if either is missing, null is passed on to the
        // request.
        pid = getIntent().getStringExtra("projectionId");
        oid = getIntent().getStringExtra("wj_data");
        addContentLayout(R.layout.activity_receive);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.wx_bonus_check_receive_list));

        initView();

        mAdapter = new BonusReceiveListViewAdapter(this, mHead);
        mListView.setAdapter(mAdapter);

        // Loads the first page; further pages are requested only by the load-more handler.
        getList();

    }



    private void initView() {

        mListView = (ListView) findViewById(R.id.list_view);
        mScrollView = (CustomHScrollView) findViewById(R.id.h_scrollView);
        mHead = (RelativeLayout) findViewById(R.id.head_layout);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        // Gives the five header columns the same text colour.
        TextView mTextView1 = (TextView) mHead.findViewById(R.id.textView_1);
        mTextView1.setTextColor(getResources().getColor(R.color.colorTextDark8C));
        TextView mTextView2 = (TextView) mHead.findViewById(R.id.textView_2);
        mTextView2.setTextColor(getResources().getColor(R.color.colorTextDark8C));
        TextView mTextView3 = (TextView) mHead.findViewById(R.id.textView_3);
        mTextView3.setTextColor(getResources().getColor(R.color.colorTextDark8C));
        TextView mTextView4 = (TextView) mHead.findViewById(R.id.textView_4);
        mTextView4.setTextColor(getResources().getColor(R.color.colorTextDark8C));
        TextView mTextView5 = (TextView) mHead.findViewById(R.id.textView_5);
        mTextView5.setTextColor(getResources().getColor(R.color.colorTextDark8C));

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        // Touches on both the header and the list go to MyTouchListener, so a sideways drag on
        // either one moves the header's scroll view.
        mHead.setOnTouchListener(new MyTouchListener());// 设置触摸监听
        mListView.setOnTouchListener(new MyTouchListener());


        mLoadMoreListViewContainer.setAutoLoadMore(true);
        final MyLoadMoreFooter footer = new MyLoadMoreFooter(this);
        // The footer starts hidden and is registered both as the container's load-more view and as
        // its UI handler.
        footer.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Advances the page before the request; onError steps it back if that request
                // fails.
                page++;
                getList();
            }
        });
    }

    private void getList() {
        showProgress();
        Api.getBonusDetail(pid, oid, page, 50).execute(new Response<BonusWinnerListData>(BonusWinnerListData.class) {
            @Override
            public void onSucceed(BonusWinnerListData data) {
                hideProgress();
                totalPage = data.getData().getTotal_page();
                // A total count of zero hides the list and the header and shows the empty layout
                // instead; loadMoreFinish receives (true, false) in this case.
                if (data.getData().getTotal_count() == 0) {
                    mLoadMoreListViewContainer.loadMoreFinish(true, false);
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mHead.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    mHead.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list, so loading the first page again does not duplicate
                    // rows; later pages append.
                    if (page == 1) {
                        resultBeans = data.getData().getWinners();
                    } else {
                        resultBeans.addAll(data.getData().getWinners());
                    }
                    mAdapter.setData(resultBeans);

                    // The second argument of loadMoreFinish is true while pages remain. For
                    // example, page 2 of 3 gives (false, true) and page 3 of 3 gives (false,
                    // false).
                    if (page < totalPage) {
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    } else {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                hideProgress();
                // Only a failed later page is undone: if page 3 fails, page goes back to 2, so the
                // next load-more asks for page 3 again. A failed first page leaves the list as it
                // was.
                if (page > 1) {
                    page--;
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }
        });
    }

    /**
     * 标题栏与Item水平滚动的触摸监听
     */
    class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
            HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.h_scrollView);
            mHorizontalScrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched header or list still
            // handles it, for example when the list scrolls vertically.
            return false;
        }
    }
}
