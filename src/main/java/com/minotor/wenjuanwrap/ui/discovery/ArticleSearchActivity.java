/*
 * Specialises the generic search screen for articles by supplying its hint, match-count text,
 * history storage keys, list adapter, and hot-word and paged search requests. BaseSearchActivity
 * calls these factory methods and drives the search flow. This class adds opening
 * ArticleDetailActivity for a tapped result and an analytics event for keyboard searches.
 */
package com.minotor.wenjuanwrap.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ArticleHotWordResponseData;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.ui.discovery.adapter.ArticleListAdapter;
import com.minotor.wenjuanwrap.ui.template.BaseSearchActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.umeng.analytics.MobclickAgent;

/**
 * 这是文章模块的搜索页的Activity。
 */
public class ArticleSearchActivity extends BaseSearchActivity<
        DiscoveryResponseData, ArticleHotWordResponseData, DiscoveryResponseData.ArticleBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String createHint() {
        return getString(R.string.article_search);
    }

    @Override
    public CharSequence createMatchStr(int totalPage) {
        // totalPage is turned into a string and put into the article match template, so 4 is
        // inserted as "4".
        return String.format(getString(R.string.article_search_match),totalPage+"");
    }

    @Override
    public SearchHistoryPreference createSearchHistoryPreference() {
        // Article search history is kept under article-specific preference file and key names.
        return new SearchHistoryPreference(this ,
                "search_history_preferences_article","search_history_str_article");
    }

    @Override
    public BaseSearchResultListAdapter createAdapter() {
        return new ArticleListAdapter();
    }

    @Override
    public ServerRequest createHotWordRequest() {
        return Api.getArticleHotWord();
    }

    @Override
    public ServerRequest createSearchRequest(String keyword, int page) {
        // Pages of 20 results, the same size the channel list requests.
        return Api.searchArticleList(keyword , page , 20);
    }

    @Override
    protected void resultItemClick(AdapterView<?> adapterView, int i) {
        // The base handling runs first; then article rows open the detail screen and other items
        // are ignored.
        super.resultItemClick(adapterView,i);
        if (adapterView.getItemAtPosition(i) instanceof DiscoveryResponseData.ArticleBean) {
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra(ArticleDetailActivity.ARTICLE_TAG, (DiscoveryResponseData.ArticleBean) adapterView.getItemAtPosition(i));
            startActivity(intent);
        }
    }

    @Override
    protected void onKeyboardSearchClick() {
        // Only logs the keyboard-search event.
        MobclickAgent.onEvent(this,"discovery_search_result");
    }
}
