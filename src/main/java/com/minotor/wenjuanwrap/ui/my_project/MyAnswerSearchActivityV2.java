/*
 * Searches the list returned by Api.getAnswerList by keyword, filling in the hooks of
 * BaseSearchActivity: a hint, a colored match count, an adapter and a request, with no hot-word
 * request and no search history. The "type" intent extra is read both for the adapter and for
 * every search request, so the display and the results use the same type. While alive, it listens
 * on EventBus to run the search again or redraw results when project list events arrive, and to
 * hide progress when a download completes.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.network.data.BaseHotWordResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyAnswerListAdapter;
import com.minotor.wenjuanwrap.ui.template.BaseSearchActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAnswerSearchActivityV2 extends BaseSearchActivity<AnswerListResponseData, BaseHotWordResponseData, AnswerListResponseData.AnswerData> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two subscriber methods below
        // receive events only while the screen exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public String createHint() {
        return getString(R.string.search_your_project_hint);
    }

    @Override
    public CharSequence createMatchStr(int total) {
        String totalStr = total + "";
        String tipStr = String.format(getString(R.string.my_project_search_result), totalStr);
        int i = tipStr.indexOf(totalStr);
        SpannableStringBuilder s = new SpannableStringBuilder(tipStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // SPAN_EXCLUSIVE_INCLUSIVE gives text inserted right after the number the same color.
        s.setSpan(colorSpan, i, i + totalStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return s;
    }

    @Override
    public BaseSearchResultListAdapter createAdapter() {
        MyAnswerListAdapter adapter = new MyAnswerListAdapter();
        adapter.setCurrentAnswerType(getIntent().getStringExtra("type"));
        return adapter;
    }

    @Override
    public ServerRequest createSearchRequest(String key, int pageNum) {
        // Builds the request from the type extra and the key only; pageNum is not passed on.
        return Api.getAnswerList(getIntent().getStringExtra("type"), key);
    }

    @Override
    public ServerRequest createHotWordRequest() {
        // Returns no hot-word request; this screen likewise has no search history and no history
        // preference.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasHistory() {
        return false;
    }

    @Override
    public SearchHistoryPreference createSearchHistoryPreference() {
        return null;
    }

    @Override
    protected void onKeyboardSearchClick() {
        // Records an analytics event when a search is started from the keyboard.
        MobclickAgent.onEvent(this, "list_page_search_view");
    }

    /**
     * 接受EventBus
     *
     * @param projectListMessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receieveEvent(ProjectListMessageEvent projectListMessageEvent) {

        // REFRESH_LIST calls resetAndSearch to run the search again. REFRESH_ITEM hands the
        // current resultBeans back to the adapter so that changed items redraw. Other operations
        // are ignored.
        switch (projectListMessageEvent.getType()) {
            case REFRESH_LIST:
                resetAndSearch();
                break;
            case REFRESH_ITEM:
                if (projectListMessageEvent.getData() != null) {
                    List<AnswerListResponseData.AnswerData> resultData = resultBeans;
                }
                searchResultListAdapter.setData(resultBeans, null);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent downloadMessageEvent) {
        // Hides the progress indicator once a download reports completion.
        hideProgress();
    }
}
