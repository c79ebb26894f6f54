/*
 * Searches the user's projects, or co-work projects when the intent extra "is_out_cowork" is set,
 * using the paging and list flow of BaseSearchActivity. This class supplies the hint, the
 * highlighted result-count text, the adapter and the search request, and it turns off hot words
 * and search history. ProjectListMessageEvent either re-runs the search or patches one matching
 * row in place. Row clicks go to a ProjectItemOperationManager.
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
import com.minotor.wenjuanwrap.network.data.BaseHotWordResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyProjectListAdapter;
import com.minotor.wenjuanwrap.ui.template.BaseSearchActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.SearchHistoryPreference;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProjectSearchActivityV2 extends
        BaseSearchActivity<ProjectListResponseData, BaseHotWordResponseData, ProjectListResponseData.ResultBean>
        implements MyProjectListAdapter.MyProjectListAdapterCallBack {

    private ProjectItemOperationManager projectItemOperationManager;
    /**
     * Read once in onCreate. It chooses the search request and the more-sheet variant.
     */
    private boolean isOutCowork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        projectItemOperationManager = new ProjectItemOperationManager(this,mPtrFrameLayout);
        isOutCowork = getIntent().getBooleanExtra("is_out_cowork", false);
    }

    @Override
    public String createHint() {
        return getString(R.string.search_your_project_hint);
    }

    @Override
    public CharSequence createMatchStr(int count) {
        // Finds the first place the count appears in the formatted text and colours just those
        // characters. For example, a count of 12 colours two characters starting at the index of
        // "12".
        String countStr = "" + count;
        String matchStr = String.format(getString(R.string.my_project_search_result), countStr);
        int start = matchStr.indexOf(countStr);
        SpannableStringBuilder style = new SpannableStringBuilder(matchStr);
        // Change color
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start,
                start + countStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return style;
    }

    @Override
    public BaseSearchResultListAdapter createAdapter() {
        MyProjectListAdapter adapter = new MyProjectListAdapter();
        adapter.setMyProjectListAdapterCallBack(this);
        return adapter;
    }

    @Override
    public ServerRequest createHotWordRequest() {

        // Returning null means no hot-word request is made.
        return null;
    }

    @Override
    public ServerRequest createSearchRequest(String keyword, int page) {
        // The co-work search takes no final "0" argument.
        if (isOutCowork) {
            return Api.searchCoworkProjectList(
                    Caches.getString(CacheKey.USER_ID), page, keyword);
        }
        return Api.searchProjectList(
                Caches.getString(CacheKey.USER_ID), page, keyword, "0");
    }

    @Override
    protected boolean hasHistory() {
        // History is turned off, so no history preference is supplied.
        return false;
    }

    @Override
    public SearchHistoryPreference createSearchHistoryPreference() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onKeyboardSearchClick() {
        MobclickAgent.onEvent(this, "list_page_search_view");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receieveEvent(ProjectListMessageEvent event) {
        // This subscriber has the default priority, so the folder fragment, at priority 1,
        // receives the same event first.
        switch (event.getType()) {
            case REFRESH_LIST:
                resetAndSearch();
                break;
            case REFRESH_ITEM:
                ProjectListResponseData.ResultBean data = event.getData();
                if (data != null && resultBeans != null) {
                    for (ProjectListResponseData.ResultBean item : resultBeans) {
                        if (item.getId().equals(data.getId())) {
                            item.setStatus(data.getStatus());
                            item.setStatus_txt(data.getStatus_txt());
                            item.setRspd_count(data.getRspd_count());
                            break;
                        }
                    }
                }
                // The adapter gets the list again even if no row matched. Its second argument is
                // null here.
                searchResultListAdapter.setData(resultBeans, null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent event) {
        hideProgress();
    }

    @Override
    public void onMoreClick(int position) {
        // The more sheet is told whether these are co-work results.
        projectItemOperationManager.showMoreSheet(resultBeans.get(position),isOutCowork);
    }

    @Override
    public void onShareClick(int position) {
        // Unlike the folder screen, sharing starts without a co-work permission check.
        projectItemOperationManager.setShareClick(resultBeans.get(position));
    }

}
