/*
 * Shows one article channel as a paged, pull-to-refresh list. The channel bean arrives in the
 * launching intent under TYPE_TAG, and its id drives every request. Pull-to-refresh resets the
 * page counters, and auto load-more increments page; both then call getArticleList, so page must
 * already hold the wanted page when a request starts. The response handler reads the same page
 * field to decide whether to replace or append the rows. It compares page with totalPage to tell
 * the load-more container whether another page exists. Tapping a row opens ArticleDetailActivity
 * with that article.
 */
package com.minotor.wenjuanwrap.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.DiscoveryTypeResponseData;
import com.minotor.wenjuanwrap.ui.discovery.adapter.ArticleListAdapter;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ArticleChannelActivity extends BaseActivity {

    /**
     * Callers must put the channel's TypeBean under this key; onCreate dereferences it for the
     * title and every request uses its id.
     */
    public final static String TYPE_TAG = "type_bean";

    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mDiscovery_list;
    private View empty_layout;
    private ArticleListAdapter articleListAdapter;
    private DiscoveryTypeResponseData.TypeBean typeBean;
    /**
     * page is the 1-based page last requested or being requested; totalPage is the page count from
     * the latest successful response, reset to 0 on refresh.
     */
    private int page = 1, totalPage;
    /**
     * Rows gathered across pages; after page 1 it is the very list object that response returned,
     * and later pages are appended into it.
     */
    private List<DiscoveryResponseData.ArticleBean> articleBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeBean = (DiscoveryTypeResponseData.TypeBean)getIntent().getSerializableExtra(TYPE_TAG);

        addContentLayout(R.layout.activity_article_channel);

        bindViews();
        setupViews();
        setWhiteTheme();
        showBackBtn();
        setTitle(typeBean.getTitle());

        // The adapter is attached before the first load because the success handler pushes rows
        // straight into it.
        articleListAdapter = new ArticleListAdapter();
        mDiscovery_list.setAdapter(articleListAdapter);

        getArticleList();
    }

    private void bindViews(){
        mPtrFrameLayout = (WjPtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the pull gesture from starting when the finger moves mainly sideways.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mDiscovery_list = (ListView) findViewById(R.id.discovery_list);
        empty_layout = findViewById(R.id.empty_layout);
    }

    private void setupViews(){
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top; the check uses
                // the ListView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDiscovery_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh starts over from page 1, and clearing totalPage drops the old page count
                // until the response replaces it.
                page = 1;
                totalPage = 0;
                getArticleList();
            }
        });

        mLoadMoreListViewContainer.setAutoLoadMore(true);
        MyLoadMoreFooter footer = new MyLoadMoreFooter(this);
        footer.setVisibility(View.GONE);
        // The same footer serves as both the load-more view and its UI handler.
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // page advances before the request, so the success handler treats the response as
                // a later page and appends it.
                page++;
                getArticleList();
            }
        });

        mDiscovery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only article rows open the detail screen; a position whose item is not an
                // ArticleBean is ignored.
                if (adapterView.getItemAtPosition(i) instanceof DiscoveryResponseData.ArticleBean) {
                    Intent intent = new Intent(ArticleChannelActivity.this, ArticleDetailActivity.class);
                    intent.putExtra(ArticleDetailActivity.ARTICLE_TAG, (DiscoveryResponseData.ArticleBean) adapterView.getItemAtPosition(i));
                    startActivity(intent);
                }
            }
        });
    }

    private void getArticleList() {
        // Requests up to 20 articles of this channel for the current page.
        ServerRequest request = Api.getArticleList(typeBean.getId(), page, 20);
        showProgress();
        request.execute(new Response<DiscoveryResponseData>(DiscoveryResponseData.class) {
            @Override
            public void onSucceed(DiscoveryResponseData response) {
                // The refresh indicator is closed on every response, whether or not a pull started
                // it.
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                // Status code 1 is the only success; a null response or any other code just ends
                // load-more with no further pages.
                if(response != null && response.getStatusCode() == 1){
                    totalPage = response.getData().getTotal_page();
                    // Zero pages means the channel has no articles: show the empty layout and end
                    // load-more with the first flag set.
                    if(totalPage == 0){
                        empty_layout.setVisibility(View.VISIBLE);
                        mLoadMoreListViewContainer.loadMoreFinish(true , false);
                    }else{
                        empty_layout.setVisibility(View.GONE);

                        // Page 1 (first load or refresh) replaces the rows and later pages append;
                        // if each page returns 20 rows, the adapter holds 40 after page 2.
                        if(page == 1){
                            articleBeans = response.getData().getArticleBeans();
                        }else{
                            // Gives appending a list to add to when none was kept from page 1.
                            if(articleBeans == null){
                                articleBeans = new ArrayList<>();
                            }
                            articleBeans.addAll(response.getData().getArticleBeans());
                        }
                        articleListAdapter.setData(articleBeans);

                        // Example with totalPage 3: page 2 reports more to load, page 3 reports
                        // none, so load-more stops at the last page.
                        if(page < totalPage){
                            mLoadMoreListViewContainer.loadMoreFinish(false , true);
                        }else{
                            mLoadMoreListViewContainer.loadMoreFinish(false , false);
                        }
                    }
                }else {
                    mLoadMoreListViewContainer.loadMoreFinish(false , false);
                }
            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                // Closes the refresh, ends load-more and hides progress, so a failed load leaves
                // no spinner; the error itself goes to the base Response handling.
                super.onError(error);
                mLoadMoreListViewContainer.loadMoreFinish(false , false);
                hideProgress();
            }
        });
    }
}
