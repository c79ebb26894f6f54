/*
 * Runs a screen with three tabbed lists: projects the user created, projects the user coworks on,
 * and questionnaires the user was asked to answer, split into unfilled, filled and expired. When
 * the view is created it reads the cached space, requests the space list and then the current
 * space, and requests the banner; the banner callback then fetches the list for the active tab.
 * The cowork list and all three answer lists are also fetched up front. The field currentType
 * decides which list the pull-to-refresh frame, the load-more handlers, the empty view and the
 * adapter callbacks act on. Page counters captured at request time let a response for an outdated
 * page be dropped. EventBus events drive list refreshes, single-item updates and folder actions;
 * the fragment registers in onViewCreated and unregisters in onDestroy.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.LoginActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AdResponseData;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.network.data.SpaceListResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceResponseData;
import com.minotor.wenjuanwrap.ui.ActivityHelper;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyAnswerListAdapter;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MyProjectListAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;
import com.minotor.wenjuanwrap.widget.sharpview.CoworkProjectOrderPopUpWindow;
import com.minotor.wenjuanwrap.widget.sharpview.LayoutGravity;
import com.minotor.wenjuanwrap.widget.sharpview.ProjectOrderPopUpWindow;
import com.minotor.wenjuanwrap.widget.sharpview.SpacePopUpWindow;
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

public class MyProjectFragmentV2 extends Fragment implements MyProjectListAdapter.MyProjectListAdapterCallBack {

    private TextView tab_myProjects, tab_cowork, tab_myAnswers, tv_empty1, tv_empty2,tv_cnt;
    private View indicatorView, dot_new;
    private ImageView mSearch_img, order_img;
    private RelativeLayout myAnswersLayout;
    private LinearLayout mEmpty_linear;
    /**
     * Space the user is working in. It is first read from Hawk under "selected_space" and then
     * replaced by the server's answer or by a space picked from the popup. A null value counts as
     * needing a permission check in onShareClick.
     */
    private SpaceData currentSpace = null;
    /**
     * Spaces returned by the server, set in getCurrentSpace. The space label is shown only when
     * there is more than one space, and the clickable empty hint only appears then.
     */
    private List<SpaceData> spaceDataList = null;
    private TextView spaceTextView;


    private RelativeLayout searchRel,searchRelCowork,searchRelAnswer;

    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mProject_list;//我创建的

    private LoadMoreListViewContainer coworkLoadMoreContainer;
    private ListView coworkListView;//我协作的

    private MyProjectListAdapter myprojectListAdapter, coworkProjectListAdapter;
    private MyAnswerListAdapter myAnswerListAdapter;

    private ListView mAnswer_list;//我回答的
    private View header, headerCowork, headerAnswer;//搜索框
    /**
     * Page counters start at 1. A total of 0 means the last response reported no pages. Load-more
     * increments a page before fetching, and resetAndRefresh sets it back to 1.
     */
    private int page = 1, totalPage = 0, pageCowork = 1, totalPageCowork = 0;//page从1开始
    /**
     * Sort order chosen in the order popups. -1 is the value before any choice and is sent
     * unchanged to the list requests.
     */
    private int currentOrder = -1, currentOrderCowork = -1;

    public final static int LOGOUT_RESULT = 1000;//退出登录


    /**
     * Active tab: one of the LIST_TYPE_* values below. Every tab listener sets it before changing
     * visibility, so later callbacks read the new tab.
     */
    private int currentType = 0;
    private final int LIST_TYPE_CREATE = 0, LIST_TYPE_COWORK = 1, LIST_TYPE_ANSWER = 2;

    /**
     * Answer filter. It is always one of "unfilled", "filled" or "expired", because only the three
     * filter buttons change it; any other value makes showAnswerData throw.
     */
    private String currentAnswerType = "unfilled";
    /**
     * Latest response for each answer filter. Each is filled in independently by getAnswerList, so
     * one can be null while the others hold data.
     */
    private AnswerListResponseData unfilled, filled, expired;
    /**
     * Backing lists for the two project adapters. Page 1 replaces the reference and later pages
     * append to it. Adapter callbacks index into them by position.
     */
    private List<ProjectListResponseData.ResultBean> resultBeans, resultBeansCowork;

    private int colorDark, colorGrey;

    private ProjectItemOperationManager projectItemOperationManager;//项目more操作
    private ValueAnimator searchImgAni;


    /**
     * Banner chosen by the rotation in getBanner. It stays the same when a banner response has a
     * status other than 1, and it is passed to both project adapters with every page.
     */
    private AdResponseData.Data showAdData;
    /**
     * Id of the banner last reported as shown. It lets getBanner send one impression per newly
     * shown banner, even though three banner views are filled.
     */
    private String showAdDataId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts page tracking, records a page-view event and refreshes the session once per
        // fragment instance. The two text colours are read here so the tab listeners can restyle
        // tabs without looking up resources again.
        super.onCreate(savedInstanceState);

        if (MTrack.getInstance() != null) {
            MTrack.getInstance().resume("list", "项目");
        }
        MobclickAgent.onEvent(getActivity(), "list_page_view");
        refreshSessionId();
        colorDark = getResources().getColor(R.color.colorTextDark);
        colorGrey = getResources().getColor(R.color.colorTextGrey);
    }

    /**
     * Inflates the layout, creates the three adapters and wires them to their lists. It also
     * inflates a search header for each list, but those headers are attached later in getBanner.
     * The item operation manager is created last because it needs the pull-to-refresh frame that
     * bindViews looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setStatusBar(Color.WHITE);
        View view = inflater.inflate(R.layout.fragment_my_project, container, false);
        tab_myProjects = view.findViewById(R.id.tab_myProjects);
        tab_cowork = view.findViewById(R.id.tab_cowork);
        tab_myAnswers = view.findViewById(R.id.tab_myAnswers);
        dot_new = view.findViewById(R.id.dot_new);
        indicatorView = view.findViewById(R.id.indicatorView);
        myAnswersLayout = view.findViewById(R.id.myAnswersLayout);
        bindViews(view);
        myprojectListAdapter = new MyProjectListAdapter();
        myprojectListAdapter.setMyProjectListAdapterCallBack(this);
        // The cowork adapter is built with the flag true, while the created-projects adapter uses
        // the no-argument constructor. Both report item actions back through this fragment's
        // callback methods.
        coworkProjectListAdapter = new MyProjectListAdapter(true);
        coworkProjectListAdapter.setMyProjectListAdapterCallBack(this);
        myAnswerListAdapter = new MyAnswerListAdapter();
        mAnswer_list.setAdapter(myAnswerListAdapter);

        mProject_list.setAdapter(myprojectListAdapter);
        coworkListView.setAdapter(coworkProjectListAdapter);

        // Headers are inflated with a null parent, so they have no layout params yet.
        // ListView.addHeaderView in getBanner attaches them.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.search_header, null);
        headerCowork = LayoutInflater.from(getActivity()).inflate(R.layout.search_header, null);
        headerAnswer = LayoutInflater.from(getActivity()).inflate(R.layout.search_header_answer, null);
        searchRelAnswer = headerAnswer.findViewById(R.id.search_rel_answer);
        TextView tv_filled = headerAnswer.findViewById(R.id.tv_filled);
        TextView tv_unfilled = headerAnswer.findViewById(R.id.tv_unfilled);
        // Preselected so that it matches the initial currentAnswerType of "unfilled".
        tv_unfilled.setSelected(true);
        TextView tv_expired = headerAnswer.findViewById(R.id.tv_expired);
        tv_cnt = headerAnswer.findViewById(R.id.tv_cnt);
        // The three filter buttons act as a radio group. A click on the already selected one
        // returns early. Otherwise the button selects itself, deselects the other two and redraws
        // from cached responses without a new request.
        tv_filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                v.setSelected(true);
                currentAnswerType = "filled";
                tv_unfilled.setSelected(false);
                tv_expired.setSelected(false);
                showAnswerData();
            }
        });
        tv_unfilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                v.setSelected(true);
                currentAnswerType = "unfilled";
                tv_filled.setSelected(false);
                tv_expired.setSelected(false);
                showAnswerData();
            }
        });
        tv_expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                v.setSelected(true);
                currentAnswerType = "expired";
                tv_unfilled.setSelected(false);
                tv_filled.setSelected(false);
                showAnswerData();
            }
        });

        searchRel = header.findViewById(R.id.search_rel);
        searchRelCowork = headerCowork.findViewById(R.id.search_rel);


        setupUI();
        projectItemOperationManager = new ProjectItemOperationManager((BaseActivity) getActivity(), mPtrFrameLayout);

        return view;
    }

    /**
     * 展示回答信息
     */
    public void showAnswerData() {
        // Picks the cached response for the current filter and gives it to the adapter even when
        // another tab is showing, so switching to the answer tab shows data at once. The empty
        // view is shared by all tabs, which is why it is only touched when the answer tab is
        // active.
        myAnswerListAdapter.setCurrentAnswerType(currentAnswerType);
        AnswerListResponseData currentData;
        switch (currentAnswerType) {
            case "unfilled":
                currentData = unfilled;
                break;
            case "filled":
                currentData = filled;
                break;
            case "expired":
                currentData = expired;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + currentAnswerType);
        }
        // A null response or one with no data body clears the adapter rather than keeping rows
        // from the previous filter.
        if (currentData != null && currentData.getData() != null) {
            myAnswerListAdapter.setData(currentData.getData().getData_list());
            myAnswerListAdapter.setProtocol_host(currentData.getData().getProtocol_host());
        } else {
            myAnswerListAdapter.setData(null);
        }

        if (currentType != LIST_TYPE_ANSWER) {
            return;
        }

        // The empty view appears when there is no response yet or when the result list is empty.
        // Its first line names the filter using the label chosen below.
        if (currentData == null || currentData.getResultData().isEmpty()) {
            mEmpty_linear.setVisibility(View.VISIBLE);
            String type;
            switch (currentAnswerType) {
                case "unfilled":
                    type = "待填写";
                    break;
                case "filled":
                    type = "已填写";
                    break;
                case "expired":
                    type = "过期未填写";
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + currentAnswerType);
            }
            // The filter label is put into the format string from empty_answer_tip1. For example,
            // the "filled" filter fills in the label for filled answers.
            tv_empty1.setText(String.format(getString(R.string.empty_answer_tip1), type));
            tv_empty2.setText(R.string.empty_answer_tip2);
        } else {
            mEmpty_linear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated can run again for the same fragment instance, while unregistering happens
        // only in onDestroy. Registering an already registered subscriber makes EventBus throw,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached space is available right away for the share permission check while the
        // network requests below are still running.
        currentSpace = Hawk.get("selected_space", null);
        getCurrentSpace();
        // The created-projects list is not requested directly here. getBanner requests the list
        // for the active tab, which starts as LIST_TYPE_CREATE, after its own response or error.
        getBanner();
        // The cowork list is loaded eagerly so that its tab already has data when the user first
        // switches to it.
        getCoworkProjectList();

        getAnswerList("unfilled", "");//首次进入拉取待回答数据
        getAnswerList("filled", "");
        getAnswerList("expired", "");

    }


    /**
     * Runs two requests in a chain: the space list first, then the current space. Any missing part
     * of a response returns early and leaves the previous state in place. resetAndRefresh(true)
     * and the initial load call this method.
     */
    private void getCurrentSpace() {
        // 获取空间列表，再获取当前所在空间
        Api.getSpaceList().execute(new Response<SpaceListResponseData>(SpaceListResponseData.class) {
            @Override
            public void onSucceed(SpaceListResponseData data) {
                if (data == null || data.getData() == null || data.getData().getSpaceList() == null) {
                    return;
                }
                // The label is hidden for zero or one space, because switching would have nothing
                // to offer.
                spaceDataList = data.getData().getSpaceList();
                if (spaceDataList.size() <= 1) {
                    spaceTextView.setVisibility(View.GONE);
                } else {
                    spaceTextView.setVisibility(View.VISIBLE);
                }

                // The empty-view hint depends on how many spaces exist, so it is rebuilt as soon
                // as the list is known.
                showProjectEmptyText3();

                //获取当前所在空间
                Api.getCurrentSpace().execute(new Response<SpaceResponseData>(SpaceResponseData.class) {
                    @Override
                    public void onSucceed(SpaceResponseData data) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        // Stored under the same Hawk key that onViewCreated reads, so the next
                        // launch starts with this space.
                        currentSpace = new SpaceData(data.getData());
                        Hawk.put("selected_space", currentSpace);
                        refreshCurrentSpace();
                    }
                });
            }
        });
    }

    /**
     * A space_type of "1" shows the fixed own-space label. Any other type shows the space's
     * enterprise name, and a null space hides the label.
     */
    private void refreshCurrentSpace() {
        if (currentSpace != null) {
            if ("1".equals(currentSpace.getSpace_type())) {
                spaceTextView.setText(R.string.space_own);
            } else {
                spaceTextView.setText(currentSpace.getEntName());
            }
        } else {
            spaceTextView.setVisibility(View.GONE);
        }
    }


    /**
     * 当隐藏、显示状态变化时，回调此方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again through hide/show, page tracking, the page-view event
        // and the white status bar from onCreate and onCreateView are repeated.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (MTrack.getInstance() != null) {
                MTrack.getInstance().resume("list", "项目");
            }
            MobclickAgent.onEvent(getActivity(), "list_page_view");
            ((BaseActivity) getActivity()).setStatusBar(Color.WHITE);
        }
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindViews(View view) {
        // Looks up the shared pull-to-refresh frame, the two load-more containers with their
        // lists, the answer list and the empty view. The search icon, sort icon and space label
        // all go through onClickListener, which switches on the view id.
        mPtrFrameLayout = view.findViewById(R.id.load_more_list_view_ptr_frame);
        // 我创建的
        mLoadMoreListViewContainer = view.findViewById(R.id.load_more_list_view_container);
        coworkLoadMoreContainer = view.findViewById(R.id.load_more_list_view_container_cowork);
        mProject_list = view.findViewById(R.id.copy_list);
        coworkListView = view.findViewById(R.id.copy_list_cowork);

        // 我的回答
        mAnswer_list = view.findViewById(R.id.copy_list_answer);

        mEmpty_linear = view.findViewById(R.id.empty_linear);
        tv_empty1 = mEmpty_linear.findViewById(R.id.tv_empty1);
        tv_empty2 = mEmpty_linear.findViewById(R.id.tv_empty2);

        order_img = view.findViewById(R.id.order_img);
        spaceTextView = view.findViewById(R.id.spaceTextView);

        //搜索框的放大镜
        mSearch_img = view.findViewById(R.id.search_img);
        mSearch_img.setOnClickListener(onClickListener);

        order_img.setOnClickListener(onClickListener);
        spaceTextView.setOnClickListener(onClickListener);


        mLoadMoreListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Each tab listener follows the same pattern. It returns early if the tab is already
        // active, then sets currentType, shows the chosen tab at 18sp in the dark colour and the
        // others at 16sp in grey, moves the indicator, and shows only that tab's list. The answer
        // tab hides the sort icon, and showAnswerData decides its empty view.
        tab_myAnswers.setOnClickListener(v -> {
            //我的回答
            if (currentType == LIST_TYPE_ANSWER) {
                return;
            }
            currentType = LIST_TYPE_ANSWER;
            tab_myAnswers.setTextSize(18);
            tab_myAnswers.setTextColor(colorDark);
            tab_myProjects.setTextSize(16);
            tab_cowork.setTextSize(16);
            tab_myProjects.setTextColor(colorGrey);
            tab_cowork.setTextColor(colorGrey);
            refreshIndicatorView(R.id.myAnswersLayout);
            order_img.setVisibility(View.GONE);

            showAnswerData();
            mAnswer_list.setVisibility(View.VISIBLE);
            coworkLoadMoreContainer.setVisibility(View.GONE);
            mLoadMoreListViewContainer.setVisibility(View.GONE);

        });

        // The empty view is decided from the data the adapter already holds; no request is made.
        // Its first line is set here and its second line by showProjectEmptyText3.
        tab_myProjects.setOnClickListener(v -> {
            //我创建的
            if (currentType == LIST_TYPE_CREATE) {
                return;
            }
            currentType = LIST_TYPE_CREATE;

            tab_myProjects.setTextSize(18);
            tab_myProjects.setTextColor(colorDark);
            tab_myAnswers.setTextSize(16);
            tab_cowork.setTextSize(16);
            tab_myAnswers.setTextColor(colorGrey);
            tab_cowork.setTextColor(colorGrey);
            mAnswer_list.setVisibility(View.GONE);

            coworkLoadMoreContainer.setVisibility(View.GONE);

            mLoadMoreListViewContainer.setVisibility(View.VISIBLE);

            order_img.setVisibility(View.VISIBLE);
            refreshIndicatorView(R.id.tab_myProjects);
            if (myprojectListAdapter.getData() == null || myprojectListAdapter.getData().isEmpty()) {
                mEmpty_linear.setVisibility(View.VISIBLE);
                tv_empty1.setText(getString(R.string.empty_project_tip));
                showProjectEmptyText3();
            } else {
                mEmpty_linear.setVisibility(View.GONE);
            }
        });

        // Same as the created tab, except the empty view uses the cowork text and the cowork
        // load-more container is made visible.
        tab_cowork.setOnClickListener(v -> {
            if (currentType == LIST_TYPE_COWORK) {
                return;
            }
            currentType = LIST_TYPE_COWORK;

            tab_cowork.setTextSize(18);
            tab_cowork.setTextColor(colorDark);
            tab_myAnswers.setTextSize(16);
            tab_myProjects.setTextSize(16);
            tab_myAnswers.setTextColor(colorGrey);
            tab_myProjects.setTextColor(colorGrey);
            mAnswer_list.setVisibility(View.GONE);

            coworkLoadMoreContainer.setVisibility(View.VISIBLE);
            mLoadMoreListViewContainer.setVisibility(View.GONE);


            order_img.setVisibility(View.VISIBLE);
            refreshIndicatorView(R.id.tab_cowork);

            if (coworkProjectListAdapter.getData() == null || coworkProjectListAdapter.getData().isEmpty()) {
                mEmpty_linear.setVisibility(View.VISIBLE);
                tv_empty1.setText(getString(R.string.empty_cowork_project));
                showProjectEmptyText3();
            } else {
                mEmpty_linear.setVisibility(View.GONE);
            }
        });

    }

    /**
     * tab切换时需要移动指示器view
     *
     * @param leftToLeft
     */
    private void refreshIndicatorView(int leftToLeft) {
        // Constraining both the left and right edges to the same target centres the indicator
        // horizontally under that view. Note that the answer tab passes the id of its surrounding
        // layout, not of its text view.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.leftToLeft = leftToLeft;
        layoutParams.rightToRight = leftToLeft;
        indicatorView.setLayoutParams(layoutParams);
    }


    /**
     * Sets up one pull-to-refresh frame for all three lists and an auto load-more footer for each
     * project list. The footers start hidden.
     */
    private void setupUI() {

        //ptr 下拉刷新 上拉加载
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            // Pull-down is allowed only when the list of the active tab is scrolled to its top.
            // The created list is the fallback.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                ListView currentList = mProject_list;
                if (currentType == LIST_TYPE_COWORK) {
                    currentList = coworkListView;
                } else if (currentType == LIST_TYPE_ANSWER) {
                    currentList = mAnswer_list;
                }

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, currentList, header);
            }

            // A pull refreshes banner, space and list for the active tab. It also posts an event
            // asking the home page to refresh its floating layer.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetAndRefresh(true);
                EventBus.getDefault().post(new HomePageMessageEvent(HomePageMessageEvent.Type.REFRESH_FLOAT_LAYER));
            }
        });
        // The footer is both the load-more view and the load-more UI handler, so the container's
        // loadMoreFinish calls update it directly.
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        final MyLoadMoreFooter footer = new MyLoadMoreFooter(getActivity());
        mLoadMoreListViewContainer.setLoadMoreView(footer);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footer);
        footer.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The handler ignores load-more while another tab is active. The page is
                // incremented before getProjectList, which reads the field when it builds the
                // request, so the request asks for the next page.
                if (currentType != LIST_TYPE_CREATE) {
                    return;
                }
                //加载更多数据
                page++;//page从1开始
                getProjectList();
            }
        });

        final MyLoadMoreFooter footer1 = new MyLoadMoreFooter(getActivity());
        coworkLoadMoreContainer.setAutoLoadMore(true);
        coworkLoadMoreContainer.setLoadMoreView(footer1);
        coworkLoadMoreContainer.setLoadMoreUIHandler(footer1);
        footer1.setVisibility(View.GONE);
        coworkLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Same rule for the cowork list: only while its tab is active, and pageCowork is
                // incremented before the request reads it.
                if (currentType != LIST_TYPE_COWORK) {
                    return;
                }
                //加载更多数据
                pageCowork++;
                getCoworkProjectList();
            }
        });
    }

    /**
     * 我协作的的项目列表
     */
    private void getCoworkProjectList() {
        // Requests one page of cowork projects using the cached user id and the current cowork
        // sort order.
        String userId = Caches.getString(CacheKey.USER_ID);
        // The page is captured so that a response for an outdated page is ignored. For example, if
        // page 3 is in flight and a pull resets pageCowork to 1, the page 3 reply finds 3 != 1 and
        // returns before touching the list.
        final int requestPage = pageCowork;
        Api.getCoworkProjectList(userId, pageCowork, currentOrderCowork).execute(new Response<ProjectListResponseData>(ProjectListResponseData.class) {
            @Override
            public void onSucceed(ProjectListResponseData responseData) {
                if (requestPage != pageCowork) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
                // A missing response or a status other than 1 ends loading with both flags false
                // and leaves the current rows in place.
                if (responseData == null || responseData.getStatusCode() != 1) {
                    coworkLoadMoreContainer.loadMoreFinish(false, false);
                    return;
                }
                totalPageCowork = responseData.getTotal_page();
                // A total of 0 pages shows the cowork empty text and ends loading with the first
                // flag true.
                if (totalPageCowork == 0) {
                    mEmpty_linear.setVisibility(View.VISIBLE);
                    tv_empty1.setText(tv_empty1.getContext().getString(R.string.empty_cowork_project));
                    showProjectEmptyText3();
                    coworkLoadMoreContainer.loadMoreFinish(true, false);
                    return;
                }
                // 若有数据则隐藏空布局
                mEmpty_linear.setVisibility(View.GONE);
                // 第一页直接赋值，否则分页add
                if (pageCowork == 1) {
                    // Page 1 takes the response list as the backing list. Later pages append to
                    // it, and a new list is created first if none exists.
                    resultBeansCowork = responseData.getResultData();
                } else {
                    if (resultBeansCowork == null) {
                        resultBeansCowork = new ArrayList<>();
                    }
                    resultBeansCowork.addAll(responseData.getResultData());
                }
                //给列表赋值
                coworkProjectListAdapter.setAdData(showAdData);
                coworkProjectListAdapter.setData(resultBeansCowork);
                //设置当前页面数据显示完毕缺省值
                if (pageCowork < totalPageCowork) {
                    // The second flag is true only while more pages remain. For example, page 2 of
                    // 3 passes true; page 3 of 3 passes false.
                    coworkLoadMoreContainer.loadMoreFinish(false, true);
                } else {
                    coworkLoadMoreContainer.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onError(AppError appError) {
                // On failure the refresh indicator is stopped before the base error handling runs,
                // and the loading state is cleared.
                mPtrFrameLayout.refreshComplete();
                super.onError(appError);
                coworkLoadMoreContainer.loadMoreFinish(false, false);
            }
        });
    }


    /**
     * Resets the active tab and reloads it. With refreshSpace true, the project tabs request the
     * banner and the space; the banner callback then fetches page 1, so the list is not requested
     * directly. With false, page 1 is fetched at once. The adapter is cleared first, so the old
     * rows vanish while the request is pending.
     */
    private void resetAndRefresh(boolean refreshSpace) {
        if (currentType == LIST_TYPE_CREATE) {
            page = 1;
            totalPage = 0;

            myprojectListAdapter.setData(null);
            mLoadMoreListViewContainer.loadMoreFinish(true, false);
            if (refreshSpace) {
                getBanner();
                getCurrentSpace();
            } else {
                getProjectList();
            }
        } else if (currentType == LIST_TYPE_COWORK) {
            pageCowork = 1;
            totalPageCowork = 0;

            coworkProjectListAdapter.setData(null);
            coworkLoadMoreContainer.loadMoreFinish(true, false);
            if (refreshSpace) {
                getBanner();
                getCurrentSpace();
            } else {
                getCoworkProjectList();
            }
        } else {
            // The answer tab has no paging to reset. All three filters are requested again, and a
            // space refresh here does not request the banner.
            getAnswerList("unfilled", "");
            getAnswerList("filled", "");
            getAnswerList("expired", "");
            if (refreshSpace) {
                getCurrentSpace();
            }


        }
    }

    /**
     * 我创建的项目列表
     */
    private void getProjectList() {
        // Requests one page of the user's own projects with the current sort order. The page check
        // and the empty and append handling match getCoworkProjectList.
        String userId = Caches.getString(CacheKey.USER_ID);
        final int requestPage = page;

        Api.getProjectList(userId, page, false, currentOrder, "1").execute(new Response<ProjectListResponseData>(ProjectListResponseData.class) {
            @Override
            public void onSucceed(ProjectListResponseData responseData) {
                if (requestPage != page) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
                if (responseData == null || responseData.getStatusCode() != 1) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    return;
                }
                totalPage = responseData.getTotal_page();
                if (totalPage == 0) {
                    mEmpty_linear.setVisibility(View.VISIBLE);
                    tv_empty1.setText(tv_empty1.getContext().getString(R.string.empty_project_tip));
                    showProjectEmptyText3();
                    mLoadMoreListViewContainer.loadMoreFinish(true, false);
                    return;
                }
                // 若有数据则隐藏空布局
                mEmpty_linear.setVisibility(View.GONE);
                // 第一页直接赋值，否则分页add
                if (page == 1) {
                    resultBeans = responseData.getResultData();
                } else {
                    if (resultBeans == null) {
                        resultBeans = new ArrayList<>();
                    }
                    resultBeans.addAll(responseData.getResultData());
                }
                //给列表赋值
                myprojectListAdapter.setAdData(showAdData);
                myprojectListAdapter.setData(resultBeans);

                //设置当前页面数据显示完毕缺省值
                if (page < totalPage) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    // On the last page there is a special case. A three-argument loadMoreFinish
                    // with the value 1 is used when this is page 1, there are at most three
                    // projects, and no phone number is cached. Every other last page uses the
                    // plain form.
                    String phoneNumber = Caches.getString(CacheKey.PHONE_NUMBER);
                    boolean isHasPhoneNumber = !TextUtils.isEmpty(phoneNumber);
                    if (page == 1 && resultBeans.size() <= 3 && !isHasPhoneNumber) {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false, 1);
                    } else {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }

            @Override
            public void onError(AppError appError) {
                mPtrFrameLayout.refreshComplete();
                super.onError(appError);

                mLoadMoreListViewContainer.loadMoreFinish(false, false);
            }
        });
    }


    /**
     * With at most one space known, each tab gets a plain second line and the cowork tab gets
     * none. With several spaces, the created tab gets a hint whose last four characters are
     * coloured and clickable.
     */
    private void showProjectEmptyText3() {
        if (spaceDataList == null || spaceDataList.size() <= 1) {
            if (currentType == LIST_TYPE_CREATE) {
                tv_empty2.setText(R.string.empty_project_tip2);
            } else if (currentType == LIST_TYPE_ANSWER) {
                tv_empty2.setText(R.string.empty_answer_tip2);
            } else if (currentType == LIST_TYPE_COWORK) {
                tv_empty2.setText(null);
            }
            return;
        }
        if (currentType == LIST_TYPE_CREATE) {
            String text = tv_empty2.getContext().getString(R.string.empty_project_tip3);
            SpannableString spannableString = new SpannableString(text);
            // The span covers the last four characters. For example, a 20-character text colours
            // indexes 16 to 20.
            spannableString.setSpan(new ForegroundColorSpan(tv_empty2.getResources().getColor(R.color.colorPrimary)), text.length() - 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The ClickableSpan default underline is turned off, so only the colour from
                    // the ForegroundColorSpan marks the link.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);

                    // Clicking the span opens a space popup anchored on the space label. Instead
                    // of the real spaces, it lists one entry whose name is the space_tip text.
                    SpacePopUpWindow popWindow = new SpacePopUpWindow(getActivity(), (int) CommonUtils.dip2px(180), LinearLayout.LayoutParams.WRAP_CONTENT);
                    SpaceData spaceData = new SpaceData();
                    spaceData.setEntName(getString(R.string.space_tip));
                    ArrayList<SpaceData> dataList = new ArrayList<>();
                    dataList.add(spaceData);
                    popWindow.refreshData(dataList, 0);
                    LayoutGravity layoutGravity = new LayoutGravity(1);
                    popWindow.showBashOfAnchor(spaceTextView, layoutGravity, 0, -(int) CommonUtils.dip2px(4));
                }
            }, text.length() - 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is required for a ClickableSpan inside a TextView to receive
            // touch events.
            tv_empty2.setMovementMethod(LinkMovementMethod.getInstance());
            tv_empty2.setText(spannableString);
        } else if (currentType == LIST_TYPE_ANSWER) {
            tv_empty2.setText(R.string.empty_answer_tip2);
        } else if (currentType == LIST_TYPE_COWORK) {
            tv_empty2.setText(null);
        }
    }

    //我的回答的列表数据
    private void getAnswerList(String type, String keyword) {
        // Stores the response in the slot for its filter and redraws through showAnswerData after
        // each reply, so whichever of the three arrives updates the screen. The unfilled reply
        // also drives the new-item dot and the count in the header; for example, 5 unfilled items
        // show "5".
        Api.getAnswerList(type, keyword).execute(new Response<AnswerListResponseData>(AnswerListResponseData.class) {
            @Override
            public void onSucceed(AnswerListResponseData data) {
                switch (type) {
                    case "unfilled":
                        unfilled = data;
                        if (data != null && data.getStatusCode() == 1 && data.getData() != null && !data.getData().getData_list().isEmpty()) {
                            dot_new.setVisibility(View.VISIBLE);
                            tv_cnt.setVisibility(View.VISIBLE);
                            tv_cnt.setText(""+data.getData().getData_list().size());
                        } else {
                            dot_new.setVisibility(View.INVISIBLE);
                            tv_cnt.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "filled":
                        filled = data;

                        break;
                    case "expired":
                        expired = data;
                        // Only the expired reply ends the pull-to-refresh on success. The three
                        // requests can finish in any order, so the indicator may stop before the
                        // other two arrive.
                        mPtrFrameLayout.refreshComplete();
                        break;

                }
                showAnswerData();
            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                super.onError(error);
            }
        });
    }

    /**
     * Variant used by REFRESH_LIST on the answer tab. Every success stops the refresh indicator,
     * but only the unfilled reply with isFirst true redraws the list. The other filters just
     * update their cached slot, and errors leave everything as it was.
     */
    private void getAnswerList(String type, String keyword,Boolean isFirst) {
        Api.getAnswerList(type, keyword).execute(new Response<AnswerListResponseData>(AnswerListResponseData.class) {
            @Override
            public void onSucceed(AnswerListResponseData data) {
                mPtrFrameLayout.refreshComplete();
                switch (type) {
                    case "unfilled":
                        unfilled = data;
                        if (data != null && data.getStatusCode() == 1 && data.getData() != null && !data.getData().getData_list().isEmpty()) {
                            dot_new.setVisibility(View.VISIBLE);
                            tv_cnt.setVisibility(View.VISIBLE);
                            tv_cnt.setText(""+data.getData().getData_list().size());
                        } else {
                            dot_new.setVisibility(View.INVISIBLE);
                            tv_cnt.setVisibility(View.INVISIBLE);
                        }
                        if(isFirst){
                            showAnswerData();
                        }
                        break;
                    case "filled":
                        filled = data;

                        break;
                    case "expired":
                        expired = data;

                        break;

                }
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * 获取Banner数据
     */
    private void getBanner() {

        // The same banner view id exists in each of the three headers, so each header is searched
        // separately.
        ImageView mBanner_img = header.findViewById(R.id.banner_img);
        ImageView mBanner_img_cowork = headerCowork.findViewById(R.id.banner_img);
        ImageView mBanner_img_answer = headerAnswer.findViewById(R.id.banner_img);
        //首次调用时为各列表添加搜索框头部
        if (mAnswer_list.getHeaderViewsCount() == 0) {
            // Headers are attached only once, detected by a header count of zero, and each adapter
            // is told it now has a header. The search click listener is wired at the same time.
            mAnswer_list.addHeaderView(headerAnswer, null, false);
            myAnswerListAdapter.setHasHeader(true);
            searchRelAnswer.setOnClickListener(onClickListener);
        }
        if (mProject_list.getHeaderViewsCount() == 0) {
            mProject_list.addHeaderView(header, null, false);
            myprojectListAdapter.setHasHeader(true);
            searchRel.setOnClickListener(onClickListener);
        }
        if (coworkListView.getHeaderViewsCount() == 0) {
            coworkListView.addHeaderView(headerCowork, null, false);
            coworkProjectListAdapter.setHasHeader(true);
            searchRelCowork.setOnClickListener(onClickListener);
        }
        // The banner request sends the cached HAWKEYE_MID value.
        String mid = Caches.getString(CacheKey.HAWKEYE_MID);
        Api.getBannerInfo(mid).execute(new Response<AdResponseData>(AdResponseData.class) {
            @Override
            public void onSucceed(AdResponseData data) {
                if (data != null && data.getStatusCode() == 1) {

                    // 获取 banner、bg色
                    List<AdResponseData.Data> adInfoArrayList = data.getData();
                    // An empty banner list clears the banner and stores an empty rotation id. A
                    // response whose status is not 1 skips this block and keeps the previous
                    // showAdData.
                    if (adInfoArrayList == null || adInfoArrayList.size() <= 0) {
                        showAdData = null;
                        Caches.put(CacheKey.BANNER_ID, "");
                    } else {
                        String bannerId = Caches.getString(CacheKey.BANNER_ID);
                        AdResponseData.Data defaultShowAdData = data.getData().get(0);
                        if (TextUtils.isEmpty(bannerId)) {
                            showAdData = defaultShowAdData;
                            Caches.put(CacheKey.BANNER_ID, showAdData.getId());
                        } else {
                            // Rotates through the banners across calls by storing the last shown
                            // id. For example, with ids [a, b, c] a stored b shows c, a stored c
                            // wraps to a, and an id not in the list starts again at a.
                            int index = -1;
                            for (int i = 0; i < adInfoArrayList.size(); i++) {
                                if (adInfoArrayList.get(i).getId().equals(bannerId)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index == -1) {//未匹配到上一次展示的bannerId
                                showAdData = defaultShowAdData;
                                Caches.put(CacheKey.BANNER_ID, showAdData.getId());

                            } else if (index + 1 >= adInfoArrayList.size()) {//上一次展示的已是最后一个，从第一个开始
                                showAdData = defaultShowAdData;
                                Caches.put(CacheKey.BANNER_ID, showAdData.getId());
                            } else {
                                showAdData = adInfoArrayList.get(index + 1);
                                Caches.put(CacheKey.BANNER_ID, showAdData.getId());
                            }

                        }
                    }
                }
                // The container heights are changed on their existing LayoutParams objects and
                // applied together after both branches.
                FrameLayout container = header.findViewById(R.id.container);
                ViewGroup.LayoutParams lp_container = container.getLayoutParams();
                FrameLayout containerCowork = headerCowork.findViewById(R.id.container);
                ViewGroup.LayoutParams lp_container_cowork = containerCowork.getLayoutParams();
                FrameLayout containerAnswer = headerAnswer.findViewById(R.id.container);
                ViewGroup.LayoutParams lp_container_Answer = containerAnswer.getLayoutParams();
                if (showAdData != null) {
                    //有广告位
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBanner_img.getLayoutParams();
                    // Sizes depend on the display width. For example, a width of 1080 gives a
                    // banner height of 334 (1080 × 0.31, truncated) and a container height of 324
                    // (1080 × 0.3).
                    mBanner_img.setVisibility(View.VISIBLE);
                    float w = CommonUtils.getDisplayWidth();
                    int bannerHeight = (int) (w * 0.31f);
                    int containerHeight = (int) (w * 0.3f);
                    lp_container.height = containerHeight;
                    lp.height = bannerHeight;
                    mBanner_img.setLayoutParams(lp);
                    // A background colour is used only when it starts with '#'. It fades top to
                    // bottom into fully transparent white behind the image.
                    if (!TextUtils.isEmpty(showAdData.getBg_color()) && showAdData.getBg_color().startsWith("#")) {
                        int[] colors = new int[2];
                        colors[0] = Color.parseColor(showAdData.getBg_color());
                        colors[1] = Color.parseColor("#00FFFFFF");
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        mBanner_img.setBackground(gradientDrawable);
                    }
                    if (!TextUtils.isEmpty(showAdData.getImg_src())) {
                        GlideApp.with(MyApplication.getInstance())
                                .load(showAdData.getImg_src())
                                .into(mBanner_img);
                    }
                    // Impressions are reported with type "2" only when the banner id differs from
                    // the last reported id. showAdDataId is updated right after the first report,
                    // so the cowork and answer blocks below find the ids equal and do not report
                    // again.
                    if (!showAdData.getId().equals(showAdDataId)) {
                        postBannerAction(showAdData.getId(), "2");
                    }
                    showAdDataId = showAdData.getId();
                    mBanner_img.setOnClickListener(bannerClickListener);

                    FrameLayout.LayoutParams lp_cowork = (FrameLayout.LayoutParams) mBanner_img_cowork.getLayoutParams();

                    mBanner_img_cowork.setVisibility(View.VISIBLE);
                    lp_container_cowork.height = containerHeight;
                    lp_cowork.height = bannerHeight;
                    mBanner_img_cowork.setLayoutParams(lp_cowork);
                    if (!TextUtils.isEmpty(showAdData.getBg_color()) && showAdData.getBg_color().startsWith("#")) {
                        int[] colors = new int[2];
                        colors[0] = Color.parseColor(showAdData.getBg_color());
                        colors[1] = Color.parseColor("#00FFFFFF");
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        mBanner_img_cowork.setBackground(gradientDrawable);
                    }
                    if (!TextUtils.isEmpty(showAdData.getImg_src())) {
                        GlideApp.with(MyApplication.getInstance())
                                .load(showAdData.getImg_src())
                                .into(mBanner_img_cowork);
                    }
                    if (!showAdData.getId().equals(showAdDataId)) {
                        postBannerAction(showAdData.getId(), "2");
                    }
                    showAdDataId = showAdData.getId();
                    mBanner_img_cowork.setOnClickListener(bannerClickListener);


                    FrameLayout.LayoutParams lp_answer = (FrameLayout.LayoutParams) mBanner_img_answer.getLayoutParams();

                    mBanner_img_answer.setVisibility(View.VISIBLE);
                    lp_container_Answer.height = containerHeight;
                    lp_answer.height = bannerHeight;
                    mBanner_img_answer.setLayoutParams(lp_answer);
                    if (!TextUtils.isEmpty(showAdData.getBg_color()) && showAdData.getBg_color().startsWith("#")) {
                        int[] colors = new int[2];
                        colors[0] = Color.parseColor(showAdData.getBg_color());
                        colors[1] = Color.parseColor("#00FFFFFF");
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        mBanner_img_answer.setBackground(gradientDrawable);
                    }
                    if (!TextUtils.isEmpty(showAdData.getImg_src())) {
                        GlideApp.with(MyApplication.getInstance())
                                .load(showAdData.getImg_src())
                                .into(mBanner_img_answer);
                    }
                    if (!showAdData.getId().equals(showAdDataId)) {
                        postBannerAction(showAdData.getId(), "2");
                    }
                    showAdDataId = showAdData.getId();
                    mBanner_img_answer.setOnClickListener(bannerClickListener);
                } else {
                    //无广告位
                    lp_container.height = (int) CommonUtils.dip2px(56);
                    // With no banner, each header container shrinks to 56dp, and each banner view
                    // is hidden with its click listener removed.
                    mBanner_img.setVisibility(View.GONE);
                    mBanner_img.setOnClickListener(null);

                    //协作列表
                    lp_container_cowork.height = (int) CommonUtils.dip2px(56);
                    mBanner_img_cowork.setVisibility(View.GONE);
                    mBanner_img_cowork.setOnClickListener(null);

                    lp_container_Answer.height = (int) CommonUtils.dip2px(56);
                    mBanner_img_answer.setVisibility(View.GONE);
                    mBanner_img_answer.setOnClickListener(null);
                }
                container.setLayoutParams(lp_container);
                containerCowork.setLayoutParams(lp_container_cowork);
                containerAnswer.setLayoutParams(lp_container_Answer);
                // The list for the active tab is fetched only after the banner layout is settled,
                // on success here and also on error below. This is how resetAndRefresh(true) and
                // onViewCreated load the list.
                if (currentType == LIST_TYPE_CREATE) {
                    getProjectList();
                } else if (currentType == LIST_TYPE_COWORK) {
                    getCoworkProjectList();
                } else {
                    getAnswerList("unfilled", "");
                    getAnswerList("filled", "");
                    getAnswerList("expired", "");
                }

            }

            @Override
            public void onError(AppError appError) {
                if (currentType == LIST_TYPE_CREATE) {
                    getProjectList();
                } else if (currentType == LIST_TYPE_COWORK) {
                    getCoworkProjectList();
                } else {
                    getAnswerList("unfilled", "");
                    getAnswerList("filled", "");
                    getAnswerList("expired", "");
                }
            }
        });

    }


    /**
     * Sends a banner action for an id; the click listener sends type "1" and getBanner sends "2"
     * for impressions. Success and error are both ignored.
     */
    private void postBannerAction(String mid, String type) {
        Api.postBannerAction(mid, type).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {

            }

            @Override
            public void onError(AppError appError) {

            }
        });
    }

    //刷新sessionId
    private void refreshSessionId() {
        // Requests a session refresh. Neither result is handled.
        Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
            }

            @Override
            public void onError(AppError appError) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started with LOGOUT_RESULT returns RESULT_OK, the login screen is
        // opened and the host activity is finished.
        if (requestCode == LOGOUT_RESULT && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Being sticky, this subscriber also receives the last ProjectListMessageEvent posted before
     * it registered. Only CREATE_FOLDER removes its sticky event, so other types remain stored in
     * EventBus and a later registration receives them again. Events are ignored while the fragment
     * is detached.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void receieveEvent(ProjectListMessageEvent event) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        switch (event.getType()) {

            case REFRESH_LIST_WITH_PULL_ANI:
                // Starts the pull animation, which runs onRefreshBegin and so refreshes banner,
                // space and list.
                mPtrFrameLayout.autoRefresh();

                break;
            case REFRESH_LIST:
                // On the answer tab all three filters are requested again and only the unfilled
                // reply redraws. Other tabs reload page 1 without requesting the banner or space
                // again.
                if(currentType == LIST_TYPE_ANSWER){
                    getAnswerList("unfilled", "",true);
                    getAnswerList("filled", "");
                    getAnswerList("expired", "");
                }else {
                    resetAndRefresh(false);
                }

                return;
            case REFRESH_ITEM:
                // 刷新单个item
                ProjectListResponseData.ResultBean data = event.getData();
                // Only the created-projects list is searched. The first item with the same id
                // takes the new status, status text and response count, and setData is called with
                // the same list so the rows redraw.
                if (data != null && resultBeans != null) {
                    for (ProjectListResponseData.ResultBean itemData : resultBeans) {
                        if (itemData.getId().equals(data.getId())) {
                            itemData.setStatus(data.getStatus());
                            itemData.setStatus_txt(data.getStatus_txt());
                            itemData.setRspd_count(data.getRspd_count());
                            break;
                        }
                    }
                }
                myprojectListAdapter.setData(resultBeans);
                break;

            case CREATE_FOLDER:
                // The sticky event is removed before acting, so registering again later does not
                // create the folder a second time.
                EventBus.getDefault().removeStickyEvent(event);
                //创建文件夹
                projectItemOperationManager.createFolder();
                break;
            case MOVE_SUCCESS:
                ((BaseActivity) getActivity()).show(getString(R.string.folder_move_success), true);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent event) {
        // Hides the host activity's progress indicator when a download event arrives, unless the
        // fragment is detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgress();
    }


    /**
     * The position indexes into the backing list of the active tab; on the answer tab the click
     * does nothing. The boolean tells the operation manager whether the item came from the cowork
     * list.
     */
    @Override
    public void onMoreClick(int position) {
        if (currentType == LIST_TYPE_CREATE) {
            projectItemOperationManager.showMoreSheet(resultBeans.get(position), false);
        } else if (currentType == LIST_TYPE_COWORK) {
            projectItemOperationManager.showMoreSheet(resultBeansCowork.get(position), true);
        }
    }

    /**
     * Looks up the item for the active tab and then shares it, either directly or after a server
     * permission check.
     */
    @Override
    public void onShareClick(int position) {
        ProjectListResponseData.ResultBean resultBean = null;
        if (currentType == LIST_TYPE_CREATE) {
            resultBean = resultBeans.get(position);
        } else if (currentType == LIST_TYPE_COWORK) {
            resultBean = resultBeansCowork.get(position);
        }
        if (resultBean == null) {
            return;
        }
        // In a space of type "2", members who are not admins need a server permission check before
        // sharing someone else's project. The cowork tab always checks. Sharing proceeds only from
        // onSucceed. An unknown space also needs the check.
        boolean hasMemberNoPermission = false;
        // For example, in a space of type "2" where the user is not an admin, sharing a
        // created-tab project whose creator id differs from the user's goes through the check; the
        // user's own project shares directly.
        if (currentSpace == null || (currentSpace.getSpace_type().equals("2") && !currentSpace.isAdmin())) {
            hasMemberNoPermission = true;
        }
        String userid = Caches.getString(CacheKey.USER_ID);
        // Ownership compares the cached user id with the item's creator id.
        boolean myProject = userid.equals(resultBean.getCreator_id());

        boolean myCreateNeedHttp = currentType == LIST_TYPE_CREATE && hasMemberNoPermission && !myProject;
        boolean coWorkNeedHttp = currentType == LIST_TYPE_COWORK;
        if (myCreateNeedHttp || coWorkNeedHttp) {
            // resultBean is assigned more than once above, so it is not effectively final and must
            // be copied before the anonymous callback can capture it. A reply that is missing or
            // has a status other than 1 cancels the share.
            ProjectListResponseData.ResultBean resultBeanFinal = resultBean;
            Api.coworkCheckPermission(resultBean.getId(), 2).execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData data) {
                    if (data == null || data.getStatusCode() != 1) {
                        return;
                    }
                    projectItemOperationManager.setShareClick(resultBeanFinal);
                }
            });
        } else {
            projectItemOperationManager.setShareClick(resultBean);
        }

    }

    /**
     * Dispatches a folder rename to the operation manager with the item from the active tab's
     * list. The answer tab does nothing.
     */
    @Override
    public void onFolderRenameClick(int position) {
        if (currentType == LIST_TYPE_CREATE) {
            projectItemOperationManager.reNameFolder(resultBeans.get(position));
        } else if (currentType == LIST_TYPE_COWORK) {
            projectItemOperationManager.reNameFolder(resultBeansCowork.get(position));
        }
    }

    /**
     * Same dispatch for folder deletion.
     */
    @Override
    public void onFolderDeleteClick(int position) {
        if (currentType == LIST_TYPE_CREATE) {
            projectItemOperationManager.deleteFolder(resultBeans.get(position));
        } else if (currentType == LIST_TYPE_COWORK) {
            projectItemOperationManager.deleteFolder(resultBeansCowork.get(position));
        }
    }

    /**
     * Every tab other than cowork reads the created-projects list. The item is posted as a
     * SHOW_FOLDER event for the home page to act on.
     */
    @Override
    public void onFolderDetailClick(int position) {
        ProjectListResponseData.ResultBean data;
        if (currentType == LIST_TYPE_COWORK) {
            data = resultBeansCowork.get(position);
        } else {
            data = resultBeans.get(position);
        }

        if (data == null) {
            return;
        }

        HomePageMessageEvent homePageMessageEvent = new HomePageMessageEvent(HomePageMessageEvent.Type.SHOW_FOLDER);
        homePageMessageEvent.setData(data);
        EventBus.getDefault().post(homePageMessageEvent);
    }




    /**
     * Builds a 200 ms animator that sets the search icon's alpha at each frame. The icon is set to
     * GONE when the value is exactly 0 and to VISIBLE otherwise, so the caller's from and to
     * values decide whether it fades in or out.
     */
    private ValueAnimator alphaAnimator(float from, float to) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(from, to);
        alphaAnimator.setDuration(200);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mSearch_img.setAlpha(value);
                if (value == 0) {
                    mSearch_img.setVisibility(View.GONE);
                } else {
                    mSearch_img.setVisibility(View.VISIBLE);
                }
            }
        });
        return alphaAnimator;


    }

    /**
     * Shared handler for the search icon, the search headers, the sort icon and the space label,
     * chosen by view id. The created and cowork headers come from the same layout, so both arrive
     * under search_rel.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.search_img:
                case R.id.search_rel:
                    //我创建的搜索
                    MobclickAgent.onEvent(getActivity(), "list_page_search_click");
                    // The search screen receives a cowork flag when the cowork tab is active, plus
                    // the on-screen x, y and width of the visible search box as extras, and opens
                    // with a fade transition.
                    intent.setClass(getActivity(), MyProjectSearchActivityV2.class);
                    if (currentType == LIST_TYPE_COWORK) {
                        intent.putExtra("is_out_cowork", true);
                    }
                    int[] location = new int[2];
                    RelativeLayout searchBox = currentType == LIST_TYPE_COWORK ? searchRelCowork : searchRel;
                    searchBox.getLocationOnScreen(location);//获取当前位置的坐标
                    intent.putExtra("x", location[0]);//把x、y坐标传递到搜索的Activity里面
                    intent.putExtra("y", location[1]);
                    intent.putExtra("width", searchBox.getWidth());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.search_rel_answer:
                    //我的回答搜索
                    MobclickAgent.onEvent(getActivity(), "list_page_search_click");
                    // The answer search also passes the current filter, so it opens for the same
                    // filter the list shows.
                    intent.setClass(getActivity(), MyAnswerSearchActivityV2.class);
                    int[] location1 = new int[2];
                    searchRelAnswer.getLocationOnScreen(location1);//获取当前位置的坐标
                    intent.putExtra("type", currentAnswerType);
                    intent.putExtra("x", location1[0]);//把x、y坐标传递到搜索的Activity里面
                    intent.putExtra("y", location1[1]);
                    intent.putExtra("width", searchRelAnswer.getWidth());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.order_img:
                    // Each project tab has its own popup and order field. Picking an order stores
                    // it and calls resetAndRefresh(false), which fetches page 1 with the new
                    // order. The answer tab has no sort popup.
                    if (currentType == LIST_TYPE_CREATE) {
                        //我创建的
                        ProjectOrderPopUpWindow popWindow = new ProjectOrderPopUpWindow(getActivity(), (int) CommonUtils.dip2px(170), LinearLayout.LayoutParams.WRAP_CONTENT);
                        popWindow.setCurrent(currentOrder);
                        popWindow.setOnOrderSelectListener(result -> {
                            currentOrder = result;
                            resetAndRefresh(false);
                        });
                        LayoutGravity layoutGravity = new LayoutGravity(1);
                        popWindow.showBashOfAnchor(order_img, layoutGravity, 0, -(int) CommonUtils.dip2px(4));
                    } else if (currentType == LIST_TYPE_COWORK) {
                        CoworkProjectOrderPopUpWindow popWindow = new CoworkProjectOrderPopUpWindow(getActivity(), (int) CommonUtils.dip2px(170), LinearLayout.LayoutParams.WRAP_CONTENT);
                        popWindow.setCurrent(currentOrderCowork);
                        popWindow.setOnOrderSelectListener(new CoworkProjectOrderPopUpWindow.OnOrderSelectListener() {
                            @Override
                            public void onSelect(int result) {
                                currentOrderCowork = result;
                                resetAndRefresh(false);
                            }
                        });
                        LayoutGravity layoutGravity = new LayoutGravity(1);
                        popWindow.showBashOfAnchor(order_img, layoutGravity, 0, -(int) CommonUtils.dip2px(4));
                    }

                    break;
                case R.id.spaceTextView:
                    if (spaceDataList == null) {
                        return;
                    }
                    // The popup marks the current space by matching entId. It defaults to the
                    // first entry when nothing matches.
                    int currentPosition = 0;
                    for (int i = 0; i < spaceDataList.size(); i++) {
                        if (spaceDataList.get(i).getEntId().equals(currentSpace.getEntId())) {
                            currentPosition = i;
                            break;
                        }
                    }
                    SpacePopUpWindow popWindow = new SpacePopUpWindow(getActivity(), (int) CommonUtils.dip2px(150), LinearLayout.LayoutParams.WRAP_CONTENT);
                    popWindow.refreshData(spaceDataList, currentPosition);
                    popWindow.setOnSpaceSelectListener(new SpacePopUpWindow.OnSpaceSelectListener() {
                        @Override
                        public void onSelect(SpaceData spaceData) {
                            // The local state changes only after the server accepts the switch.
                            // The space is then saved, both adapters refresh their member data,
                            // the label updates, and a full refresh with banner and space runs.
                            Api.changeSpace(spaceData.getEntId()).execute(new Response<ResponseData>(ResponseData.class) {
                                @Override
                                public void onSucceed(ResponseData data) {
                                    Hawk.put("selected_space", spaceData);
                                    currentSpace = spaceData;
                                    myprojectListAdapter.refreshEntMember();
                                    coworkProjectListAdapter.refreshEntMember();
                                    refreshCurrentSpace();
                                    resetAndRefresh(true);
                                }
                            });
                        }
                    });
                    LayoutGravity layoutGravity = new LayoutGravity(1);
                    popWindow.showBashOfAnchor(spaceTextView, layoutGravity, 0, -(int) CommonUtils.dip2px(4));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports the click with type "1" and then routes by href_to. For a library-detail path, the
     * segment after the marker up to the next slash is the template id; for example,
     * ".../m/lib_detail/abc/x" gives "abc". Topic paths work the same way and also pass the full
     * link. Paths starting with "pages/" or "/pages/" open a mini program with the banner's app
     * id.
     */
    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            postBannerAction(showAdData.getId(), "1");
            MobclickAgent.onEvent(getActivity(), "list_page_banner_click");
            if (showAdData.getHref_to().contains("/m/lib_detail/")) {
                String[] split = showAdData.getHref_to().split("/m/lib_detail/");
                ActivityHelper.jump2Template(requireActivity(), split[1].split("/")[0]);
            } else if (showAdData.getHref_to().contains("/m/topic/")) {
                String[] split = showAdData.getHref_to().split("/m/topic/");
                ActivityHelper.jump2Topic(requireActivity(), split[1].split("/")[0], showAdData.getHref_to());
            } else if (showAdData.getHref_to().startsWith("pages/") || showAdData.getHref_to().startsWith("/pages/")) {
                String wxId = showAdData.getWx_mini_app_id();
                String url = showAdData.getHref_to();
                ActivityHelper.jump2WxMiniProgram(requireActivity(), wxId, url);
            } else {

                // Any other link opens the in-app web page. Sharing is enabled only when a share
                // title exists, and that title is used; otherwise a fixed default title is shown.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    boolean shareable = !TextUtils.isEmpty(showAdData.getShare_title());
                    intent.putExtra("title", shareable ? showAdData.getShare_title() : "问卷网");
                    intent.putExtra("share", shareable);
                    intent.putExtra("theme", "white");
                    intent.putExtra("url_tag", showAdData.getHref_to());
                    intent.putExtra("show_navi", true);
                    intent.putExtra("need_title", false);
                    getActivity().startActivity(intent);
                }
            }
        }
    };
}
