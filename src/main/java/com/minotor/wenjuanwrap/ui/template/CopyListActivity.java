/*
 * Shows the projects the server returns as copyable, filtered by scene tabs and paged through a
 * pull-to-refresh list, and makes a titled copy of a tapped project. A copy request either
 * finishes at once or reports "copy_progress", in which case a main-thread Handler polls the copy
 * status about once a second for at most 60 polls. The temp* fields carry data from the copy
 * response to copySucceed. copySucceed then logs a tracking event and either returns to the home
 * list (360 and video scenes) or opens the web editor. It also sets refreshList, so the list
 * reloads from page 1 in onResume. The page and selectedPType fields are shared by every list
 * load: tab changes, refreshes and errors reset page to 1 before calling getProjectList.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListV3ResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.QueryCopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.CopyListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CopyListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CopyListAdapter copyListAdapter;
    private List<SceneData> sceneDataList;
    private List<ProjectV3> resultBeans;
    private String folderId;
    /**
     * 1-based page number sent with the list request; 1 means the response replaces the list
     * rather than being appended to it.
     */
    private int page = 1;
    /**
     * Holds the nameEn of the selected tab's SceneData; "all" matches the synthetic first tab
     * added in bindViews.
     */
    private String selectedPType = "all";
    private ImageView goTopImageView;
    /**
     * Set from each copy response and read later by copySucceed, which may run from a poll seconds
     * after copyProject returns.
     */
    private CopyProjectResponseData.Data tempCopyResponseData;
    private String tempTitle, oldProjectId, tempBeginDesc, tempSceneType;
    /**
     * When true, the next run of mTimeRunnable hides progress instead of polling again;
     * copySucceed and onDestroy set it.
     */
    private boolean cancelTimeRun = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts status polls for the current copy, capping them at 60.
     */
    private int queryTimeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("folderId");
        addContentLayout(R.layout.activity_copy_list);
        showBackBtn();
        setWhiteTheme();
        setTitle(getString(R.string.copy_title));
        bindViews();
        getProjectList();
    }

    /**
     * Loads page `page` for scene `selectedPType` and updates the list, the empty view and the
     * refresh layout's refresh and load-more states.
     */
    private void getProjectList() {
        ServerRequest request = Api.getCopyProjectList(selectedPType, page);
        showProgress();
        request.execute(new Response<ProjectListV3ResponseData>(ProjectListV3ResponseData.class) {
            @Override
            public void onSucceed(ProjectListV3ResponseData result) {
                hideProgress();
                // A status code of 1 means success; any other result only ends the refresh
                // animation and leaves the current list as it is.
                if (result != null && result.getStatusCode() == 1) {
                    // Zero total pages means no projects for this filter. resultBeans may still be
                    // null before the first successful load, so the adapter is then given null
                    // rather than an empty list.
                    if (result.getTotal_page() == 0) {
                        if (resultBeans != null) {
                            resultBeans.clear();
                        }
                        copyListAdapter.setData(resultBeans);
                        refreshLayout.finishRefresh();
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.getLayout().setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // Page 1 replaces the list reference with the response's list; later pages
                        // append to it. Click positions index into this same list.
                        if (page == 1) {
                            resultBeans = result.getProjectList();
                            refreshLayout.finishRefresh();
                        } else {
                            resultBeans.addAll(result.getProjectList());
                        }
                        copyListAdapter.setData(resultBeans);
                        // For example, on page 2 of 3 more data remains, so load-more is re-armed;
                        // on page 3 of 3 the footer is switched to the no-more-data state.
                        if (page < result.getTotal_page()) {
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                hideProgress();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Starts a server copy of projectionId under a prefixed title. masterTitle and scene_type are
     * only stored for copySucceed, and an empty id does nothing.
     */
    private void copyProject(String projectionId, String scene_type, String title, String masterTitle) {
        if (TextUtils.isEmpty(projectionId)) {
            return;
        }
        show(getString(R.string.copy_ing), false);
        String copyTitle = "副本-" + title;
        // The title is capped at 200 characters. A 250-character title becomes 253 characters with
        // the prefix, and only the first 200 are sent.
        if (copyTitle.length() >= 200) {
            copyTitle = copyTitle.substring(0, 200);
        }
        String finalTempTitle = copyTitle;
        ServerRequest request = Api.copyProject(Caches.getString(CacheKey.USER_ID),
                projectionId, finalTempTitle, folderId, null);
        request.execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
            @Override
            public void onSucceed(CopyProjectResponseData result) {
                if (result != null && result.getData() != null) {
                    // 克隆
                    String copyStatus = result.getData().getCopyStatus();
                    // These fields are saved before the status is checked, because the immediate
                    // path and the polling path both end in copySucceed, which reads them.
                    tempCopyResponseData = result.getData();
                    oldProjectId = result.getData().getOldProjectId();
                    tempTitle = finalTempTitle;
                    tempBeginDesc = masterTitle;
                    tempSceneType = scene_type;
                    // An empty copy status means the copy is already complete.
                    if (TextUtils.isEmpty(copyStatus)) {
                        copySucceed();
                    } else if (copyStatus.equals("copy_progress")) {
                        // 标记一个倒计时查询接口
                        cancelTimeRun = false;
                        queryTimeCount = 0;
                        // cancelTimeRun and queryTimeCount are reset just above, so each new copy
                        // gets a fresh budget of 60 polls starting one second from now.
                        mHandler.postDelayed(mTimeRunnable, 1000);
                    } else {
                        // Any other status ends the progress dialog without navigating or showing
                        // a message.
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(AppError appError) {
                // Whatever the error, the home project list is refreshed and this list reloads
                // from page 1 before the error is reported.
                hideProgress();
                AppManager.refreshMyProjectList();
                page = 1;
                getProjectList();
                if (appError == AppError.PROJECT_COUNT_LIMITED
                        || appError == AppError.QUESTION_COUNT_MAX
                        || appError == AppError.TP_TOO_MANY_OPTION) {
                    // The three limit errors each pick one of two messages, depending on the
                    // cached package status (default false).
                    Boolean packageStatus = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                    String s = "";
                    switch (appError) {
                        case TP_TOO_MANY_OPTION:
                            if (packageStatus) {
                                s = getResources().getString(R.string.limit_option_ultimate);
                            } else {
                                s = getResources().getString(R.string.limit_option_normal);
                            }
                            break;
                        case QUESTION_COUNT_MAX:
                            if (packageStatus) {
                                s = getResources().getString(R.string.limit_question_ultimate);
                            } else {
                                s = getResources().getString(R.string.limit_question_normal);
                            }
                            break;
                        case PROJECT_COUNT_LIMITED:
                            if (packageStatus) {
                                s = getResources().getString(R.string.limit_project_ultimate);
                            } else {
                                s = getResources().getString(R.string.limit_project_normal);
                            }
                            break;
                    }
                    IosAlertDialog dialog = new IosAlertDialog(CopyListActivity.this).builder().setTitle(s);
                    dialog.setPositiveButton(getResources().getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // Errors other than the three limits fall through to the base Response
                    // handling.
                    super.onError(appError);
                }
            }
        });
    }

    /**
     * Each run spends one poll of the budget. After 60 polls, or once cancelled, it only hides
     * progress, so an unfinished copy stops silently.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancelTimeRun && queryTimeCount < 60) {
                queryTimeCount++;
                queryCopyProject();
            } else {
                hideProgress();
            }
        }
    };

    /**
     * Polls the copy status using the oldProjectId from the copy response. Every outcome except
     * completion or an unknown status schedules another run, so failed requests also use up polls.
     */
    private void queryCopyProject() {
        ServerRequest request = Api.queryCopyProject(oldProjectId);
        request.execute(new Response<QueryCopyProjectResponseData>(QueryCopyProjectResponseData.class) {
            @Override
            public void onSucceed(QueryCopyProjectResponseData result) {
                if (result != null && result.getData() != null) {
                    // 克隆
                    String copyStatus = result.getData().getCopyStatus();
                    if (TextUtils.isEmpty(copyStatus)) {
                        copySucceed();
                    } else if (copyStatus.equals("copy_progress")) {
                        // 标记一个倒计时查询接口
                        mHandler.postDelayed(mTimeRunnable, 1000);
                    } else {
                        hideProgress();
                    }
                } else {
                    // A response without data is treated like "still copying" and is retried after
                    // one second.
                    mHandler.postDelayed(mTimeRunnable, 1000);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                // Network or server errors are reported by the base handler and then retried, so
                // one copy can report up to 60 errors.
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        });
    }

    /**
     * Finishes a copy using the temp fields from the latest copyProject call. It stops polling
     * first, so a poll already queued will only hide progress.
     */
    private void copySucceed() {
        hideProgress();
        cancelTimeRun = true;
        if (tempCopyResponseData != null) {
            // The tracking event is sent only when the response includes a create payload.
            if (tempCopyResponseData.getProject_create_payload() != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("project_id", tempCopyResponseData.getProject_create_payload().getProject_id());
                hashMap.put("project_origin", tempCopyResponseData.getProject_create_payload().getProject_origin());
                hashMap.put("project_scene", tempCopyResponseData.getProject_create_payload().getProject_scene());
                MTrack.getInstance().track("project_create", hashMap);
            }
            // The constant's server code is compared first, so a null scene type safely goes to
            // the editor branch.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(tempSceneType)) {
                TempConstants.copy360 = true;
                AppManager.goHomeActivityList();
            } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(tempSceneType)) {
                TempConstants.copyVideo = true;
                AppManager.goHomeActivityList();
            } else {
                Intent intent = new Intent(CopyListActivity.this, EditProjectWebActivity.class);
                intent.putExtra("theme", "white");
                intent.putExtra("projectionId", tempCopyResponseData.getProject_id());
                intent.putExtra("project_title", tempTitle);
                intent.putExtra("begin_desc", tempBeginDesc);
                intent.putExtra("scene_type", tempSceneType);
                // The editor URL is BASE_URL plus "/m/edit/" plus the new project's id, for
                // example a project id of abc gives BASE_URL + "/m/edit/abc".
                intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + tempCopyResponseData.getProject_id());
                startActivity(intent);
                AppManager.refreshMyProjectList();
            }
        }
        // Set on every path, including when the copy response was null, so returning to this
        // screen reloads page 1.
        refreshList = true;
    }

    /**
     * Raised by copySucceed and cleared by onResume after it triggers a reload.
     */
    private boolean refreshList = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a copy has finished, so an ordinary resume does not refetch the list.
        if (refreshList) {
            page = 1;
            getProjectList();
            refreshList = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending polls are not removed from the Handler here; the flag makes the next run hide
        // progress and stop instead of issuing a request.
        cancelTimeRun = true;
        super.onDestroy();
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The scene list comes from the launching Intent; a missing extra leaves only the
        // synthetic "all" tab.
        sceneDataList = (List<SceneData>) getIntent().getSerializableExtra("scene_list");
        if (sceneDataList == null) {
            sceneDataList = new ArrayList<>();
        }
        SceneData sceneData = new SceneData();
        sceneData.setNameShort("全部");
        sceneData.setNameEn("all");
        // Putting "all" at index 0 before the tabs are created keeps each tab position equal to
        // its index in sceneDataList, which onTabSelected relies on.
        sceneDataList.add(0, sceneData);
        for (int i = 0; i < sceneDataList.size(); i++) {
            String name = sceneDataList.get(i).getNameShort();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(name);
            tabLayout.addTab(tab);
        }
        // The listener is registered after the tabs are added, so selecting the first tab does not
        // start a load; onCreate starts the first load itself.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching scenes restarts at page 1 so the new filter's results replace the
                // list.
                SceneData sceneData = sceneDataList.get(tabLayout.getSelectedTabPosition());
                selectedPType = sceneData.getNameEn();
                page = 1;
                getProjectList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        copyListAdapter = new CopyListAdapter(this);
        recyclerView.setAdapter(copyListAdapter);

        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled here, so onLoadMore only runs if this is turned on elsewhere; the
        // page handling in getProjectList still supports it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getProjectList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and getProjectList appends the result
                // because page is now greater than 1.
                page++;
                getProjectList();
            }
        });

        // 跳转到顶部
        goTopImageView = findViewById(R.id.to_top);
        goTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        //  recyclerView滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(itemPosition);
                if (firstView == null) {
                    return;
                }
                int itemHeight = firstView.getHeight();//获取第一个元素的高度，为了计算后面的高度；
                // Estimates the scrolled distance by assuming every row is as tall as the first
                // visible row. For example, position 5 with height 200 and top -50 gives 1050,
                // which shows the button.
                int yHeigth = itemPosition * itemHeight - firstView.getTop();//yHeight是滚出屏幕的距离；
                if (yHeigth < 1000) {//判断，如果当前界面的第一个可见元素前面的元素滚出屏幕的距离不小于1000px就显示按钮；
                    goTopImageView.setVisibility(View.GONE);
                } else {
                    goTopImageView.setVisibility(View.VISIBLE);
                }
            }

            boolean mIsEnd;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        copyListAdapter.setOnClickListener(v -> {
            if (v.getId() == R.id.copyTextView) {
                // The adapter stores each row's position in the clicked view's tag; it indexes
                // resultBeans, which the adapter was last given.
                int position = (int) v.getTag();
                ProjectV3 projectV3 = resultBeans.get(position);
                if (projectV3 != null) {
                    // Projects under review or that failed review are ignored on tap, with no
                    // message shown.
                    if (projectV3.getStatus() != ProjectStatusConstant.STATUS_UNDER_REVIEW && projectV3.getStatus() != ProjectStatusConstant.STATUS_REVIEW_FAILED) {
                        String scene_type = projectV3.getScene_type();
                        // An empty masterTitle is passed, so the editor is opened with an empty
                        // begin_desc.
                        copyProject(projectV3.getId(), scene_type, projectV3.getTitle(), "");
                    }
                }
            }
        });
    }
}
