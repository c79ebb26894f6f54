/*
 * Shows a two-column grid of templates fetched page by page from the server, filtered by three
 * categories: industry, type and scene. onCreate first asks for page 1 with all three filters
 * null. A successful unfiltered response fills the three category lists and makes each list's
 * first entry the current filter. Tapping a tab fades in one shared ListView overlay with that
 * tab's categories. Picking an entry updates the matching current filter and reloads from page 1
 * if it changed. Pull-to-refresh, load-more and error handling all share the page and totalPage
 * counters.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.HomeTemplateListData;
import com.minotor.wenjuanwrap.ui.template.adapter.SelectedTabListAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeListAdapter;
import com.minotor.wenjuanwrap.ui.template.view.TemplateTabView;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SelectedTemplateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-based page to request next. Load-more increments it before the request, refresh and
     * filter changes reset it to 1, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; 0 marks an empty result and is also the reset
     * value on refresh.
     */
    private int totalPage;

    /**
     * A single ListView serves all three tabs; which category list the adapter holds, compared by
     * reference, tells which tab is open.
     */
    private ListView mTab_list;
    private FrameLayout tab_list_layout;
    private SelectedTabListAdapter selectedTabListAdapter;
    private TemplateHomeListAdapter selectedTemplateListAdapter;

    /**
     * Assigned only by a response to a request with all three filters null; the click handlers
     * compare these lists by reference, not by content.
     */
    private List<SelectedModelTypeBean> industryBeans;
    private List<SelectedModelTypeBean> typeBeans;
    private List<SelectedModelTypeBean> sceneBeans;

    /**
     * Null until the first unfiltered load succeeds; refreshTabState dereferences all three, so it
     * may only run after that.
     */
    private SelectedModelTypeBean currentIndustry;
    private SelectedModelTypeBean currentType;
    private SelectedModelTypeBean currentScene;

    private TemplateTabView mIndustry_tab;
    private TemplateTabView mType_tab;
    private TemplateTabView mScene_tab;
    /**
     * Last overlay fade; while it is running, further show or hide requests are ignored.
     */
    private ValueAnimator valueAnimator;

    private WjPtrClassicFrameLayout mPtrFrameLayout;

    private LinearLayout mEmpty_layout;
    /**
     * Templates accumulated across pages: page 1 replaces the list and later pages append to that
     * same list object.
     */
    private List<TemplateBean> resultBeans;

    private RecyclerView contentList;

    /**
     * Three cases. With the overlay hidden, the tapped tab opens, its list is loaded and the
     * overlay fades in. With it visible and showing the same list, it closes. With a different
     * list, the content switches with no animation.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            List<SelectedModelTypeBean> dataList = null;
            TemplateTabView openTab = null;
            // Read before any setData so it still holds the list the overlay is showing right now.
            List<SelectedModelTypeBean> oldList = selectedTabListAdapter.getData();
            int i = v.getId();
            if (i == R.id.industry_tab) {
                dataList = industryBeans;
                openTab = mIndustry_tab;

            } else if (i == R.id.type_tab) {
                dataList = typeBeans;
                openTab = mType_tab;

            } else if (i == R.id.scene_tab) {
                dataList = sceneBeans;
                openTab = mScene_tab;
            }
            // dataList stays null until the category lists arrive, so tab taps do nothing before
            // the first successful load.
            if (openTab != null && dataList != null) {
                if (tab_list_layout.getVisibility() == View.VISIBLE) {
                    if (oldList == dataList) {
                        refreshTabState();
                        showTabListAnimation(false);
                    } else {
                        // Resetting every tab to a closed state first clears the previously open
                        // tab; then only the newly tapped one is marked OPEN.
                        refreshTabState();
                        openTab.setSelected(TemplateTabView.SELECT_STATE.OPEN);
                        selectedTabListAdapter.setData(dataList);
                    }
                } else {
                    openTab.setSelected(TemplateTabView.SELECT_STATE.OPEN);
                    selectedTabListAdapter.setData(dataList);
                    showTabListAnimation(true);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_selected_template);
        bindViews();
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.template_select));

        selectedTabListAdapter = new SelectedTabListAdapter();
        mTab_list.setAdapter(selectedTabListAdapter);
        setupViews();

        // All three current filters are still null here, so this request is the unfiltered one
        // that makes onSucceed build the category lists.
        String sceneType = currentType == null ? null : currentType.getOid();
        String labelScene = currentScene == null ? null : currentScene.getOid();
        String labelIndustry = currentIndustry == null ? null : currentIndustry.getOid();
        getHomeData(sceneType, labelScene, labelIndustry);
    }

    private void bindViews() {
        mType_tab = (TemplateTabView) findViewById(R.id.type_tab);
        mScene_tab = (TemplateTabView) findViewById(R.id.scene_tab);
        mIndustry_tab = (TemplateTabView) findViewById(R.id.industry_tab);
        mPtrFrameLayout = (WjPtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        mEmpty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        mTab_list = (ListView) findViewById(R.id.tab_list);
        tab_list_layout = (FrameLayout) findViewById(R.id.tab_list_layout);
        mType_tab.setOnClickListener(tabClickListener);
        mScene_tab.setOnClickListener(tabClickListener);
        mIndustry_tab.setOnClickListener(tabClickListener);
        tab_list_layout.setOnClickListener(this);

        contentList = (RecyclerView) findViewById(R.id.contentList);
        selectedTemplateListAdapter = new TemplateHomeListAdapter();
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        contentList.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing depends on which of the two columns the item lands in; the load-more
                // footer view type gets none.
                int viewType = selectedTemplateListAdapter.getItemViewType(parent.getChildAdapterPosition(view));
                // the footer view type gets no offsets
                if (viewType == 120001) {
                    return;
                }
                // The outer edge gets the full width and the inner edge a quarter, truncated. For
                // example, defWidth 72 gives the left column 72 left and 18 right, and the right
                // column 18 left and 72 right, so the columns are 36 apart.
                int defWidth = (int) CommonUtils.dip2px(18);
                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.left = defWidth;
                    outRect.right = defWidth / 4;
                } else {
                    outRect.right = defWidth;
                    outRect.left = defWidth / 4;
                }
            }
        };
        contentList.addItemDecoration(itemDecoration);
        // With no item animator, replacing the whole list through setData runs no item animations.
        contentList.setItemAnimator(null);

        final RecyclerViewLoadMoreFooter loadMoreFooter = new RecyclerViewLoadMoreFooter(this);
        loadMoreFooter.setEmptyTip(getString(R.string.template_select_empty));
        selectedTemplateListAdapter.setLoadMoreView(loadMoreFooter);
        // The page advances before the request; if the request fails, onError steps it back so the
        // same page is tried again.
        selectedTemplateListAdapter.setOnLoadMoreListener(() -> {
            page++;
            String sceneType = currentType == null ? null : currentType.getOid();
            String labelScene = currentScene == null ? null : currentScene.getOid();
            String labelIndustry = currentIndustry == null ? null : currentIndustry.getOid();
            getHomeData(sceneType, labelScene, labelIndustry);
        });
        contentList.setAdapter(selectedTemplateListAdapter);

    }

    private void setupViews() {
        // Pull-to-refresh is blocked while the category overlay is visible; otherwise it starts
        // only when contentList is scrolled to its top.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (tab_list_layout.getVisibility() == View.VISIBLE) {
                    return false;
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentList, header);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Keeps the current filters and restarts paging. If the first load failed, the
                // filters are still null, so this retry is unfiltered again and can still build
                // the category lists.
                page = 1;
                totalPage = 0;
                String sceneType = currentType == null ? null : currentType.getOid();
                String labelScene = currentScene == null ? null : currentScene.getOid();
                String labelIndustry = currentIndustry == null ? null : currentIndustry.getOid();
                getHomeData(sceneType, labelScene, labelIndustry);
            }
        });
        mTab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Marks the tapped row selected and all others unselected. The list's identity
                // decides which current filter changes, and refresh is set only when a different
                // bean is picked. Tapping the already-current entry just closes the overlay
                // without reloading.
                boolean refresh = false;
                ListAdapter listAdapter = mTab_list.getAdapter();
                if (listAdapter instanceof SelectedTabListAdapter) {
                    SelectedTabListAdapter adapter = (SelectedTabListAdapter) listAdapter;
                    List<SelectedModelTypeBean> dataList = adapter.getData();
                    for (int i = 0; i < dataList.size(); i++) {
                        SelectedModelTypeBean typeBean = dataList.get(i);
                        if (i == position) {
                            typeBean.setSelected(true);
                            if (dataList == typeBeans) {
                                if (currentType != typeBean) {
                                    currentType = typeBean;
                                    refresh = true;
                                }
                            } else if (dataList == sceneBeans) {
                                if (currentScene != typeBean) {
                                    currentScene = typeBean;
                                    refresh = true;
                                }
                            } else if (dataList == industryBeans) {
                                if (currentIndustry != typeBean) {
                                    currentIndustry = typeBean;
                                    refresh = true;
                                }
                            }
                        } else {
                            typeBean.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                final boolean finalRefresh = refresh;
                // The overlay closes and any reload starts 100 ms after notifyDataSetChanged has
                // redrawn the marked row.
                mTab_list.postDelayed(() -> {
                    refreshTabState();
                    showTabListAnimation(false);
                    if (finalRefresh) {
                        page = 1;
                        totalPage = 0;
                        String sceneType = currentType == null ? null : currentType.getOid();
                        String labelScene = currentScene == null ? null : currentScene.getOid();
                        String labelIndustry = currentIndustry == null ? null : currentIndustry.getOid();
                        getHomeData(sceneType, labelScene, labelIndustry);
                    }
                }, 100);
            }
        });
        // Opens the preview screen with the template's project id, title and id, plus a value
        // derived from its scene type by QuestionStructUtil.judgeType.
        selectedTemplateListAdapter.setOnMainItemClickListener(bean -> {
            Intent intent = new Intent(SelectedTemplateActivity.this, TemplatePreviewActivity.class);
            intent.putExtra("projectionId", bean.getProject_id());
            intent.putExtra("choose_str", QuestionStructUtil.judgeType(bean.getScene_type()));
            intent.putExtra("p_title", bean.getTitle());
            intent.putExtra("wj_data", bean.getId());
            startActivity(intent);
        });
    }

    /**
     * Requests the current page with the given filter oids; a null oid means that filter is not
     * applied.
     */
    private void getHomeData(String scene, String label_scene, String label_industry) {
        ServerRequest request = Api.getHomeTemplate(scene, label_scene, label_industry, page);
        showProgress();
        request.execute(new Response<HomeTemplateListData>(HomeTemplateListData.class) {

            @Override
            public void onSucceed(HomeTemplateListData model) {
                // Both outcomes end the pull-to-refresh indicator and hide the progress.
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                if (model != null) {
                    // Only an unfiltered request rebuilds the category lists and tab titles. Once
                    // the current filters are set, later requests pass their oids and skip this
                    // block unless those oids are null.
                    if (scene == null && label_scene == null && label_industry == null) {
                        industryBeans = model.getData().getIndustry_list();
                        typeBeans = model.getData().getScene_list();
                        sceneBeans = model.getData().getLabel_list();
                        // Each category list must be non-empty, since its first entry becomes the
                        // current filter.
                        currentIndustry = industryBeans.get(0);
                        currentType = typeBeans.get(0);
                        currentScene = sceneBeans.get(0);

                        // The first entry with oid "0" in each list is marked default and renamed
                        // to an "all" label for its category. refreshTabState then shows
                        // CLOSE_DEFAULT while that entry is current.
                        for (SelectedModelTypeBean bean : industryBeans) {
                            if ("0".equals(bean.getOid())) {
                                bean.setDefault(true);
                                bean.setName("全部行业");
                                break;
                            }
                        }
                        for (SelectedModelTypeBean bean : typeBeans) {
                            if ("0".equals(bean.getOid())) {
                                bean.setDefault(true);
                                bean.setName("全部类型");
                                break;
                            }
                        }
                        for (SelectedModelTypeBean bean : sceneBeans) {
                            if ("0".equals(bean.getOid())) {
                                bean.setDefault(true);
                                bean.setName("全部场景");
                                break;
                            }
                        }
                        mType_tab.setTitle(currentType.getName());
                        mType_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
                        mScene_tab.setTitle(currentScene.getName());
                        mScene_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
                        mIndustry_tab.setTitle(currentIndustry.getName());
                        mIndustry_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
                    }
                    // A total of 0 shows the empty layout and clears the grid with null data;
                    // otherwise the empty layout is hidden.
                    totalPage = model.getData().getTotal_page();
                    if (totalPage == 0) {  // 空状态显示
                        selectedTemplateListAdapter.loadMoreFinish(true, false);
                        mEmpty_layout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mEmpty_layout, View.VISIBLE);
                        resultBeans = null;
                        selectedTemplateListAdapter.setData(resultBeans);
                    } else {
                        mEmpty_layout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mEmpty_layout, View.GONE);
                        if (page == 1) {
                            // Page 1 keeps the returned list object itself, and later pages are
                            // appended into it.
                            resultBeans = model.getData().getData_list();
                        } else {
                            resultBeans.addAll(model.getData().getData_list());
                        }
                        selectedTemplateListAdapter.setData(resultBeans);
                        // The second argument is true while pages remain: page 2 of 3 gives true,
                        // page 3 of 3 gives false.
                        selectedTemplateListAdapter.loadMoreFinish(false, page < totalPage);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                // Only a failed load-more rolls back. For example, if page 3 fails, page returns
                // to 2 and the footer is told more pages remain (2 < totalPage), so loading can be
                // retried. A failed page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                    selectedTemplateListAdapter.loadMoreFinish(false, page < totalPage);
                }
                // After the local cleanup, the rest of the error handling is left to the base
                // Response.
                super.onError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tab_list_layout) {
            refreshTabState();
            showTabListAnimation(false);
        }
    }

    /**
     * Each tab closes as CLOSE_DEFAULT when its current entry is the default one and as
     * CLOSE_SELECTED otherwise, and is titled with that entry's name.
     */
    private void refreshTabState() {
        if (currentType.isDefault()) {
            mType_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
        } else {
            mType_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_SELECTED);
        }
        mType_tab.setTitle(currentType.getName());

        if (currentScene.isDefault()) {
            mScene_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
        } else {
            mScene_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_SELECTED);
        }
        mScene_tab.setTitle(currentScene.getName());

        if (currentIndustry.isDefault()) {
            mIndustry_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_DEFAULT);
        } else {
            mIndustry_tab.setSelected(TemplateTabView.SELECT_STATE.CLOSE_SELECTED);
        }
        mIndustry_tab.setTitle(currentIndustry.getName());
    }

    /**
     * Runs a 100 ms alpha fade of the overlay. A call made mid-fade is dropped, though callers
     * have already updated the tab states.
     */
    private void showTabListAnimation(boolean open) {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        if (open) {
            // ofFloat is created empty, and its range is supplied by setFloatValues on the next
            // line.
            valueAnimator = ValueAnimator.ofFloat().setDuration(100);
            valueAnimator.setFloatValues(0.0f, 1.0f);
            valueAnimator.setRepeatCount(0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentAlpha = (float) animation.getAnimatedValue();
                    // The overlay becomes visible on the frame whose value is 0, which for a
                    // 0-to-1 fade is the first frame.
                    if (currentAlpha == 0) {
                        tab_list_layout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tab_list_layout, View.VISIBLE);
                    }
                    tab_list_layout.setAlpha(currentAlpha);
                }
            });
            valueAnimator.start();
        } else {
            valueAnimator = ValueAnimator.ofFloat().setDuration(100);
            valueAnimator.setFloatValues(1.0f, 0.0f);
            valueAnimator.setRepeatCount(0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentAlpha = (float) animation.getAnimatedValue();
                    // The overlay is hidden once the value reaches 0, which for a 1-to-0 fade is
                    // the final frame.
                    if (currentAlpha == 0) {
                        tab_list_layout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tab_list_layout, View.GONE);
                    }
                    tab_list_layout.setAlpha(currentAlpha);
                }
            });
            valueAnimator.start();
        }
    }

}
