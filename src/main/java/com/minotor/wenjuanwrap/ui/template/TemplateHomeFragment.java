/*
 * Builds and refreshes the home tab list: a fixed header of banner, search, scene and project rows
 * followed by topic rows, each filled by its own network call. A full refresh starts with the
 * topic request; its callback rebuilds homeDataList, hands it to the adapter, then fires the
 * search-text, scene, banner (only with a cached login token) and project requests, and each
 * callback updates its own section through the adapter. The project path resolves the current
 * space to decide whether the listing is enterprise-limited, trims it to six projects, attaches
 * roles and response counts, then appends marker items and ends the pull-to-refresh animation. A
 * sticky event bus message, or the static flag checked in onResume, triggers a project-only
 * refresh, and scrolling fades the status bar colour.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AdResponseData;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ProjectCountResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectListV3ResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectRoleResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SceneListResponseData;
import com.minotor.wenjuanwrap.network.data.SearchTextResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceResponseData;
import com.minotor.wenjuanwrap.network.data.TopicInfo;
import com.minotor.wenjuanwrap.network.data.TopicResponseData;
import com.minotor.wenjuanwrap.ui.ActivityHelper;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.HomeListItem;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeClickListener;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeListAdapterV3;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.WrapContentLinearLayoutManager;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateHomeFragment extends Fragment {
    public static final String TAB_KEY_HOME = "tab_key_home";
    public static final String CHOOSE_TAG = "choose_str";

    private SmartRefreshLayout refreshLayout;


    private RecyclerView recyclerView;

    /**
     * Banner currently shown; set only by the banner callback and read by the banner click
     * handler.
     */
    private AdResponseData.Data showAdData;
    /**
     * Id of the last banner reported with action "2", so a report is sent only when the shown
     * banner changes between refreshes.
     */
    private String showAdDataId;

    private String searchText;
    /**
     * Also published to TempConstants.sceneDataList when the scene request succeeds.
     */
    private List<SceneData> sceneDataList;
    /**
     * Up to six projects plus marker entries of list type 1 and 2; the role and count callbacks
     * mutate these entries in place before the list is pushed to the adapter.
     */
    private List<ProjectV3> projectV3List;
    private TemplateHomeListAdapterV3 dataAdapter;
    /**
     * Rows in the same order as handed to the adapter; onMoreClick indexes it by adapter position,
     * so the two must stay in step.
     */
    private List<HomeListItem> homeDataList = new ArrayList<>();

    public TemplateHomeFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page tracking runs on creation; onHiddenChanged repeats it each time the tab is shown
        // again.
        MTrack.getInstance().resume("homepage","首页");
        MobclickAgent.onEvent(getActivity(),"home_page_view");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The status bar colour is only set when hosted by HomeActivity.
        if(getActivity() instanceof HomeActivity){
            ((BaseActivity)getActivity()).setStatusBar(getResources().getColor(R.color.colorPrimary));
        }
        View view = inflater.inflate(R.layout.template_home_fragment_layout_v2,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The guard prevents a second registration when the view is recreated for the same
        // instance, since unregistering happens only in onDestroy and EventBus throws on duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).setStatusBarHidden(false);
        }
        // Every view creation runs a full refresh, header rows included.
        refreshData(false);
    }

    @Override
    public void onDestroy() {

        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * True skips the topic request and header rebuild and reloads only the project section; false
     * runs the whole chain, which itself ends in refreshProjectList.
     */
    private void refreshData(boolean projectListOnly){
        if(!projectListOnly){
            getTopicList();
        }else{
            refreshProjectList();
        }
    }

    private void refreshProjectList(){

        // No cached token is treated as logged out: the list is emptied and pushed, or null is
        // pushed if no list was ever loaded, and the refresh ends without a request.
        if (TextUtils.isEmpty(Caches.getString(CacheKey.JWT_TOKEN))) {
            if(projectV3List != null){
                projectV3List.clear();
            }
            dataAdapter.refreshProjectList(projectV3List);
            stopRefreshing();
        } else {
            // The locally cached space is used when present; only when it is absent is the server
            // asked, and its answer is stored under "selected_space".
            CurrentSpaceData currentSpaceData = CommonUtils.getCurrentSpaceFromLocal();
            if(currentSpaceData == null){
                Api.getCurrentSpace().execute(new Response<SpaceResponseData>(SpaceResponseData.class) {
                    @Override
                    public void onSucceed(SpaceResponseData responseData) {

                        boolean enterpriseLimited = false;
                        if(responseData != null && responseData.getData() != null){

                            CurrentSpaceData data = responseData.getData();
                            Hawk.put("selected_space",data);
                            // Listing is enterprise-limited when the space type is "2" and the
                            // user is not admin; for example type "2" with isAdmin false gives
                            // true, type "1" gives false.
                            enterpriseLimited = data != null && "2".equals(data.getSpaceType()) && !data.isAdmin();
                        }
                        getProjectList(enterpriseLimited);
                    }

                    @Override
                    public void onError(AppError appError) {
                        super.onError(appError);
                        // A failed space lookup falls back to the unrestricted listing.
                        getProjectList(false);
                    }
                });
            }else{
                boolean enterpriseLimited = "2".equals(currentSpaceData.getSpaceType()) && !currentSpaceData.isAdmin();
                getProjectList(enterpriseLimited);
            }
        }
    }

    /**
     * Loads the search placeholder; only a status code of 1 with data updates the adapter, and
     * there is no onError override here.
     */
    private void getSearchText(){

        Api.getSearchPlaceHolder().execute(new Response<SearchTextResponseData>(SearchTextResponseData.class) {

            @Override
            public void onSucceed(SearchTextResponseData responseData) {

                if(responseData != null){
                    if(responseData.getStatusCode() == 1){
                        if(responseData.getData() != null){
                            // Kept so onSearchClick can pass it to the search screen.
                            searchText = responseData.getData().getDefault_keyword();
                            dataAdapter.refreshSearchText(searchText,responseData.getData().getTemplateCount());
                        }
                    }
                }
            }
        });
    }

    private void getTopicList() {

        Api.getTopicList().execute(new Response<TopicResponseData>(TopicResponseData.class) {

            @Override
            public void onSucceed(TopicResponseData responseData) {

                List<HomeListItem> topicList = new ArrayList<>();
                if (responseData != null) {
                    if (responseData.getData() != null && responseData.getData().size() > 0) {

                        // The shared topic selection map is cleared only when a non-empty topic
                        // list arrives.
                        TempConstants.topicSelectedMap.clear();
                        for (int i = 0; i < responseData.getData().size(); i++) {
                            TopicInfo topicInfo = responseData.getData().get(i);
                            // Each topic becomes a row of type 5, appended after the four header
                            // rows.
                            HomeListItem topicItem = new HomeListItem(5);
                            topicItem.setTopicInfo(topicInfo);
                            topicList.add(topicItem);
                        }
                    }
                }
                // Success, even with no topics, and failure both continue to afterTopicRefreshed,
                // so the header sections and other requests still load when topics fail.
                afterTopicRefreshed(topicList);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);

                afterTopicRefreshed(null);
            }
        });
    }

    /**
     * Rebuilds rows in a fixed order: banner (4), search (1), scene (2), project (3), then topics;
     * with three topics the list has seven rows and topics sit at positions 4 to 6.
     */
    private void afterTopicRefreshed(List<HomeListItem> topicListItem){
        if(homeDataList == null){
            homeDataList = new ArrayList<>();
        }else{
            homeDataList.clear();
        }

        HomeListItem bannerItem = new HomeListItem(4);
        homeDataList.add(bannerItem);

        HomeListItem searchItem = new HomeListItem(1);
        homeDataList.add(searchItem);

        HomeListItem sceneItem = new HomeListItem(2);
        homeDataList.add(sceneItem);

        HomeListItem projectItem = new HomeListItem(3);
        homeDataList.add(projectItem);

        if(topicListItem != null && topicListItem.size() > 0){
            homeDataList.addAll(topicListItem);
        }

        // Rows are handed over before the section requests start; each later callback fills its
        // section through the adapter.
        dataAdapter.refreshData(homeDataList);
        getSearchText();
        getSceneList();
        // Banners are requested only when a login token is cached.
        if(!TextUtils.isEmpty(Caches.getString(CacheKey.JWT_TOKEN))){
            getBanner();
        }
        // Every branch of the project path ends in stopRefreshing or notifyProjectList, which is
        // what ends the pull-to-refresh animation.
        refreshProjectList();
    }

    /**
     * Scene list callback checks dataAdapter for null before updating; failures are not handled
     * here.
     */
    private void getSceneList(){
        Api.getHomeSceneList().execute(new Response<SceneListResponseData>(SceneListResponseData.class) {
            @Override
            public void onSucceed(SceneListResponseData responseData) {

                if(responseData != null && responseData.getSceneList() != null){
                    sceneDataList = responseData.getSceneList();
                    TempConstants.sceneDataList = sceneDataList;
                    if(dataAdapter != null){
                        dataAdapter.refreshSceneList(sceneDataList);
                    }
                }
            }
        });
    }

    /**
     * Requests the home projects, then chains role and count requests before notifyProjectList;
     * the flag selects the enterprise-limited listing.
     */
    private void getProjectList(boolean enterpriseLimited){

        Api.getHomeProjectList(enterpriseLimited).execute(new Response<ProjectListV3ResponseData>(ProjectListV3ResponseData.class) {
            @Override
            public void onSucceed(ProjectListV3ResponseData responseData) {

                if(responseData != null && responseData.getProjectList() != null){
                    projectV3List = responseData.getProjectList();

                    // Computed from the full received list, before trimming to six.
                    TempConstants.hasCreatedProject = projectV3List != null && projectV3List.size() > 0;

                    if(projectV3List == null){
                        projectV3List = new ArrayList<>();
                    }
                    boolean hasMore = false;
                    // For example nine projects become the first six with hasMore true; subList
                    // returns a view of the received list, and marker items added later go through
                    // that view.
                    if(projectV3List.size() > 6){
                        projectV3List = projectV3List.subList(0,6);
                        hasMore = true;
                    }
                    // Joins non-empty ids with commas, e.g. ids "a" and "b" give "a,b" once the
                    // trailing comma is removed; entries with empty ids are skipped.
                    StringBuilder projectIdBuilder = new StringBuilder();
                    StringBuilder shortIdBuilder = new StringBuilder();
                    if(!projectV3List.isEmpty()){
                        for(ProjectV3 project : projectV3List){
                            if(!TextUtils.isEmpty(project.getId())){
                                projectIdBuilder.append(project.getId()).append(",");
                            }

                            if(!TextUtils.isEmpty(project.getShort_id())){
                                shortIdBuilder.append(project.getShort_id()).append(",");
                            }
                        }
                        if(projectIdBuilder.length() > 0){
                            projectIdBuilder.deleteCharAt(projectIdBuilder.length() - 1);
                        }

                        if(shortIdBuilder.length() > 0){
                            shortIdBuilder.deleteCharAt(shortIdBuilder.length() - 1);
                        }

                        if(!projectIdBuilder.toString().isEmpty()){
                            // Copied because hasMore is reassigned above, and the anonymous
                            // callback can only capture an effectively final local.
                            boolean finalHasMore = hasMore;
                            // Either outcome of the role request proceeds to the count request, so
                            // a failure only leaves entRole unset.
                            Api.getProjectRole(projectIdBuilder.toString(),false,null).execute(new Response<ProjectRoleResponseData>(ProjectRoleResponseData.class) {
                                @Override
                                public void onSucceed(ProjectRoleResponseData responseData) {

                                    if(responseData != null && responseData.getData() != null && responseData.getData().getRoleMap() != null){
                                        for(ProjectV3 project : projectV3List){
                                            if(!TextUtils.isEmpty(project.getId())){
                                                // An id absent from the role map sets the role to
                                                // null.
                                                String roleName = responseData.getData().getRoleMap().get(project.getId());
                                                project.setEntRole(roleName);
                                            }
                                        }
                                    }
                                    getProjectCount(shortIdBuilder.toString(), finalHasMore);
                                }

                                @Override
                                public void onError(AppError error) {
                                    super.onError(error);
                                    getProjectCount(shortIdBuilder.toString(), finalHasMore);
                                }
                            });
                        }else{
                            // With no project ids, the role and count requests are skipped.
                            notifyProjectList(hasMore);
                        }
                    }else{
                        notifyProjectList(hasMore);
                    }
                }else{
                    // A null response or list only ends the refresh; the adapter keeps its
                    // previous project list.
                    stopRefreshing();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                stopRefreshing();
            }
        });
    }

    /**
     * Ends the pull animation and hides the host activity's progress indicator, each guarded
     * against a missing view or non-BaseActivity host.
     */
    private void stopRefreshing(){
        if(refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).hideProgress();
        }
    }

    /**
     * Fetches response counts for the comma-joined short ids; an empty string skips the request,
     * and both outcomes end in notifyProjectList.
     */
    private void getProjectCount(String shortIds, boolean hasMore){

        if(!shortIds.isEmpty()){
            Api.getProjectCount(shortIds).execute(new Response<ProjectCountResponseData>(ProjectCountResponseData.class) {
                @Override
                public void onSucceed(ProjectCountResponseData responseData) {

                    if(responseData != null && responseData.getCountMap() != null){
                        for(ProjectV3 project : projectV3List){

                            if(!TextUtils.isEmpty(project.getShort_id())){
                                Integer count = responseData.getCountMap().get(project.getShort_id());
                                // Projects with no entry in the count map keep their existing
                                // response count.
                                if(count != null){
                                    project.setRspd_count(count);
                                }
                            }
                        }
                    }
                    notifyProjectList(hasMore);
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    notifyProjectList(hasMore);
                }
            });
        }else{
            notifyProjectList(hasMore);
        }
    }

    /**
     * Adds one type-1 marker and, when hasMore, one type-2 footer, scanning first so a repeated
     * call on the same list adds no duplicates; six projects with hasMore end as eight entries.
     * Callers only reach this after projectV3List has been assigned.
     */
    private void notifyProjectList(boolean hasMore){
        boolean hasProjectItem = false;
        boolean hasMoreItem = false;
        for(ProjectV3 projectV3 : projectV3List){
            if(projectV3.getListType() == 1)hasProjectItem = true;
            if(projectV3.getListType() == 2)hasMoreItem = true;
        }
        if(!hasProjectItem){
            ProjectV3 projectItem = new ProjectV3();
            projectItem.setListType(1);
            projectV3List.add(projectItem);
        }
        if(hasMore && !hasMoreItem){
            ProjectV3 footerItem = new ProjectV3();
            footerItem.setListType(2);
            projectV3List.add(footerItem);
        }
        // hasMore is passed separately from the footer entry added above.
        dataAdapter.setHasMore(hasMore);
        dataAdapter.refreshProjectList(projectV3List);

        // Same ending as stopRefreshing, run after the adapter has the new list.
        if(refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).hideProgress();
        }
    }

    /**
     * Showing the tab again through hide/show re-tracks the page, restores the status bar and runs
     * a full refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.d("dhytest","template hidden changed : " + (hidden ? "true" : "false"));
        if(!hidden){
            MTrack.getInstance().resume("homepage","首页");
            MobclickAgent.onEvent(getActivity(),"home_page_view");
            if(getActivity() instanceof HomeActivity){
                ((HomeActivity)getActivity()).setStatusBarHidden(false);
                ((BaseActivity)getActivity()).setStatusBar(getResources().getColor(R.color.colorPrimary));
            }
            refreshData(false);
        }
    }

    /**
     * Rotates banners across refreshes: the id stored in the cache picks the next entry. With [A,
     * B, C] and B stored, C is shown and stored; with C stored the index passes the end and A is
     * shown; an unknown or missing stored id shows A.
     */
    private void getBanner(){

        String mId = Caches.getString(CacheKey.HAWKEYE_MID);
        Api.getBannerInfo(mId).execute(new Response<AdResponseData>(AdResponseData.class) {
            @Override
            public void onSucceed(AdResponseData responseData) {
                // A status code other than 1 leaves showAdData unchanged, so the previous banner
                // is pushed again below.
                if(responseData != null && responseData.getStatusCode() == 1){
                    List<AdResponseData.Data> bannerData = responseData.getData();
                    if(bannerData != null && bannerData.size() > 0){
                        String storeBannerId = Caches.getString(CacheKey.BANNER_ID);
                        List<AdResponseData.Data> showList = responseData.getData();

                        AdResponseData.Data showBanner = showList.get(0);
                        if(!TextUtils.isEmpty(storeBannerId)){
                            int index = -1;
                            for(int i = 0; i < showList.size(); i++){
                                AdResponseData.Data adData = showList.get(i);
                                if(adData.getId().equals(storeBannerId)){
                                    index = i;
                                    break;
                                }
                            }

                            if(index == -1){
                                showAdData = showBanner;
                                Caches.put(CacheKey.BANNER_ID,showAdData.getId());
                            }else{
                                index += 1;
                                if(index >= showList.size()){
                                    showAdData = showBanner;
                                    Caches.put(CacheKey.BANNER_ID,showAdData.getId());
                                }else{
                                    showAdData = showList.get(index);
                                    Caches.put(CacheKey.BANNER_ID,showAdData.getId());
                                }
                            }
                        }else{
                            showAdData = showBanner;
                            Caches.put(CacheKey.BANNER_ID,showAdData.getId());
                        }
                    }else{
                        // An empty list clears the banner and stores an empty id, so the next
                        // rotation starts from the first entry.
                        showAdData = null;
                        Caches.put(CacheKey.BANNER_ID,"");
                    }
                }
                // Reported with action "2" only when the id differs from the last reported one, so
                // redisplaying the same banner does not report again.
                if(showAdData != null && !showAdData.getId().equals(showAdDataId)){
                    postBannerAction(showAdData.getId(),"2");
                }
                if(showAdData != null){
                    showAdDataId = showAdData.getId();
                }
                dataAdapter.refreshBanner(showAdData);
            }

            // Banner failures are ignored and the adapter is not updated.
            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Sends a banner action and ignores the result; "2" is sent when a new banner is shown and "1"
     * on click.
     */
    private void postBannerAction(String adId,String action){
        Api.postBannerAction(adId,action).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onError(AppError error) {

            }

            @Override
            public void onSucceed(ResponseData responseData) {

            }
        });
    }

    /**
     * Wires pull-to-refresh, the list, click handlers and the scroll listener; it runs in
     * onCreateView, before onViewCreated starts the first refresh, so callbacks find dataAdapter
     * set.
     */
    private void bindViews(View parentView){

        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        // Load-more is disabled; pulling down runs a full refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                refreshData(false);
            }
        });

        recyclerView = parentView.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(parentView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataAdapter = new TemplateHomeListAdapterV3(parentView.getContext());
        recyclerView.setAdapter(dataAdapter);

        dataAdapter.setHomeClickListener(new TemplateHomeClickListener() {
            @Override
            public void onBannerClick() {
                // Routes on the banner's link: for ".../m/lib_detail/123/x" the text after the
                // marker is "123/x" and the template id is "123"; topic links take their domain
                // suffix the same way; "pages/" links open a WeChat mini program; anything else
                // opens the web activity.
                if (getActivity() != null) {

                    postBannerAction(showAdData.getId(),"1");
                    MobclickAgent.onEvent(getActivity(), "list_page_banner_click");
                    if (showAdData.getHref_to().contains("/m/lib_detail/")) {//跳转模板库
                        String[] array = showAdData.getHref_to().split("/m/lib_detail/");
                        String templateId = array[1].split("/")[0];
                        ActivityHelper.jump2Template(requireActivity(), templateId);

                    }else if(showAdData.getHref_to().contains("/m/topic/")){//跳转topic详情
                        String[] array = showAdData.getHref_to().split("/m/topic/");
                        String domainSuffix = array[1].split("/")[0];
                        ActivityHelper.jump2Topic(requireActivity(), domainSuffix,showAdData.getHref_to());
                    }else if(showAdData.getHref_to().startsWith("pages/") || showAdData.getHref_to().startsWith("/pages/")){

                        String appId = showAdData.getWx_mini_app_id();
                        String path = showAdData.getHref_to();

                        ActivityHelper.jump2WxMiniProgram(requireActivity(), appId, path);
                    } else {
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        // Sharing is enabled only when the banner has a share title, which then
                        // also becomes the page title.
                        boolean share = !TextUtils.isEmpty(showAdData.getShare_title());
                        intent.putExtra("title", share ? showAdData.getShare_title() : "问卷网");
                        intent.putExtra("share", share);
                        intent.putExtra("theme", "white");
                        intent.putExtra("url_tag", showAdData.getHref_to());
                        intent.putExtra("need_title", false);
                        getActivity().startActivity(intent);
                    }
                }
            }

            @Override
            public void onSearchClick() {

                if(getActivity() != null){
                    MobclickAgent.onEvent(getActivity(),"home_page_search");
                    Intent intent = new Intent(getActivity(),ModelSearchActivity.class);
                    // Passes the current placeholder so the search screen starts with it.
                    intent.putExtra("search_text",searchText);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            }

            @Override
            public void goWenWenAi() {
                if (getActivity() != null) {
                    // Opens the AI page from the home AI URL with fixed client query parameters.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AIWebActivity.class);
                    intent.putExtra("url_tag", Api.getHomeAIUrl());
                    intent.putExtra("add_param", "client=android&from=android&build_version=118");
                    intent.putExtra("theme", "white");
                    startActivity(intent);
                }
            }

            @Override
            public void onMoreClick(int position) {

                // Positions are adapter rows; only topic rows carry topic info, and the bounds
                // check keeps a stale position from indexing outside homeDataList.
                if(getActivity() != null && position >= 0 && position < homeDataList.size()){
                    TopicInfo topicInfo = homeDataList.get(position).getTopicInfo();
                    if(topicInfo != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommonWebActivity.class);
                        // Topic URL is the base URL plus "/m/topic/" and the topic's domain
                        // suffix.
                        intent.putExtra("url_tag", Api.getBaseUrl() + "/m/topic/" + topicInfo.getDomain_suffix());
                        intent.putExtra("add_param", "client=android&from=android&build_version=118");
                        intent.putExtra("title",topicInfo.getTitle());
                        intent.putExtra("share",true);
                        intent.putExtra("theme", "white");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onTemplateClick(TemplateBean templateBean) {

                if(getActivity() != null){
                    Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                    intent.putExtra("projectionId", templateBean.getProject_id());
                    String sceneType = templateBean.getScene_type();
                    // An empty scene type falls back to the template's project type.
                    if(TextUtils.isEmpty(sceneType)){
                        sceneType = templateBean.getProjType();
                    }
                    intent.putExtra("scene_type", sceneType);
                    intent.putExtra("p_title", templateBean.getTitle());
                    intent.putExtra("wj_data", templateBean.getId());
                    startActivity(intent);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of signed vertical scroll, so scrolling back reduces it.
            private int deltaTotal = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                deltaTotal+=dy;
                // Opacity drops from 255 to 0 over the first 180dp of scroll; if 180dp is 540px
                // and deltaTotal is 270, the ratio gives 127.5, so alpha is 127.5.
                float alpha = 255 - Math.max(0, Math.min(255, deltaTotal * 255f / CommonUtils.dip2px(180f)));

                if (getActivity() instanceof BaseActivity) {
                    // Rounded alpha becomes two hex digits, e.g. 128 gives "80" and 10 gives "a"
                    // padded to "0a", forming an #AARRGGBB colour; the flag is true once alpha
                    // falls below 127.5.
                    String colorStr = Integer.toHexString(Math.round(alpha));
                    if(colorStr.length() < 2)colorStr = "0" + colorStr;
                    ((BaseActivity) getActivity()).setStatusBar(Color.parseColor("#" + colorStr + "2672FF"),alpha < (255 / 2f));
                }
            }
        });
    }

    /**
     * Sticky, so an event posted before registration is still delivered; removing it makes it
     * handled once rather than redelivered on the next registration. Only REFRESH_LIST is acted
     * on, as a project-only refresh, and only while attached.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveEvent(ProjectListMessageEvent event){

        EventBus.getDefault().removeStickyEvent(event);
        if(isAdded() && getActivity() != null){

            switch (event.getType()){
                case REFRESH_LIST:
                    refreshData(true);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("dhytest", "template onresume , refreshProjectList " + (TempConstants.refreshProjectList ? "true" : "false"));

        // The static flag set outside this fragment is turned into a refresh event and then
        // cleared, so one request yields one project refresh.
        if(TempConstants.refreshProjectList){

            EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));
            TempConstants.refreshProjectList = false;
        }
    }
}
