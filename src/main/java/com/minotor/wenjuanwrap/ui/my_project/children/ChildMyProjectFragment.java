/*
 * Shows one tab of the user's projects as a paged grid. onCreateView works out the column count
 * and item width and builds ProjectListAdapter. getProjectList fetches a page, then chains a role
 * request and a response-count request, and notifyProjectList merges the page into projectV3List
 * and hands that list to the adapter. One page counter is shared by load-more, onResume and
 * onRefresh: page 1 replaces the list, later pages append, and a failed load steps the counter
 * back. Filter state is seeded from Constants.projectFilterResultMap and published, with the
 * result count, through the activity-scoped ParentViewModel.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.FolderListResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectCountResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListV3ResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectRoleResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.my_project.adapter.ProjectListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base tab for project lists. A subclass changes only the request, the tab key and the title by
 * overriding getProjectRequest, getTabKeyForFilter and getTabTitle, and inherits all paging,
 * enrichment and empty-state handling.
 */
public class ChildMyProjectFragment extends ChildBaseFragment {

    protected ProjectListAdapter projectListAdapter;
    protected String folderId;
    /**
     * One-based page number. It is raised before a load-more request and lowered again when that
     * request fails, so it names the last page that was loaded.
     */
    protected int page = 1;
    /**
     * Rows given to the adapter: an optional banner placeholder at index 0, then every project
     * loaded so far. It stays null until the first successful response.
     */
    private List<ProjectV3> projectV3List;
    private RecyclerView recyclerView;
    private NestedScrollView emptyLayout;
    private TextView emptyTextView1;
    private TextView emptyTextView2;
    protected RefreshLayout childRefreshLayout;
    protected ParentViewModel parentViewModel;
    private String keyword = null;
    /**
     * Makes getProjectList show the activity's progress indicator only on its first call. Later
     * paging and refreshes run without it.
     */
    private boolean firstLoad = true;

    private final String TAB_KEY_MY = "filter_tab_my";
    /**
     * Filter used by every request from this tab, and republished to ParentViewModel whenever it
     * changes.
     */
    protected ProjectFilterResult projectFilterResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getContentLayoutResId(), container, false);
        emptyLayout = root.findViewById(R.id.emptyLayout);
        emptyTextView1 = root.findViewById(R.id.emptyTextView1);
        emptyTextView2 = root.findViewById(R.id.emptyTextView2);
        recyclerView = root.findViewById(R.id.recyclerView);
        childRefreshLayout = root.findViewById(R.id.childRefreshLayout);
        // Pull-to-refresh is off on this layout, so only load-more is driven by the layout itself.
        // Refreshes come in through onRefresh, which resets to page 1.
        childRefreshLayout.setEnableRefresh(false);
        childRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advance before the request goes out. If the request fails, its callbacks step
                // page back, so the next load-more asks for the same page again.
                page += 1;
                getProjectList(refreshLayout, false);
            }
        });

        // Column count is the usable width divided by a 165dp minimum cell, rounded down. Example
        // in portrait: width 1080px, padding 32px, 165dp = 495px at 3x density, so (1080 - 64) /
        // 495 = 2 columns.
        int minItemWidth = (int) CommonUtils.dip2px(165);
        int displayWidth = CommonUtils.getDisplayWidth();
        int displayHeight = CommonUtils.getDisplayHeight();
        int gridPadding = getResources().getDimensionPixelOffset(R.dimen.grid_padding_horizontal);
        int horizontalSpaceCount = 1;
        int screenOrientation = getResources().getConfiguration().orientation;
        // In landscape the display height is used as the width to divide.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalSpaceCount = (displayHeight - gridPadding * 2) / minItemWidth;
        } else {
            horizontalSpaceCount = (displayWidth - gridPadding * 2) / minItemWidth;
        }
        // Never fewer than two columns, even on narrow screens where the division gives 0 or 1.
        if (horizontalSpaceCount < 2) {
            horizontalSpaceCount = 2;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), horizontalSpaceCount);
        int finalHorizontalSpaceCount = horizontalSpaceCount;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position one past the last row spans the full width, as does the banner
                // placeholder at position 0. Every project cell takes one column.
                if (position == projectV3List.size()) {
                    return finalHorizontalSpaceCount;
                }
                if (showBannerFeedback() && position == 0) {
                    return finalHorizontalSpaceCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        int spacePx = getResources().getDimensionPixelOffset(R.dimen.grid_item_space);
        int decorationCount = horizontalSpaceCount;
        // The decoration gets the same column count as the layout manager, so its spacing lines up
        // with the columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(decorationCount, spacePx));

        int itemWidth;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Cell width is the space left after padding and the gaps between columns. Example:
            // (1080 - 64 - 24 * (2 - 1)) / 2 = 496px for a 24px gap and two columns.
            itemWidth = (displayHeight - gridPadding * 2 - spacePx * (decorationCount - 1)) / horizontalSpaceCount;
        } else {
            itemWidth = (displayWidth - gridPadding * 2 - spacePx * (decorationCount - 1)) / horizontalSpaceCount;
        }
        projectListAdapter = new ProjectListAdapter(root.getContext(), itemWidth);
        // folderId is read only here, so it must already be set when the view is created.
        projectListAdapter.setFolderId(folderId);
        projectListAdapter.setTabKey(getTabKeyForFilter());
        recyclerView.setAdapter(projectListAdapter);

        if (getActivity() != null) {
            // Scoped to the activity, so the parent screen and every child tab share one
            // ParentViewModel.
            parentViewModel = new ViewModelProvider(getActivity()).get(ParentViewModel.class);
        }

        // Restores any filter saved for this tab key in the global map, or starts from an empty
        // filter.
        projectFilterResult = Constants.projectFilterResultMap.get(getTabKeyForFilter());
        if (projectFilterResult == null) {
            projectFilterResult = new ProjectFilterResult();
        }
        if (parentViewModel != null) {
            // Publishes the starting filter right away so observers reflect this tab's state.
            parentViewModel.getFilterResultLiveData().setValue(projectFilterResult);
        }

        return root;
    }

    /**
     * The banner placeholder row is used only on the plain tab key of this class and only outside
     * a folder. Subclasses with another key never get it.
     */
    private boolean showBannerFeedback() {
        String tab = getTabKeyForFilter();
        return tab.equals(TAB_KEY_MY) && TextUtils.isEmpty(folderId);
    }

    public TextView getEmptyTextView2() {
        return emptyTextView2;
    }

    @Override
    public ProjectFilterResult getProjectFilterResult() {
        return projectFilterResult;
    }

    @Override
    public String getTabKeyForFilter() {
        return TAB_KEY_MY;
    }

    @Override
    public String getTabTitle() {
        return "我的";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dhytest", "child my project hidden changed : " + (hidden ? "true" : "false"));
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("dhytest", " child my project onresume , refreshProjectList " + (TempConstants.refreshProjectList ? "true" : "false"));
        // A global flag set elsewhere asks for a reload. It is cleared right after page 1 is
        // requested, so one request serves each time it is set.
        if (TempConstants.refreshProjectList) {
            page = 1;
            getProjectList(childRefreshLayout, false);
            TempConstants.refreshProjectList = false;
        }
    }

    @Override
    public void resetFilterResult() {
        // Drops the saved filter from the global map, so the next onCreateView starts empty. The
        // new filter is not republished to the view model here.
        projectFilterResult = new ProjectFilterResult();
        Constants.projectFilterResultMap.remove(getTabKeyForFilter());
    }

    @Override
    public void refreshFilterResult(ProjectFilterResult filterResult) {
        // A null argument keeps the current filter, but the current filter is still republished.
        if (filterResult != null) {
            projectFilterResult = filterResult;
        }
        if (parentViewModel != null) {
            parentViewModel.getFilterResultLiveData().setValue(projectFilterResult);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads from page 1 with scroll-to-top enabled, and refreshes the global hasFolder flag
        // in parallel.
        page = 1;
        getProjectList(refreshLayout, true);

        getFolderList();
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Builds the search request from the keyword, the folder, the filter and the page. Subclasses
     * override this to call a different endpoint.
     */
    public ServerRequest getProjectRequest(String keyword, ProjectFilterResult projectFilterResult, int page) {
        return Api.searchProjectListV3(keyword, folderId, projectFilterResult, page);
    }

    /**
     * Loads the current page. Each outcome reaches a shared set of steps: finish the refresh and
     * load-more indicators, hide progress, and on a bad status or error roll page back. A
     * non-empty page continues through the role request, then getProjectCount, then
     * notifyProjectList, so the list updates only after both lookups have answered, whether they
     * succeed or fail.
     */
    protected void getProjectList(RefreshLayout refreshLayout, boolean showScrollToTop) {
        if (firstLoad) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress();
            }
            firstLoad = false;
        }

        // get project list
        getProjectRequest(keyword, projectFilterResult, page).execute(new Response<ProjectListV3ResponseData>(ProjectListV3ResponseData.class) {
            @Override
            public void onSucceed(final ProjectListV3ResponseData result) {
                // A status code other than 1 is treated like a failure: no list change, only a
                // page rollback and indicator cleanup.
                if (result != null && result.getStatusCode() == 1) {
                    if (childRefreshLayout != null) {
                        // Re-enabled on every good response, because an earlier empty result may
                        // have left it in the no-more-data state.
                        childRefreshLayout.setEnableLoadMore(true);
                    }

                    int totalPage = result.getTotal_page();
                    // Zero pages means nothing matched. The list is reset to at most the banner
                    // placeholder, the empty texts are shown, load-more is closed, and the count
                    // is published as 0.
                    if (totalPage == 0) { // 没有数据
                        if (getActivity() instanceof HomeActivity) {
                            // Visibility of the empty layout, and hiding progress, only happen
                            // when hosted by HomeActivity.
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            ((HomeActivity) getActivity()).hideProgress();
                        }

                        if (projectListAdapter != null) {
                            if (projectV3List == null) {
                                projectV3List = new ArrayList<>();
                            }
                            projectV3List.clear();
                            if (showBannerFeedback()) {
                                ProjectV3 projectV3 = new ProjectV3();
                                projectV3.setListType(3);
                                projectV3List.add(projectV3);
                            }
                            projectListAdapter.refreshData(projectV3List, showScrollToTop);
                        }

                        if (emptyTextView1 != null) {
                            emptyTextView1.setText(getEmptyText1());
                        }
                        if (emptyTextView2 != null) {
                            showProjectEmptyText3();
                        }

                        if (childRefreshLayout != null) {
                            childRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        if (parentViewModel != null) {
                            parentViewModel.getSearchResultCountLiveData().setValue(0);
                        }
                    } else {
                        if (getActivity() instanceof HomeActivity) {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            if (childRefreshLayout != null) {
                                childRefreshLayout.getLayout().setVisibility(View.VISIBLE);
                            }
                        }

                        final List<ProjectV3> newProjectList = result.getProjectList();
                        // Joins the non-empty ids into comma lists with the trailing comma
                        // removed. Example: ids "a" and "b" give "a,b". A project with no id is
                        // left out of the list.
                        StringBuilder stringBuilder = new StringBuilder();
                        StringBuilder shortIdBuilder = new StringBuilder();
                        if (newProjectList != null && !newProjectList.isEmpty()) {
                            for (ProjectV3 proj : newProjectList) {
                                if (!TextUtils.isEmpty(proj.getId())) {
                                    stringBuilder.append(proj.getId()).append(",");
                                }
                                if (!TextUtils.isEmpty(proj.getShort_id())) {
                                    shortIdBuilder.append(proj.getShort_id()).append(",");
                                }
                            }
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            if (shortIdBuilder.length() > 0) {
                                shortIdBuilder.deleteCharAt(shortIdBuilder.length() - 1);
                            }

                            // The role request is flagged as co-work only when the tab key is
                            // exactly "filter_tab_cowork".
                            final boolean cowork = "filter_tab_cowork".equals(getTabKeyForFilter());

                            // Skips the role lookup when no project on the page has an id, and
                            // goes straight to notifyProjectList without counts.
                            if (!stringBuilder.toString().isEmpty()) {
                                Api.getProjectRole(stringBuilder.toString(), cowork, folderId)
                                        .execute(new Response<ProjectRoleResponseData>(ProjectRoleResponseData.class) {
                                            @Override
                                            public void onSucceed(ProjectRoleResponseData data) {
                                                if (data != null && data.getData() != null && data.getData().getRoleMap() != null) {
                                                    for (ProjectV3 proj: newProjectList) {
                                                        if (!TextUtils.isEmpty(proj.getId())) {
                                                            // Every project with an id gets the map value, so a
                                                            // project missing from the role map has its role set
                                                            // to null.
                                                            proj.setEntRole(data.getData().getRoleMap().get(proj.getId()));
                                                        }
                                                    }
                                                }

                                                 getProjectCount(shortIdBuilder.toString(), newProjectList, totalPage, showScrollToTop);
                                            }

                                            @Override
                                            public void onError(AppError error) {
                                                super.onError(error);

                                                // A failed role lookup still proceeds to the count
                                                // lookup, so the page is shown without role data
                                                // rather than lost.
                                                getProjectCount(shortIdBuilder.toString(), newProjectList, totalPage, showScrollToTop);
                                            }
                                        });
                            } else {
                                notifyProjectList(newProjectList, totalPage, showScrollToTop);
                            }

                        } else {
                            notifyProjectList(newProjectList, totalPage, showScrollToTop);
                        }
                    }
                } else {
                    // Undo the increment from onLoadMore so the failed page is requested again.
                    // Page 1 is never lowered below 1.
                    if (page > 1) {
                        page -= 1;
                    }
                    if (childRefreshLayout != null) {
                        childRefreshLayout.finishLoadMore();
                    }
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                }
                // The layout passed in may differ from childRefreshLayout, so both are told the
                // refresh finished.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (childRefreshLayout != null) {
                    childRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(AppError error) {
                // Same rollback as a bad status code. Here load-more is also finished on
                // childRefreshLayout so its spinner stops.
                if (page > 1) {
                    page -= 1;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (childRefreshLayout != null) {
                    childRefreshLayout.finishRefresh();
                    childRefreshLayout.finishLoadMore();
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                super.onError(error);
            }
        });
    }

    /**
     * Sets the global hasFolder flag from whether the folder list is non-empty. When the response
     * carries no data block, the flag keeps its old value.
     */
    private void getFolderList() {
        Api.getFolderList().execute(new Response<FolderListResponseData>(FolderListResponseData.class) {
            @Override
            public void onSucceed(FolderListResponseData data) {
                if (data.getData() != null) {
                    List<FolderListResponseData.Folder> folderList = data.getData().getData_list();
                    if (folderList != null && folderList.size() > 0) {
                        TempConstants.hasFolder = true;
                    } else {
                        TempConstants.hasFolder = false;
                    }
                }
            }
        });
    }

    /**
     * Copies response counts onto projects by short id, then always ends in notifyProjectList,
     * whether the count request succeeds, fails, or is skipped because no short ids were gathered.
     */
    private void getProjectCount(String shortIdString, final List<ProjectV3> projectV3List, final int totalPage, final boolean showScrollToTop) {
        if (!shortIdString.isEmpty()) {
            Api.getProjectCount(shortIdString).execute(new Response<ProjectCountResponseData>(ProjectCountResponseData.class){
                @Override
                public void onSucceed(ProjectCountResponseData data) {
                    if (data != null && data.getCountMap() != null) {
                        for (ProjectV3 p: projectV3List) {
                            if (!TextUtils.isEmpty(p.getShort_id())) {
                                Integer integer = data.getCountMap().get(p.getShort_id());
                                // A short id missing from the count map keeps the project's
                                // existing count.
                                if (integer != null) {
                                    p.setRspd_count(integer);
                                }
                            }
                        }
                    }

                    notifyProjectList(projectV3List, totalPage, showScrollToTop);
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);

                    notifyProjectList(projectV3List, totalPage, showScrollToTop);
                }
            });
        } else {
            notifyProjectList(projectV3List, totalPage, showScrollToTop);
        }
    }


    /**
     * Merges a page into projectV3List. Page 1 clears the list and re-adds the banner placeholder
     * when it applies, while higher pages append. Then it publishes the size, sets the load-more
     * state and refreshes the adapter.
     */
    private void notifyProjectList(List<ProjectV3> newProjectList, int totalPage, boolean showScrollToTop) {
        if (projectV3List == null) {
            projectV3List = new ArrayList<>();
        }
        if (page == 1) {
            projectV3List.clear();
            if (showBannerFeedback()) {
                // 临时加个banner位标准, 根据条目type来判断
                ProjectV3 projectV3 = new ProjectV3();
                projectV3.setListType(3);
                projectV3List.add(projectV3);
            }
        }
        if (newProjectList != null) {
            projectV3List.addAll(newProjectList);
        }

        if (parentViewModel != null) {
            // The published count is the row count, which includes the banner placeholder when one
            // is present.
            int size = projectV3List == null ? 0 : projectV3List.size();
            parentViewModel.getSearchResultCountLiveData().setValue(size);
        }

        // Example: with 3 pages in total, page 2 leaves load-more open, and page 3 marks no more
        // data.
        if (page < totalPage) {
            if (childRefreshLayout != null) {
                childRefreshLayout.setNoMoreData(false);
                childRefreshLayout.finishLoadMore();
            }
        } else {
            if (childRefreshLayout != null) {
                childRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        if (projectListAdapter != null) {
            projectListAdapter.refreshData(projectV3List, showScrollToTop);
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    public int getContentLayoutResId() {
        return R.layout.fragment_recyclerview;
    }

    public String getEmptyText1() {
        return "暂无项目";
    }

    /**
     * When the view model says the space can be switched, the last four characters of the tip
     * string become a link that sets the show-space-tip flag. Otherwise a plain tip string is
     * shown.
     */
    public void showProjectEmptyText3() {
        if (parentViewModel != null && parentViewModel.getCanSwitchSpaceLiveData() != null && Boolean.TRUE.equals(parentViewModel.getCanSwitchSpaceLiveData().getValue())) {
            String str = emptyTextView2.getContext().getString(R.string.empty_project_tip3);
            SpannableString spannableString = new SpannableString(str);
            // The colour and click spans both cover the final four characters, so the tip string
            // must have at least four.
            spannableString.setSpan(new ForegroundColorSpan(emptyTextView2.getResources().getColor(R.color.colorPrimary)), str.length() - 4, str.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View v) {
                    parentViewModel.getShowSpaceTipLiveData().setValue(true);
                }
            }, str.length() - 4, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            emptyTextView2.setMovementMethod(LinkMovementMethod.getInstance());
            emptyTextView2.setText(spannableString);
        } else {
            emptyTextView2.setText(R.string.empty_project_tip2);
        }
    }
}
