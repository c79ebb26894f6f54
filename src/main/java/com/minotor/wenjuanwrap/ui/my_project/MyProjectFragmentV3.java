/*
 * Hosts a screen with a side drawer and four tabbed child list fragments in a ViewPager2, plus
 * search, filter and pull-to-refresh controls. Once the view exists it fetches the space list,
 * then the current space, updates the drawer selection and the first tab's label, and then asks
 * the selected child to refresh; every error path in that chain also ends in a child refresh. Tab
 * changes, filter results from FilterDialog, EventBus messages and folder creation all end in
 * onRefresh on the child at the selected tab position. The activity-scoped ParentViewModel carries
 * the filter label state, the unanswered-item dot, a flag that opens the drawer and whether
 * switching spaces is allowed.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.DownloadMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.network.data.SpaceListResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.DrawerAdapter;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildBaseFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildCoworkFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildMyAnswerFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildMyProjectFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildQuickAccessFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ParentViewModel;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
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

public class MyProjectFragmentV3 extends Fragment implements View.OnClickListener {

    /**
     * Indexed in step with tab positions: the pager adapter, the tab titles and every
     * selected-position lookup read from it, so the four entries must stay in page order. The last
     * entry's tab hides the filter control and carries the unanswered dot.
     */
    private List<ChildBaseFragment> childFragmentList = new ArrayList<>();
    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private TextView filterTextView, menuTextView;
    private ImageView searchImageView, searchImageView2;
    private SmartRefreshLayout refreshLayout;
    private TabLayoutMediator mediator;

    private DrawerAdapter drawerAdapter;
    private RecyclerView menuRecyclerView;

    /**
     * Stays null until getSpaceList succeeds with a list. It must be set before getCurrentSpace
     * runs, because that method reads its size directly.
     */
    private List<SpaceData> spaceDataList = null;
    /**
     * Seeded from the local cache in onViewCreated and replaced by each successful current-space
     * response. The filter screen's is_ent and is_admin extras are read from it.
     */
    private CurrentSpaceData currentSpace;

    private DrawerLayout drawerLayout;

    private final int REQUEST_CODE_FILTER = 1000;
    private ParentViewModel parentViewModel;
    /**
     * Skips the reload only on the first onPageSelected call, because the request chain started in
     * onViewCreated already refreshes the selected child. Every later page selection reloads the
     * newly selected child.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page-view tracking; onHiddenChanged repeats the same two calls when the fragment is
        // shown again.
        if(MTrack.getInstance()!=null){
            MTrack.getInstance().resume("list", "项目");
        }
        MobclickAgent.onEvent(getActivity(), "list_page_view");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The white status bar is applied only when the host is HomeActivity.
        if (getActivity() instanceof HomeActivity){
            ((BaseActivity)getActivity()).setStatusBar(Color.WHITE);
        }
        View view = inflater.inflate(R.layout.fragment_my_project_v3, container, false);
        menuTextView = view.findViewById(R.id.menuTextView);
        menuTextView.setOnClickListener(this);
        bindMenuView(view);

        searchImageView = view.findViewById(R.id.searchImageView);
        searchImageView2 = view.findViewById(R.id.searchImageView2);
        searchImageView.setOnClickListener(this);
        searchImageView2.setOnClickListener(this);

        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        // The second search icon is visible only while the app bar is collapsed, so search stays
        // reachable after the header scrolls away.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    searchImageView2.setVisibility(View.VISIBLE);
                } else {
                    searchImageView2.setVisibility(View.GONE);
                }
            }
        });

        filterTextView = view.findViewById(R.id.filterTextView);
        filterTextView.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager2 = view.findViewById(R.id.viewPager2);

        if (getActivity() != null) {
            // Scoped to the activity, so the child fragments can share the same ViewModel
            // instance. The observers are bound to the view lifecycle and stop when the view is
            // destroyed.
            parentViewModel = new ViewModelProvider(getActivity()).get(ParentViewModel.class);
            parentViewModel.getShowSpaceTipLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        if (drawerLayout != null) {
                            drawerLayout.open();
                        }
                    }
                }
            });
            parentViewModel.getFilterResultLiveData().observe(getViewLifecycleOwner(), new Observer<ProjectFilterResult>() {
                @Override
                public void onChanged(ProjectFilterResult projectFilterResult) {
                    // A filtered state uses darker text (#666666) than the default (#999999);
                    // onDrawerItemChanged resets to the same default text and colour.
                    if (projectFilterResult.isFiltered()) {
                        filterTextView.setText(R.string.filtered);
                        filterTextView.setTextColor(Color.parseColor("#666666"));
                    } else {
                        filterTextView.setText(R.string.filter);
                        filterTextView.setTextColor(Color.parseColor("#999999"));
                    }
                }
            });
        }


        // Runs after parentViewModel is assigned, because initTabAndViewPager registers the dot
        // observer only when the ViewModel is non-null.
        initTabAndViewPager();

        // A pull restarts the whole chain (space list, then current space, then child refresh)
        // rather than only the visible child.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getSpaceList();
            }
        });

        // Only pull-down refresh is used; the paging footer is switched off.
        refreshLayout.setEnableLoadMore(false);

        return view;
    }

    /**
     * Sets up the drawer's space list. A click that changes the space clears every filter and
     * re-fetches the current space.
     */
    private void bindMenuView(View view) {
        drawerLayout = view.findViewById(R.id.drawerLayout);

        menuRecyclerView = view.findViewById(R.id.menuRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        menuRecyclerView.setLayoutManager(manager);
        drawerAdapter = new DrawerAdapter(getContext(), new DrawerAdapter.DrawerItemClickListener() {
            @Override
            public void closeDrawer() {
                drawerLayout.close();
            }

            @Override
            public void onDrawerItemChanged(SpaceData spaceData) {
                drawerLayout.close();
                Constants.projectFilterResultMap.clear();
                for (ChildBaseFragment fragment : childFragmentList) {
                    fragment.resetFilterResult();
                }
                filterTextView.setText(R.string.filter);
                filterTextView.setTextColor(Color.parseColor("#999999"));
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress();
                }
                getCurrentSpace();
            }
        });
        menuRecyclerView.setAdapter(drawerAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setStatusBarHidden(false);
        }
        // The guard prevents a second registration when the view is recreated on the same
        // instance, which EventBus rejects with an exception. Unregistering happens in onDestroy,
        // so the registration spans the fragment's life, not its view's. Because receiveEvent is
        // sticky, registering also delivers any pending ProjectListMessageEvent at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached space is used until the server's current space arrives.
        currentSpace = CommonUtils.getCurrentSpaceFromLocal();
        getSpaceList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {

            if (firstLoad){
                firstLoad = false;
            }else{
                childFragmentList.get(position).onRefresh(null);
            }

            // The filter control is hidden on the last tab only. With four tabs, position 3 hides
            // it and positions 0 to 2 show it.
            if (position == childFragmentList.size() - 1) {
                filterTextView.setVisibility(View.GONE);
            } else {
                filterTextView.setVisibility(View.VISIBLE);
            }
            ChildBaseFragment childBaseFragment = childFragmentList.get(position);
            childBaseFragment.refreshFilterResult(null);
            // Stores whether the selected tab's filter key is "filter_tab_cowork", for other code
            // that reads IS_OUT_COWORK.
            Caches.put(CacheKey.IS_OUT_COWORK, childBaseFragment.getTabKeyForFilter().equals("filter_tab_cowork"));

            //改变字体和颜色
            int count = tabLayout.getTabCount();
            // Restyles every tab's custom view so that only the selected one is bold and dark.
            // This relies on each custom view being a LinearLayout that contains R.id.textView, as
            // inflated in onConfigureTab.
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
                    if (linearLayout != null) {
                        TextView textView = linearLayout.findViewById(R.id.textView);
                        if (tab.getPosition() == position) {
                            textView.setTextColor(getResources().getColor(R.color.colorTextDark33));
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.colorText99));
                            textView.setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
            }

        }
    };

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which by default equals the
     * position. After a configuration change or state restore, the child FragmentManager recreates
     * the fragments under those tags, and reusing them keeps childFragmentList pointing at the
     * instances actually shown. For example, position 2 looks up "f2"; if that is a
     * ChildBaseFragment it is kept, otherwise the new ChildCoworkFragment is used.
     */
    private ChildBaseFragment restoredOr(int position, ChildBaseFragment created) {
        Fragment existing = getChildFragmentManager().findFragmentByTag("f" + position);
        return existing instanceof ChildBaseFragment ? (ChildBaseFragment) existing : created;
    }

    private void initTabAndViewPager() {
        // Swiping is disabled, so pages change only through tab selection.
        viewPager2.setUserInputEnabled(false);
        childFragmentList.clear();
        childFragmentList.add(restoredOr(0, new ChildMyProjectFragment()));
        childFragmentList.add(restoredOr(1, new ChildQuickAccessFragment()));
        childFragmentList.add(restoredOr(2, new ChildCoworkFragment()));
        childFragmentList.add(restoredOr(3, new ChildMyAnswerFragment()));

        FragmentStateAdapter adapter = new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the list entry itself, so the fragment shown at a position is the same
                // object that refresh calls reach.
                return childFragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return childFragmentList.size();
            }
        };
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(changeCallback);
        mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Each tab gets the tab_view layout, whose textView and dotView the page callback
                // and the dot observer look up later.
                View view = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.tab_view, tabLayout, false);
                TextView textView = view.findViewById(R.id.textView);
                textView.setText(childFragmentList.get(position).getTabTitle());
                tab.setCustomView(view);
            }
        });
        // Attaching builds the tabs from the adapter and keeps tab and page selection in sync.
        mediator.attach();
        if (parentViewModel != null) {
            // The dot goes on the last tab; with four tabs that is index 3. INVISIBLE rather than
            // GONE keeps the tab's width steady when the dot toggles.
            parentViewModel.getShowDotLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (tabLayout.getTabCount() > 0) {
                        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                        if (tab != null) {
                            if (tab.getCustomView() != null) {
                                View dotView = ((ViewGroup) tab.getCustomView()).findViewById(R.id.dotView);
                                if (aBoolean) {
                                    dotView.setVisibility(View.VISIBLE);
                                } else {
                                    dotView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("dhytest", "my project onresume , goFirstTab " + (TempConstants.goFirstTab ? "true" : "false"));
        // The flag is set elsewhere and consumed once here. Selecting tab 0 moves the pager
        // through the mediator, which fires onPageSelected and reloads that child.
        if (TempConstants.goFirstTab){
            tabLayout.selectTab(tabLayout.getTabAt(0));
            TempConstants.goFirstTab = false;
        }
    }

    @Override
    public void onDetach() {
        // Undoes the attach and callback registration made while building the tabs.
        mediator.detach();
        viewPager2.unregisterOnPageChangeCallback(changeCallback);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dhytest", "my project hidden changed : " + (hidden ? "true" : "false"));
        // On becoming visible again after hide/show, the page-view tracking and status bar setup
        // from onCreate and onCreateView are repeated.
        if (!hidden){
            if(MTrack.getInstance()!=null){
                MTrack.getInstance().resume("list", "项目");
            }
            MobclickAgent.onEvent(getActivity(), "list_page_view");
            if (getActivity() instanceof HomeActivity){
                ((HomeActivity)getActivity()).setStatusBarHidden(false);
                ((BaseActivity)getActivity()).setStatusBar(Color.WHITE);
            }
        }
    }

    private void getSpaceList() {
        // Sends two independent requests: the space list drives the load chain, and the answer
        // list only drives the tab dot.
        Api.getSpaceList().execute(new Response<SpaceListResponseData>(SpaceListResponseData.class) {
            @Override
            public void onSucceed(SpaceListResponseData response) {
                if (response != null && response.getData() != null && response.getData().getSpaceList() != null) {
                    spaceDataList = response.getData().getSpaceList();
                    if (parentViewModel != null) {
                        // Switching is allowed only with two or more spaces; a single space sets
                        // false.
                        parentViewModel.getCanSwitchSpaceLiveData().setValue(spaceDataList != null && spaceDataList.size() > 1);
                    }
                    drawerAdapter.refreshData(spaceDataList);
                    // Chains to the current-space request, which refreshes the selected child when
                    // it finishes.
                    getCurrentSpace();
                } else {
                    // Without a usable list the chain stops here, but the selected child is still
                    // refreshed so its list loads.
                    int currentIndex = tabLayout.getSelectedTabPosition();
                    ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                    childBaseFragment.onRefresh(refreshLayout);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                int currentIndex = tabLayout.getSelectedTabPosition();
                ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                childBaseFragment.onRefresh(refreshLayout);
            }
        });
        Api.getAnswerList("unfilled", null).execute(new Response<AnswerListResponseData>(AnswerListResponseData.class) {
            @Override
            public void onSucceed(AnswerListResponseData response) {
                // The dot changes only on status code 1: true when the unfilled list has at least
                // one entry, false otherwise. Any other response leaves the previous value.
                if (response != null && response.getStatusCode() == 1) {
                    if (parentViewModel != null) {
                        if (response.getData() != null && response.getData().getData_list() != null && response.getData().getData_list().size() > 0) {
                            parentViewModel.getShowDotLiveData().setValue(true);
                        } else {
                            parentViewModel.getShowDotLiveData().setValue(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the server's current space, marks its index in the drawer, persists it and relabels
     * the menu and first tab. Whether or not data came back, it ends by refreshing the selected
     * child.
     */
    private void getCurrentSpace() {
        Api.getCurrentSpace().execute(new Response<SpaceResponseData>(SpaceResponseData.class) {
            @Override
            public void onSucceed(SpaceResponseData response) {
                if (response != null && response.getData() != null) {
                    currentSpace = response.getData();
                    // Falls back to index 0 when no listed space matches. For a list [A, B, C]
                    // where B matches, the loop stops at 1; if none match, the drawer marks 0.
                    int currentSelectedPosition = 0;
                    for (int i = 0; i < spaceDataList.size(); i++) {
                        SpaceData spaceData = spaceDataList.get(i);
                        if (spaceData.isSameSpace(currentSpace)) {
                            currentSelectedPosition = i;
                            break;
                        }
                    }
                    drawerAdapter.setSelectedPosition(currentSelectedPosition);

                    // Persists the server's space under "selected_space" for later reads.
                    Hawk.put("selected_space",currentSpace);

                    TextView textView = null;
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (tab != null && tab.getCustomView() != null) {
                        textView = tab.getCustomView().findViewById(R.id.textView);
                    }
                    // A space type of "1" shows the space_own string on the menu and the own label
                    // on the first tab. Any other type shows the enterprise name and the
                    // enterprise label.
                    if (currentSpace == null || "1".equals(currentSpace.getSpaceType())) {
                        menuTextView.setText(R.string.space_own);
                        if (textView != null) {
                            textView.setText("我的");
                        }
                    } else {
                        menuTextView.setText(currentSpace.getEntName());
                        if (textView != null) {
                            textView.setText("企业");
                        }
                    }
                }
                // This refresh runs even when the response had no data, so the list still loads.
                int currentIndex = tabLayout.getSelectedTabPosition();
                ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                childBaseFragment.onRefresh(refreshLayout);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                int currentIndex = tabLayout.getSelectedTabPosition();
                ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                childBaseFragment.onRefresh(refreshLayout);
                // Progress from a drawer space change is hidden here only on error; the success
                // path leaves it to later code.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each branch returns, so at most one action runs per click.
        if (v.getId() == R.id.menuTextView) {
            if (getActivity() != null) {
                drawerLayout.open();
            }
            return;
        }

        if (v.getId() == R.id.searchImageView || v.getId() == R.id.searchImageView2) {
            if (getActivity() != null) {
                MobclickAgent.onEvent(getActivity(), "list_page_search_click");
                startActivity(new Intent(getActivity(), MyProjectSearchActivityV3.class));
            }
            return;
        }

        if (v.getId() == R.id.filterTextView) {
            if (getActivity() != null) {
                //跳转到筛选页
                Intent intent = new Intent(getActivity(), FilterDialog.class);
                // Passes the tab index, whether the space type is "2", the admin flag and the
                // selected child's current filter, so the filter screen can open prefilled for
                // that tab.
                intent.putExtra("current_index", tabLayout.getSelectedTabPosition());
                intent.putExtra("is_ent", currentSpace != null && "2".equals(currentSpace.getSpaceType()));
                intent.putExtra("is_admin", currentSpace != null && currentSpace.isAdmin());
                intent.putExtra("filter_result", childFragmentList.get(tabLayout.getSelectedTabPosition()).getProjectFilterResult());
                startActivityForResult(intent, REQUEST_CODE_FILTER);
            }
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned filter is stored under the tab's filter key in the shared map, applied to
        // the selected child and reloaded with progress shown. Posting it to the ViewModel then
        // updates the filter label through the observer in onCreateView.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            ProjectFilterResult filterResult = (ProjectFilterResult) data.getSerializableExtra("filter_result");
            ChildBaseFragment childBaseFragment = childFragmentList.get(tabLayout.getSelectedTabPosition());
            Constants.projectFilterResultMap.put(childBaseFragment.getTabKeyForFilter(), filterResult);
            childBaseFragment.refreshFilterResult(filterResult);

            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress();
            }

            int currentIndex = tabLayout.getSelectedTabPosition();
            ChildBaseFragment childBaseFragmentNew = childFragmentList.get(currentIndex);
            childBaseFragmentNew.onRefresh(refreshLayout);

            if (parentViewModel != null) {
                parentViewModel.getFilterResultLiveData().setValue(filterResult);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadMessageEvent messageEvent) {
        // Events can arrive after the fragment leaves its activity, so the handler returns early
        // before touching it.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgress();
        // The saved-file dialog appears only when a non-empty path came with the event; the
        // progress is hidden in either case.
        if (messageEvent != null && !TextUtils.isEmpty(messageEvent.getFilePath())) {
            IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder();
            dialog.setTitle("下载成功")
                    .setMsg("文件保存在" + messageEvent.getFilePath())
                    .setPositiveButton(getString(R.string.i_know), null);
            dialog.show();
        }
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveEvent(ProjectListMessageEvent event) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // Only CREATE_FOLDER is removed from the sticky store, so a later registration does not
        // reopen the dialog. MOVE_SUCCESS and REFRESH_LIST stay sticky and are delivered again to
        // any subscriber that registers later.
        switch (event.getType()) {
            case CREATE_FOLDER:
                EventBus.getDefault().removeStickyEvent(event);
                createFolder();
                break;

            case MOVE_SUCCESS:
                ((BaseActivity) getActivity()).show(getString(R.string.folder_move_success), true);
                break;

            case REFRESH_LIST:
                int currentIndex = tabLayout.getSelectedTabPosition();
                ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                childBaseFragment.onRefresh(refreshLayout);
                break;
        }
    }

    /**
     * Builds a name-entry dialog and returns without one if the host is not a BaseActivity.
     */
    public void createFolder() {
        final BaseActivity context;
        if (getActivity() instanceof BaseActivity) {
            context = (BaseActivity) getActivity();
        } else {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_create, null);

        EditText editText = view.findViewById(R.id.edit);
        editText.setHint(getString(R.string.create_folder_hint));
        IosAlertDialog dialog = new IosAlertDialog(context).builder();
        dialog.setNegativeButton(getString(R.string.cancel), view1 -> context.hideSoftInput(editText))
                .setPositiveButton(getString(R.string.ok), false, view12 -> {
                    context.hideSoftInput(editText);
                    String folderName = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(folderName)) {
                        context.show(context.getString(R.string.folder_name_empty), true);
                    } else {
                        dialog.dismiss();
                        createFolder(folderName);
                    }
                }).setTitle(getString(R.string.create_folder));

        dialog.setView(view);

        // The no-argument Handler uses the calling thread's looper, which is the main thread when
        // this is reached from the MAIN-mode subscriber. The dialog appears 200 ms later.
        new Handler().postDelayed(() -> dialog.show(), 200);
    }

    /**
     * Shows a non-cancelable progress message while the folder is created. Success hides it and
     * reloads the selected child; an error only hides it.
     */
    private void createFolder(String folderName) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity context = (BaseActivity) getActivity();
            ServerRequest request = Api.createFolder(folderName);
            context.show(getString(R.string.creating), false);
            request.execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData response) {
                    context.hideProgress();
                    int currentIndex = tabLayout.getSelectedTabPosition();
                    ChildBaseFragment childBaseFragment = childFragmentList.get(currentIndex);
                    childBaseFragment.onRefresh(refreshLayout);
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    context.hideProgress();
                }
            });
        }
    }


}
