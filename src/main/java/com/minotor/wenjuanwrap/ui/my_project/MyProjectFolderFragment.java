/*
 * Shows the projects inside one folder as a paged list with pull-to-refresh and automatic
 * load-more. The folder name and id are read from the arguments in onAttach, before onCreateView
 * uses them for the title, the request and the ProjectItemOperationManager. onViewCreated starts
 * the first load through resetAndRefresh. getProjectList fetches one page at a time and fills the
 * shared resultBeans list, which backs the adapter. EventBus events can reload the list, patch one
 * row or create a folder, and the adapter's row callbacks pass the chosen row to the operation
 * manager.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyProjectListAdapter;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProjectFolderFragment extends Fragment implements MyProjectListAdapter.MyProjectListAdapterCallBack, View.OnTouchListener {

    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ImageView mBack;
    private TextView title_txt;
    private ListView mProject_list;
    private LinearLayout mEmpty_linear;

    /**
     * The 1-based page being requested. Load-more raises it before fetching, and resetAndRefresh
     * puts it back to 1.
     */
    private int page = 1;
    /**
     * Page count from the last successful response. A value of 0 means the folder has no projects.
     */
    private int totalPage = 0;

    /**
     * Rows from every page loaded so far. Adapter callback positions index into this list.
     */
    private List<ProjectListResponseData.ResultBean> resultBeans;
    private MyProjectListAdapter myprojectListAdapter;

    public final static String FOLDER_NAME = "folderName";
    public final static String FOLDER_ID = "folderId";

    private String folderName;
    private String folderId;
    private ProjectItemOperationManager projectItemOperationManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, so the title gets null and the request is sent
        // with a null folder id.
        if (arguments!=null){
            folderName = arguments.getString(FOLDER_NAME);
            folderId = arguments.getString(FOLDER_ID);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_folder_project, container, false);
        bindViews(inflate);
        // onCreateView can run again for the same instance while the subscription lasts until
        // onDestroy. EventBus throws if an object registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myprojectListAdapter = new MyProjectListAdapter();
        myprojectListAdapter.setMyProjectListAdapterCallBack(this);
        mProject_list.setAdapter(myprojectListAdapter);
        setupUI();
        title_txt.setText(folderName);
        // The host activity must be a BaseActivity, or this cast fails. downloadComplete makes the
        // same cast.
        projectItemOperationManager = new ProjectItemOperationManager((BaseActivity) getActivity(),mPtrFrameLayout);
        projectItemOperationManager.setFolderId(folderId);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The root view consumes every touch that no child handles, so those touches do not reach
        // views beneath the fragment.
        view.setOnTouchListener(this);
        // The first load runs here because resetAndRefresh needs the adapter and the load-more
        // container created in onCreateView.
        resetAndRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Logs a page view each time the fragment is shown again through hide and show.
            MobclickAgent.onEvent(getActivity(), "list_page_view");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private void bindViews(View view) {
        mPtrFrameLayout = (WjPtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mBack = (ImageView)view.findViewById(R.id.back_img);
        title_txt = (TextView)view.findViewById(R.id.title_txt);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        mProject_list = (ListView)view.findViewById(R.id.copy_list);
        mEmpty_linear = (LinearLayout)view.findViewById(R.id.empty_linear);
    }

    private void setupUI() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mProject_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetAndRefresh();
            }
        });

        // load more container
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        MyLoadMoreFooter footer = new MyLoadMoreFooter(getActivity());
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        footer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footer, View.GONE);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request so that getProjectList asks for the next
                // page.
                page++;
                getProjectList();
            }
        });

        mBack.setOnClickListener(onClickListener);

    }

    /**
     * Clears the rows and resets the paging and footer state, then fetches page 1. It is used for
     * the first load, for pull-to-refresh and for REFRESH_LIST.
     */
    private void resetAndRefresh() {
        page = 1;
        totalPage = 0;
        myprojectListAdapter.setData(null);
        // The (true, false) form is also used for an empty folder. (false, true) means more pages
        // remain, and (false, false) means the last page was reached or the request failed.
        mLoadMoreListViewContainer.loadMoreFinish(true, false);
        getProjectList();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()){
                case R.id.back_img:
                    // Closing the folder is left to whichever subscriber handles CLOSE_FOLDER.
                    EventBus.getDefault().post(new HomePageMessageEvent<>(HomePageMessageEvent.Type.CLOSE_FOLDER));
                    break;
            }
        }
    };

    private void getProjectList() {
        // Records which page this request was for. Example: load-more asks for page 2, then a
        // refresh sets page back to 1 before that reply arrives. Because 2 != 1, the stale page-2
        // rows are dropped rather than mixed into the new list.
        final int requestPage = page;
        Api.getProjectListInFolder(Caches.getString(CacheKey.USER_ID), page,folderId,"0")
                .execute(new Response<ProjectListResponseData>(ProjectListResponseData.class) {
                    @Override
                    public void onSucceed(ProjectListResponseData responseData) {
                        if (requestPage != page) {
                            return;
                        }
                        mPtrFrameLayout.refreshComplete();
                        if (responseData != null && responseData.getStatusCode() == 1) {
                            totalPage = responseData.getTotal_page();
                            // An empty folder shows the empty view and leaves the list cleared.
                            if (totalPage == 0) {
                                mEmpty_linear.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(mEmpty_linear, View.VISIBLE);
                                mLoadMoreListViewContainer.loadMoreFinish(true, false);
                            } else {
                                mEmpty_linear.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(mEmpty_linear, View.GONE);
                                if (page == 1) {
                                    // Page 1 takes over the response's list object itself, so
                                    // later pages are appended into that same list.
                                    resultBeans = responseData.getResultData();

                                } else {
                                    if (resultBeans == null)
                                        resultBeans = new ArrayList<>();
                                    resultBeans.addAll(responseData.getResultData());
                                }
                                myprojectListAdapter.setData(resultBeans);

                                // With totalPage 3, page 2 keeps load-more enabled and page 3 ends
                                // it.
                                if (page < totalPage) {
                                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                } else {
                                    boolean hasPhoneNumber = !TextUtils.isEmpty(Caches.getString(CacheKey.PHONE_NUMBER));
                                    // The extra argument 1 is passed only when one page holds at
                                    // most three rows and no phone number is cached. How it
                                    // changes the footer is decided by the container.
                                    if (page == 1 && resultBeans.size() <= 3 && !hasPhoneNumber) {
                                        mLoadMoreListViewContainer.loadMoreFinish(false, false, 1);
                                    } else {
                                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                                    }
                                }
                            }
                        } else {
                            // A missing body or a status other than 1 ends load-more and keeps the
                            // rows already shown.
                            mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        // On a network or parse error the refresh header is stopped and load-more
                        // ends, leaving the current rows in place.
                        mPtrFrameLayout.refreshComplete();
                        super.onError(error);
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                });
    }


    public String getFolderId() {
        return folderId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView. The subscription outlives view
        // destruction and ends only here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 1 delivers this subscriber's ProjectListMessageEvent before subscribers with the
     * default priority in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void receieveEvent(ProjectListMessageEvent event) {
        // If the event was posted sticky, removing it stops it from being delivered again to
        // subscribers that register later.
        EventBus.getDefault().removeStickyEvent(event);
        // Events that arrive while the fragment is detached are ignored.
        if (!isAdded()||getActivity()==null){
            return;
        }

        switch (event.getType()) {
            case REFRESH_LIST:
                resetAndRefresh();
                break;
            case REFRESH_LIST_WITH_PULL_ANI:
                // Plays the pull animation. The refresh itself then runs through onRefreshBegin
                // and resetAndRefresh.
                mPtrFrameLayout.autoRefresh();
                break;
            case REFRESH_ITEM:
                ProjectListResponseData.ResultBean data = event.getData();
                if (data != null && resultBeans != null) {
                    for (ProjectListResponseData.ResultBean item : resultBeans) {
                        // Only the first row with a matching id is patched, in place: status,
                        // status text and response count. The adapter is given the list again even
                        // if no row matched.
                        if (item.getId().equals(data.getId())) {
                            item.setStatus(data.getStatus());
                            item.setStatus_txt(data.getStatus_txt());
                            item.setRspd_count(data.getRspd_count());
                            break;
                        }
                    }
                }
                myprojectListAdapter.setData(resultBeans);
                break;
            case CREATE_FOLDER:
                projectItemOperationManager.createFolder();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent event) {
        if (!isAdded()||getActivity()==null){
            return;
        }
        ((BaseActivity) getActivity()).hideProgress();
    }

    @Override
    public void onMoreClick(int position) {
        // The adapter shows resultBeans, so the position indexes that list directly.
        projectItemOperationManager.showMoreSheet(resultBeans.get(position));
    }

    @Override
    public void onShareClick(int position) {
        // Expects a selected space to have been stored under "selected_space".
        SpaceData spaceData = Hawk.get("selected_space",null);
        // A permission check is needed only in a space of type "2" when the user is not an admin
        // and did not create the project.
        boolean needCheckPermission = spaceData.getSpace_type().equals("2") && !spaceData.isAdmin();
        boolean isCreator = Caches.getString(CacheKey.USER_ID).equals(resultBeans.get(position).getCreator_id());
        needCheckPermission = needCheckPermission && !isCreator;
        if (needCheckPermission){
            // Sharing proceeds only from onSucceed. The row is taken before the request and used
            // when the check returns.
            final ProjectListResponseData.ResultBean bean = resultBeans.get(position);
            Api.coworkCheckPermission(bean.getId(),2).execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData responseData) {
                    if (responseData != null && responseData.getStatusCode() == 1) {
                        projectItemOperationManager.setShareClick(bean);
                    }
                }
            });
        }else {
            projectItemOperationManager.setShareClick(resultBeans.get(position));
        }

    }

    @Override
    public void onFolderRenameClick(int position) {
        // Renaming and deleting folders are carried out by the operation manager, which receives
        // the row at the tapped position.
        projectItemOperationManager.reNameFolder(resultBeans.get(position));
    }

    @Override
    public void onFolderDeleteClick(int position) {
        projectItemOperationManager.deleteFolder(resultBeans.get(position));
    }
}
