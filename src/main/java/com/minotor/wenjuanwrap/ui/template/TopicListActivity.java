/*
 * Shows a paged list of topics fetched from the server, with pull-to-refresh that restarts at page
 * 1 and auto load-more that advances the page. Both paths set the shared page counter and then
 * call getProjectList. That method requests the page, keeps the reply only if the page is still
 * current, and either replaces the list (page 1) or appends to it. The activity's resultBeans list
 * is the same object handed to the adapter, so item clicks index into exactly what is displayed
 * and open the chosen topic's URL in CommonWebActivity.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.TopicResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.TopicListAdapter;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class TopicListActivity extends BaseActivity {
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mTopic_list;
    private TopicListAdapter topicListAdapter;

    /**
     * 1-based page of the most recent request; the refresh handler resets it to 1 and the
     * load-more handler increments it before each fetch.
     */
    private int page = 1;
    /**
     * Page count from the last successful reply; it is zero until a reply arrives and is reset to
     * zero on refresh.
     */
    private int totalPage = 0;
    /**
     * Topics accumulated across pages; this exact list is passed to the adapter, so later addAll
     * calls grow the adapter's data directly.
     */
    private List<TopicResponseData.Topic> resultBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "model_subject_list_view");
        addContentLayout(R.layout.activity_topic_list);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.topic_title));
        // bindViews must run first because it assigns mTopic_list and the frame views that
        // setAdapter, setupUI and the request callbacks use.
        bindViews();
        topicListAdapter = new TopicListAdapter();
        mTopic_list.setAdapter(topicListAdapter);
        setupUI();

        // The first fetch uses the initial page value of 1.
        getProjectList();
    }

    private void setupUI() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the list itself can be pulled down; the
                // check uses mTopic_list rather than the passed content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mTopic_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting both counters before fetching makes the reply take the page == 1
                // branch, so it replaces the list instead of appending to it.
                page = 1;
                totalPage = 0;
                getProjectList();
            }
        });
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        // add a footer view at the bottom of the list
        final MyLoadMoreFooter mMyLoadMoreFooterView = new MyLoadMoreFooter(this);
        mLoadMoreListViewContainer.setLoadMoreView(mMyLoadMoreFooterView);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(mMyLoadMoreFooterView);
        // The footer starts hidden, and the visibility change is also reported to VdsAgent.
        mMyLoadMoreFooterView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mMyLoadMoreFooterView, View.GONE);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request so that getProjectList captures the new
                // number.
                page++;
                getProjectList();// 加载更多
            }
        });
    }

    private void getProjectList() {
        // Snapshot of the page this request is for, compared with the live field when the reply
        // arrives. For example, if page 3 is loading and a refresh sets page to 1, the page-3
        // reply sees 3 != 1 and is dropped.
        final int requestPage = page;
        ServerRequest request = Api.getTopicList(requestPage);
        showProgress();
        request.execute(new Response<TopicResponseData>(TopicResponseData.class) {

            @Override
            public void onSucceed(TopicResponseData topicResponseData) {
                // A reply for a page that is no longer current belongs to a superseded request.
                if (requestPage != page) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                if (null != topicResponseData) {
                    if (topicResponseData.getStatusCode() == 1) {
                        // When statusCode is not 1, the reply only stops the refresh and progress
                        // indicators above.
                        totalPage = topicResponseData.getData().getTotal_page();
                        if (totalPage == 0) {
                            // With zero pages, loadMoreFinish is called with the first flag true
                            // and the second false, and the method returns without touching the
                            // adapter.
                            mLoadMoreListViewContainer.loadMoreFinish(true, false);
                            return;
                        }
                        if (page == 1) {
                            resultBeans = topicResponseData.getData().getData_list();
                        } else {
                            resultBeans.addAll(topicResponseData.getData().getData_list());
                        }
                        topicListAdapter.setData(resultBeans);
                        // The second flag is true only while pages remain: with totalPage 4, pages
                        // 1 to 3 pass true and page 4 passes false.
                        if (page < totalPage) {
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        } else {
                            mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        }
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                mPtrFrameLayout.refreshComplete();
                // On failure both indicators are stopped and load-more is finished with both flags
                // false, as on the last page.
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                super.onError(e);
                hideProgress();
            }
        });
    }

    private void bindViews() {
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mTopic_list = (ListView) findViewById(R.id.topic_list);
        mTopic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                MobclickAgent.onEvent(TopicListActivity.this, "model_subject_detail_view");
                // resultBeans is the adapter's own list, so position maps straight to the tapped
                // row.
                TopicResponseData.Topic explore = resultBeans.get(position);
                Intent intent = new Intent();
                intent.setClass(TopicListActivity.this, CommonWebActivity.class);
                // The web screen receives the topic URL, an extra query string, the title as its
                // heading and the description for sharing, with sharing and navigation enabled and
                // the white theme.
                intent.putExtra("url_tag", explore.getTargetUrl());
                intent.putExtra("add_param", "from=android&build_version=92");
                intent.putExtra("title", explore.getTitle());
                intent.putExtra("share_desc", explore.getDescription());
                intent.putExtra("share", true);
                intent.putExtra("show_navi", true);
                intent.putExtra("theme", "white");
                startActivity(intent);
            }
        });

    }
}
