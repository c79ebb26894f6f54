/*
 * Shows a discovery screen: a pull-to-refresh, auto-paging article list whose header holds a
 * looping ad pager, plus a channel filter popup and a search button. onCreateView builds the views
 * and adapters, and onViewCreated fires three independent requests (top ads, one article page,
 * channels) whose replies may arrive in any order; pull-to-refresh resets paging and repeats all
 * three. The shared page and totalPage counters drive paging: load-more increments page, and
 * getArticleList replaces the list on page 1 and appends otherwise. circle_task, posted on
 * mHandler, advances the ad pager every DELAY_TIME ms and is cancelled while the pager is dragged
 * and in onDestroyView.
 */
package com.minotor.wenjuanwrap.ui.discovery;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.DiscoveryTypeResponseData;
import com.minotor.wenjuanwrap.ui.discovery.adapter.AdPagerAdapter;
import com.minotor.wenjuanwrap.ui.discovery.adapter.ArticleListAdapter;
import com.minotor.wenjuanwrap.ui.my_project.adapter.DiscoveryTagAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.DotIndicator;
import com.minotor.wenjuanwrap.widget.InnerPager;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreContainer;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreHandler;
import com.minotor.wenjuanwrap.widget.loadmore.LoadMoreListViewContainer;
import com.minotor.wenjuanwrap.widget.loadmore.MyLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends Fragment {

    private RelativeLayout mHeader;
    private ImageView mFilter_img, mSearch_img;
    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView mDiscovery_list;
    private InnerPager mAd_pager;
    private DotIndicator mDot_linear;

    private LinearLayout adView;

    private ArticleListAdapter articleListAdapter;
    private AdPagerAdapter adPagerAdapter;

    /**
     * 1-based page number sent with the next article request; reset to 1 on refresh and
     * incremented by load-more.
     */
    private int page = 1;
    /**
     * Page count from the last successful article response, compared with page to decide whether
     * more pages can load.
     */
    private int totalPage;
    /**
     * articleBeans accumulates article pages across loads; adBeans is assigned only when the
     * top-articles reply holds at least one entry.
     */
    private List<DiscoveryResponseData.ArticleBean> articleBeans, adBeans;
    /**
     * Channel list from getArticleChannel; the filter popup opens only once this is non-null.
     */
    private List<DiscoveryTypeResponseData.TypeBean> typeBeans;

    /**
     * Bound to the looper of the thread that constructs the fragment; runs circle_task and the
     * delayed popup dismissal.
     */
    private final Handler mHandler = new Handler();
    /**
     * Milliseconds between automatic ad page turns.
     */
    private final int DELAY_TIME = 5 * 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the view on creation; onHiddenChanged repeats this when the fragment is shown
        // again, because showing or hiding does not recreate it.
        MTrack.getInstance().resume("discover", "发现");
        MobclickAgent.onEvent(getActivity(), "list_page_view");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Status bar colouring applies only when hosted by HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            ((BaseActivity) getActivity()).setStatusBar(getResources().getColor(R.color.colorPrimary));
        }
        View view = inflater.inflate(R.layout.fragment_homepage_discovery, container, false);
        bindViews(view);
        setupViews();
        // Adapters are created after bindViews so the list and pager they attach to already exist.
        articleListAdapter = new ArticleListAdapter();
        adPagerAdapter = new AdPagerAdapter(getActivity());
        mDiscovery_list.setAdapter(articleListAdapter);
        mAd_pager.setAdapter(adPagerAdapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dhytest", "discovery hidden changed : " + (hidden ? "true" : "false"));
        // Only the transition to visible re-tracks the view and restores the status bar; hiding
        // does nothing extra.
        if (!hidden) {
            MTrack.getInstance().resume("discover", "发现");
            MobclickAgent.onEvent(getActivity(), "discovery_view");
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setStatusBarHidden(false);
                ((BaseActivity) getActivity()).setStatusBar(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setStatusBarHidden(false);
        }
        // Each request updates its own state independently, so a slow or failed one does not block
        // the others.
        getArticleTop();
        getArticleList();
        getArticleChannel();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending auto-advance so it cannot run against a destroyed view hierarchy.
        mHandler.removeCallbacks(circle_task);
        super.onDestroyView();
    }

    private void bindViews(View view) {
        mHeader = view.findViewById(R.id.header);
        mFilter_img = view.findViewById(R.id.filter_img);
        mSearch_img = view.findViewById(R.id.search_img);
        mPtrFrameLayout = view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps horizontal swipes on the ad pager from being read as a pull-down refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mLoadMoreListViewContainer = view.findViewById(R.id.load_more_list_view_container);
        mDiscovery_list = view.findViewById(R.id.discovery_list);
        // The ad header is inflated without a parent and is added to the list as a header only
        // after ads load.
        adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_homepage_discovery_ad, null);
        mAd_pager = adView.findViewById(R.id.ad_pager);
        mDot_linear = adView.findViewById(R.id.dot_linear);
    }

    private void setupViews() {
        mFilter_img.setOnClickListener(onClickListener);
        mSearch_img.setOnClickListener(onClickListener);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the article list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDiscovery_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 1 makes getArticleList replace the list instead of appending
                // to it.
                page = 1;
                totalPage = 0;
                getArticleList();
                getArticleTop();
                getArticleChannel();
            }
        });
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        // The footer starts hidden; the load-more container controls it through its UI-handler
        // role.
        MyLoadMoreFooter myLoadMoreFooter = new MyLoadMoreFooter(getActivity());
        myLoadMoreFooter.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setLoadMoreView(myLoadMoreFooter);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(myLoadMoreFooter);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // getArticleList reads the incremented page and appends the result to
                // articleBeans.
                page++;
                getArticleList();
            }
        });
        mAd_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of exactly 0 means the pager has settled on a page. At either end it
                // jumps without animation to the middle, which keeps the same ad index when 10000
                // * size / 2 is a multiple of size: with 3 ads, position 0 jumps to 15000 (ad 0)
                // and the last position to 15002 (ad 2).
                if (positionOffset == 0.0) {
                    if (position == 0) {
                        mAd_pager.setCurrentItem(10000 * adBeans.size() / 2, false);
                    } else if (position == adPagerAdapter.getCount() - 1) {
                        mAd_pager.setCurrentItem(10000 * adBeans.size() / 2 + adBeans.size() - 1, false);
                    }
                    // The auto-advance is scheduled whenever the pager rests and cancelled in the
                    // else branch while a scroll is in progress, so a manual swipe restarts the
                    // countdown.
                    mHandler.postDelayed(circle_task, DELAY_TIME);
                } else {
                    mHandler.removeCallbacks(circle_task);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual position to a dot; with 3 ads, position 15004 lights dot 1.
                mDot_linear.setCurrent(position % adBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mDiscovery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The ad header row is not an ArticleBean, so taps on it are ignored;
                // getItemAtPosition accounts for the header offset.
                if (parent.getItemAtPosition(i) instanceof DiscoveryResponseData.ArticleBean) {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("article", (DiscoveryResponseData.ArticleBean) parent.getItemAtPosition(i));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One listener serves both header icons and branches on the clicked view id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Created per click and captured by the delayed runnable below, which fills in the
            // target class.
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.filter_img:
                    MobclickAgent.onEvent(getActivity(), "discovery_filter_click");
                    if (typeBeans != null) {
                        // The popup is as tall as the fragment's root view.
                        int height = getView().getHeight();
                        View popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_article_filter, null, false);
                        // Passing true makes the popup focusable, so it takes input while open.
                        final PopupWindow popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
                        // The translucent background dims the content underneath, and together
                        // with setOutsideTouchable lets touches outside the popup dismiss it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_0_3)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        RecyclerView list = popContentView.findViewById(R.id.list);
                        // Tapping the blank area of the popup closes it.
                        View blankView = popContentView.findViewById(R.id.blank);
                        blankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        final DiscoveryTagAdapter adapter = new DiscoveryTagAdapter();
                        adapter.setTagSelectListener(new DiscoveryTagAdapter.TagSelectListener() {
                            @Override
                            public void onSelect(final int position) {
                                // Single selection: only the tapped channel stays marked, and
                                // setData redraws the grid with that highlight.
                                for (int i = 0; i < typeBeans.size(); i++) {
                                    typeBeans.get(i).setSelected(i == position);
                                }
                                adapter.setData(typeBeans);
                                // The 100 ms delay lets the highlighted tag render before the
                                // popup closes and the channel screen opens.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupWindow.dismiss();
                                        intent.setClass(getActivity(), ArticleChannelActivity.class);
                                        // The channel is passed as a Serializable extra; position
                                        // indexes the same typeBeans list the adapter shows.
                                        intent.putExtra("type_bean", (Serializable) typeBeans.get(position));
                                        startActivity(intent);
                                        MobclickAgent.onEvent(getActivity(), "discovery_category_click");
                                    }
                                }, 100);
                            }
                        });
                        list.setAdapter(adapter);
                        // typeBeans is reused across openings, so any selection left from a
                        // previous tap is cleared before display.
                        for (DiscoveryTypeResponseData.TypeBean typeBean : typeBeans) {
                            typeBean.setSelected(false);
                        }
                        adapter.setData(typeBeans);
                        int status_bar_height = CommonUtils.getStatusBarHeight();
                        if (!popupWindow.isShowing()) {
                            // Placed just below the header: the y offset is the header height plus
                            // the status bar height.
                            popupWindow.showAtLocation(getView(), Gravity.TOP, 0, mHeader.getHeight() + status_bar_height);
                        }
                    }
                    break;
                case R.id.search_img:
                    MobclickAgent.onEvent(getActivity(), "discovery_search_click");
                    intent.setClass(getActivity(), ArticleSearchActivity.class);
                    startActivity(intent);
                    // The search screen opens with a fade instead of the default transition.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }
    };

    private void getArticleList() {
        // Requests 20 articles for the current page.
        Api.getArticleList(null, page, 20).execute(new Response<DiscoveryResponseData>(DiscoveryResponseData.class) {
            @Override
            public void onSucceed(DiscoveryResponseData data) {
                // Ends the pull-to-refresh indicator on both success and error.
                mPtrFrameLayout.refreshComplete();
                if (data != null && data.getStatusCode() == 1) {
                    totalPage = data.getData().getTotal_page();
                    // A total of 0 means no articles at all; the list is left unchanged and the
                    // footer is told there is no more to load.
                    if (totalPage == 0) {
                        mLoadMoreListViewContainer.loadMoreFinish(true, false);
                        return;
                    }
                    // Page 1 replaces the list; later pages append, creating the list first if no
                    // earlier page was stored.
                    if (page == 1) {
                        articleBeans = data.getData().getArticleBeans();
                    } else {
                        if (articleBeans == null) {
                            articleBeans = new ArrayList<>();
                        }
                        articleBeans.addAll(data.getData().getArticleBeans());
                    }
                    articleListAdapter.setData(articleBeans);
                    // More can load while page is below totalPage: page 2 of 3 gives true, page 3
                    // of 3 gives false.
                    mLoadMoreListViewContainer.loadMoreFinish(false, !(page >= totalPage));
                } else {
                    // A reply without status 1 stops further loading.
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onError(AppError error) {
                // The refresh indicator and load-more state are finished here so a failed request
                // does not leave them spinning.
                mPtrFrameLayout.refreshComplete();
                super.onError(error);
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
            }
        });
    }

    private void getArticleTop() {
        Api.getArticleTop().execute(new Response<DiscoveryResponseData>(DiscoveryResponseData.class) {
            @Override
            public void onSucceed(DiscoveryResponseData data) {
                // An empty or missing ad reply keeps the previous ads and does not restart the
                // auto-advance.
                if (data != null && data.getData() != null) {
                    List<DiscoveryResponseData.ArticleBean> newAdBeans = data.getData().getArticleBeans();
                    if (newAdBeans != null && newAdBeans.size() > 0) {
                        adBeans = newAdBeans;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAd_pager.getLayoutParams();
                        // The pager height is 37% of the display width; a 1080-pixel-wide display
                        // gives 399.
                        layoutParams.height = (int) (CommonUtils.getDisplayWidth() * 0.37f);
                        mAd_pager.setLayoutParams(layoutParams);
                        mDot_linear.setDotMargin(3);
                        mDot_linear.setSize(adBeans.size());
                        adPagerAdapter.setData(adBeans);
                        // Starting in the middle of the virtual range allows swiping both ways; 5
                        // ads start at position 25000.
                        mAd_pager.setCurrentItem(adBeans.size() * 10000 / 2);
                        // The header is added only once, so repeated refreshes reuse the same ad
                        // view.
                        if (mDiscovery_list.getHeaderViewsCount() == 0) {
                            mDiscovery_list.addHeaderView(adView, null, false);
                        }
                        // Starts the first automatic page turn once ads are shown.
                        mHandler.postDelayed(circle_task, DELAY_TIME);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    private void getArticleChannel() {
        Api.getArticleChannel().execute(new Response<DiscoveryTypeResponseData>(DiscoveryTypeResponseData.class) {
            @Override
            public void onSucceed(DiscoveryTypeResponseData data) {
                // Replaces the channel list each time it loads; the filter popup reads it on its
                // next opening.
                typeBeans = data.getData().getTypeBeans();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    private final Runnable circle_task = new Runnable() {
        @Override
        public void run() {
            if (adPagerAdapter != null) {
                // Advances one page with animation, and the modulo wraps to position 0 after the
                // last page.
                mAd_pager.setCurrentItem((mAd_pager.getCurrentItem() + 1) % adPagerAdapter.getCount(), true);
            }
        }
    };

}
