/*
 * Shows template search results in a two-column grid under two full-width header rows, with scene
 * and industry filter dropdowns, paged loading and a chained AI project creation flow. Every
 * search goes through startSearch, which rebuilds or appends to resultItemList and hands it to
 * SearchResultAdapter; filter picks and refreshData reset page to 1 and search again, while
 * load-more only increments page. The filter options load once in bindViews, scene list first and
 * industry list second, and tabLoading keeps the filter labels inert until that chain ends. The AI
 * create path chains createChat, a one-second poll of the generation result, an import post and a
 * half-second poll of the import, sharing aiResultId, fingerprint and handler, and ends by opening
 * the project editor.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.AIResultListener;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.RequestExecutorAI;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AICreateChatResponseData;
import com.minotor.wenjuanwrap.network.data.AIEventData;
import com.minotor.wenjuanwrap.network.data.AIImportResponseData;
import com.minotor.wenjuanwrap.network.data.AIQueryCreateResponseData;
import com.minotor.wenjuanwrap.network.data.AIQueryImportResponseData;
import com.minotor.wenjuanwrap.network.data.AIQueryResult;
import com.minotor.wenjuanwrap.network.data.AIResultQuestion;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SearchResultIndustryResponseData;
import com.minotor.wenjuanwrap.network.data.SearchResultSceneResponseData;
import com.minotor.wenjuanwrap.network.data.SearchResultV3ResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.OnRefreshSceneTabListener;
import com.minotor.wenjuanwrap.ui.template.adapter.SceneTabAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.SearchResultAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.SearchResultListItem;
import com.minotor.wenjuanwrap.ui.template.adapter.SearchResultListener;
import com.minotor.wenjuanwrap.ui.template.helper.AICreateProjectHelper;
import com.minotor.wenjuanwrap.ui.template.helper.AIImportOption;
import com.minotor.wenjuanwrap.ui.template.helper.AIImportProject;
import com.minotor.wenjuanwrap.ui.template.helper.AIImportQuestion;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.NoScrollListener;
import com.minotor.wenjuanwrap.widget.ParentRecyclerView;
import com.minotor.wenjuanwrap.widget.WrapContentGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelSearchResultFragment extends Fragment {

    /**
     * Main result grid; adapter positions 0 and 1 are header rows, and the labels in the second
     * header are mirrored by the pinned copies below.
     */
    private ParentRecyclerView searchResultRecyclerView;
    /**
     * Copies of the scene and industry labels inside fakeTabContainer, pinned at the top once the
     * first header scrolls away; clicks on them reach the same handlers as the adapter's labels.
     */
    private TextView fakeSceneLabel, fakeIndustryLabel;
    private LinearLayout fakeTabContainer;
    /**
     * Shown with the pinned tab container while scrolled, and also toggled whenever a filter
     * dropdown opens or closes.
     */
    private LinearLayout fakeLayout;

    /**
     * 1-based page index sent to searchProjectV3; reset to 1 for a new search, raised on load-more
     * and lowered back if that page fails.
     */
    private int page = 1;

    /**
     * Once loaded, index 0 is the synthetic preselected entry added in the load callbacks,
     * followed by the server items; an empty list means loading failed or has not run, and the
     * label then only shows a toast.
     */
    private List<SelectedModelTypeBean> sceneBeans = new ArrayList<>();
    private List<SelectedModelTypeBean> industryBeans = new ArrayList<>();

    /**
     * Null until the user picks an option; a null scene is sent as -1 and a null industry as an
     * empty string.
     */
    private SelectedModelTypeBean currentScene = null;
    private SelectedModelTypeBean currentIndustry = null;

    private SceneTabAdapter sceneTabAdapter;
    private SceneTabAdapter industryTabAdapter;
    private RecyclerView sceneRecyclerView;
    private RecyclerView industryRecyclerView;
    private View dimView;

    /**
     * Current open state of each dropdown, read by the label click handlers to toggle it.
     */
    private boolean sceneFilterOpened = false;

    private boolean industryFilterOpened = false;

    /**
     * Starts true and turns false only when the scene/industry load chain finishes or fails; while
     * true, filter label clicks are ignored.
     */
    private boolean tabLoading = true;

    /**
     * Rows handed to the adapter: header items of types 1 and 2, then either template items or a
     * single type-3 empty-result item.
     */
    private List<SearchResultListItem> resultItemList = new ArrayList<>();
    private SearchResultAdapter searchResultAdapter;

    /**
     * Freezes scrolling of the result grid while a search request is in flight; startSearch
     * disables it before the request and both callbacks enable it again.
     */
    private NoScrollListener noScrollListener = new NoScrollListener();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_model_search, null);
        searchResultRecyclerView = rootView.findViewById(R.id.searchResultRecyclerView);

        fakeTabContainer = rootView.findViewById(R.id.fakeTabContainer);
        fakeSceneLabel = fakeTabContainer.findViewById(R.id.sceneLabel);
        fakeIndustryLabel = fakeTabContainer.findViewById(R.id.industryLabel);
        fakeLayout = rootView.findViewById(R.id.fakeLayout);

        // Two spans per row, so each template card takes one span and cards sit in two columns.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(rootView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the two header rows and the empty-result row take the full width
                if (position < 2) {
                    return 2;
                }

                // Position 2 spans both columns only when the list ends with the type-3
                // empty-result item; otherwise it is the first template card and takes one span.
                // Example: list [1, 2, 3] gives spans 2, 2, 2; list [1, 2, card, card] gives 2, 2,
                // 1, 1.
                if (position == 2) {
                    if (resultItemList.get(resultItemList.size() - 1).getListType() == 3) {
                        return 2;
                    }
                }

                return 1;
            }
        });
        searchResultRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // View type 0 is a template card: it gets an 18dp outer margin and a quarter of
                // that toward the other column. Example: if 18dp is 54px, a left card gets 54px
                // left and 13px right (integer division), a right card the mirror.
                if(searchResultAdapter.getItemViewType(parent.getChildAdapterPosition(view)) == 0) {
                    GridLayoutManager.LayoutParams param = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanIndex = param.getSpanIndex();
                    int space = (int) CommonUtils.dip2px(18);
                    if (spanIndex == 0) {
                        outRect.left = space;
                        outRect.right = space / 4;
                    } else {
                        outRect.right = space;
                        outRect.left = space / 4;
                    }
                } else {
                    // Headers and the empty-result row span the full width and get no side insets.
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        };
        searchResultRecyclerView.addItemDecoration(decoration);
        // No item animator, so rebuilt lists appear without change animations.
        searchResultRecyclerView.setItemAnimator(null);

        if (getActivity() != null) {
            searchResultAdapter = new SearchResultAdapter(getActivity());
            searchResultRecyclerView.setAdapter(searchResultAdapter);
        }

        // The scroll-freeze listener that startSearch toggles around each request.
        searchResultRecyclerView.addOnScrollListener(noScrollListener);

        searchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (gridLayoutManager != null) {
                    int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    // As soon as position 0, the first header, leaves the screen, the pinned label
                    // copies stand in for it; back at the top they hide again.
                    if (firstVisibleItemPosition > 0) {
                        fakeLayout.setVisibility(View.VISIBLE);
                        fakeTabContainer.setVisibility(View.VISIBLE);
                    } else {
                        fakeLayout.setVisibility(View.GONE);
                        fakeTabContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Adapter callbacks for the AI create button, the in-list filter labels and template taps.
        searchResultAdapter.setListener(new SearchResultListener() {
            @Override
            public void onAICreateClicked(String keyword) {
                if(getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress(getString(R.string.ai_loading));
                }
                // Step 1 of the AI create chain: a valid response gives the result id that
                // aiQueryRunnable polls; an invalid action or a request error just hides the
                // progress dialog shown above.
                Api.createChat(keyword)
                        .execute(new Response<AICreateChatResponseData>(AICreateChatResponseData.class) {
                            @Override
                            public void onSucceed(AICreateChatResponseData data) {
                                if(data != null && data.getData() != null && data.getData().isValidAction()) {
                                    aiResultId = data.getData().getResultId();
                                    if (getActivity() != null) {
                                        // Runs the first poll right away on the UI thread; later
                                        // polls are posted on handler.
                                        getActivity().runOnUiThread(aiQueryRunnable);
                                    }
                                } else {
                                    if (getActivity() instanceof BaseActivity) {
                                        ((BaseActivity) getActivity()).hideProgress();
                                    }
                                }
                            }

                            @Override
                            public void onError(AppError e) {
                                super.onError(e);
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).hideProgress();
                                }
                            }
                        });
            }

            @Override
            public void onSceneLabelClicked(View view) {
                clickSceneLabel();
            }

            @Override
            public void onIndustryLabelClicked(View view) {
                clickIndustryLabel();
            }

            @Override
            public void onTemplateClicked(TemplateBean template) {
                // Opens the template preview, passing the project id, scene type, title, template
                // id and function id as extras.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                    intent.putExtra("projectionId", template.getProject_id());
                    intent.putExtra("scene_type", template.getScene_type());
                    intent.putExtra("p_title", template.getTitle());
                    intent.putExtra("wj_data", template.getId());
                    intent.putExtra("p_func_id", template.getpFuncId());
                    startActivity(intent);
                }
            }
        });

        // The pinned copies open the same dropdowns as the in-list labels.
        fakeSceneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSceneLabel();
            }
        });

        fakeIndustryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickIndustryLabel();
            }
        });

        bindViews(rootView);

        // refreshData may already have set the term before the view exists; keep it.
        if (keyword == null) {
            keyword = "";
        }

        // With arguments, the AI project type is the p_type string parsed as an int (a missing key
        // parses the default "0", a non-numeric value throws NumberFormatException) and the same
        // string becomes the type id. Without arguments, both are looked up from the cached scene
        // list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pTypeAI = Integer.parseInt(bundle.getString("p_type", "0"));
            typeIdAI = bundle.getString("p_type");
            folderId = bundle.getString("folderId");
        } else {
            getSceneInfo();
        }

        return rootView;
    }

    /**
     * Takes the first cached SceneData whose English name equals sceneTypeAI and copies its p_type
     * value and function id; with no cache or no match the defaults 0 and empty string stay.
     */
    private void getSceneInfo() {
        if (TempConstants.sceneDataList != null) {
            for (SceneData data : TempConstants.sceneDataList) {
                if (data.getNameEn().equals(sceneTypeAI)) {
                    pTypeAI = data.getPTypeValue();
                    typeIdAI = data.getpFuncId();
                    break;
                }
            }
        }
    }

    /**
     * Ignored while filter options load; with options present it toggles the scene dropdown open
     * or closed.
     */
    private void clickSceneLabel() {
        if (!tabLoading) {
            if (sceneBeans.isEmpty()) {
                CommonUtils.toast(R.string.no_scene);
            } else {
                boolean isOpen = !sceneFilterOpened;
                showSceneList(isOpen);
            }
        }
    }

    /**
     * Same rules as clickSceneLabel, applied to the industry dropdown.
     */
    private void clickIndustryLabel() {
        if (!tabLoading) {
            if (industryBeans.isEmpty()) {
                CommonUtils.toast(R.string.no_industry);
            } else {
                boolean isOpen = !industryFilterOpened;
                showIndustryList(isOpen);
            }
        }
    }

    /**
     * Sets up both filter dropdown lists, the dim overlay and load-more, then starts loading the
     * filter options.
     */
    private void bindViews(View view) {
        sceneRecyclerView = view.findViewById(R.id.sceneRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sceneRecyclerView.setLayoutManager(layoutManager);
        sceneTabAdapter = new SceneTabAdapter(view.getContext());
        sceneRecyclerView.setAdapter(sceneTabAdapter);
        // Picking a scene stores it, restarts the search from page 1 with an AI search, closes the
        // dropdown and writes the title into both the in-list and the pinned label.
        sceneTabAdapter.setRefreshSceneTabListener(new OnRefreshSceneTabListener() {
            @Override
            public void onRefreshTopicTab(SelectedModelTypeBean bean) {
                currentScene = bean;
                resetAndSearch();
                showSceneList(false);
                searchResultAdapter.refreshSceneLabel(currentScene.getTitle());
                fakeSceneLabel.setText(currentScene.getTitle());
            }
        });

        industryRecyclerView = view.findViewById(R.id.industryRecyclerView);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(view.getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        industryRecyclerView.setLayoutManager(layoutManager2);
        industryTabAdapter = new SceneTabAdapter(view.getContext());
        industryRecyclerView.setAdapter(industryTabAdapter);
        // Same flow for the industry filter.
        industryTabAdapter.setRefreshSceneTabListener(new OnRefreshSceneTabListener() {
            @Override
            public void onRefreshTopicTab(SelectedModelTypeBean bean) {
                currentIndustry = bean;
                resetAndSearch();
                showIndustryList(false);
                searchResultAdapter.refreshIndustryLabel(currentIndustry.getTitle());
                fakeIndustryLabel.setText(currentIndustry.getTitle());
            }
        });

        dimView = view.findViewById(R.id.coverView);
        // Tapping the dim overlay closes both dropdowns and hides the overlay and the pinned
        // backdrop.
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSceneList();
                hideIndustryList();
                dimView.setVisibility(View.GONE);
                fakeLayout.setVisibility(View.GONE);
            }
        });

        sceneRecyclerView.setItemAnimator(null);
        industryRecyclerView.setItemAnimator(null);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        // Load-more fetches the next page without another AI search; if it fails, startSearch
        // steps page back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                startSearch(keyword, false);
            }
        });

        // the industry list is loaded after the scene list; tabs stay locked until then
        tabLoading = true;
        // Scene options load first; after a success getIndustryList runs even when the data is
        // null, and only that call clears tabLoading. A scene failure clears tabLoading directly
        // and the industry list is never requested.
        Api.sceneListForSearchResult()
                .execute(new com.minotor.wenjuanwrap.network.Response<SearchResultSceneResponseData>(SearchResultSceneResponseData.class) {
                    @Override
                    public void onSucceed(SearchResultSceneResponseData data) {
                        if(data != null && data.getData() != null) {
                            // Rebuilt from scratch so a reload does not duplicate entries; the
                            // synthetic first entry is marked selected.
                            sceneBeans.clear();
                            SelectedModelTypeBean scene = new SelectedModelTypeBean("全部场景");
                            scene.setSelected(true);
                            sceneBeans.add(scene);
                            sceneBeans.addAll(data.getData());
                            sceneTabAdapter.refreshTabList(sceneBeans);
                        }
                        getIndustryList();
                    }

                    @Override
                    public void onError(AppError e) {
                        super.onError(e);
                        tabLoading = false;
                    }
                });
    }

    private void getIndustryList() {
        Api.industryListForSearchResult()
                .execute(new Response<SearchResultIndustryResponseData>(SearchResultIndustryResponseData.class) {
                    @Override
                    public void onSucceed(SearchResultIndustryResponseData data) {
                        // Only a non-null sector list replaces the options; in every outcome the
                        // tabs unlock.
                        if(data != null && data.getData() != null && data.getData().getIndustrySectorList() != null) {
                            industryBeans.clear();
                            SelectedModelTypeBean industry = new SelectedModelTypeBean("全部行业");
                            industry.setSelected(true);
                            industryBeans.add(industry);
                            industryBeans.addAll(data.getData().getIndustrySectorList());
                            industryTabAdapter.refreshTabList(industryBeans);
                        }
                        tabLoading = false;
                    }

                    @Override
                    public void onError(AppError e) {
                        super.onError(e);
                        tabLoading = false;
                    }
                });
    }

    /**
     * Streams AI search events into the adapter: the previous AI result is cleared first, then
     * each event is shown unless cancelSearch has run since. Errors are ignored.
     */
    private void startAISearch() {
        if (searchResultAdapter != null) {
            searchResultAdapter.refreshAiResult(null);
        }
        // Reset for each search so a cancel from an earlier search does not drop this one's
        // events.
        isCancelled = false;
        RequestExecutorAI.execute(Api.searchAI(keyword), new AIResultListener() {
            @Override
            public void onReceiveData(AIEventData data) {
                if (!isCancelled) {
                    searchResultAdapter.refreshAiResult(data);
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    public void cancelSearch() {
        // The flag is set before cancelling, so events arriving afterwards are dropped by
        // onReceiveData.
        isCancelled = true;
        RequestExecutorAI.cancelRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending polls so no further AI status requests start after the fragment is
        // destroyed.
        handler.removeCallbacks(aiQueryRunnable);
        handler.removeCallbacks(aiImportQueryRunable);
    }

    /**
     * Requests the current page with the current filters. Page 1, or an empty result, rebuilds the
     * list with its two headers; later pages append, and load-more closes once the template count
     * reaches the total.
     */
    protected void startSearch(String keyword, boolean shouldAISearch) {
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }

        if (shouldAISearch) {
            startAISearch();
        }

        noScrollListener.setScrollEnabled(false);
        // Filters fall back to -1 and an empty string when none was picked.
        Api.searchProjectV3(keyword, page, currentScene == null ? -1 : currentScene.getSceneNumber(), currentIndustry == null ? "" : currentIndustry.getTitle())
                .execute(new Response<SearchResultV3ResponseData>(SearchResultV3ResponseData.class) {
                    @Override
                    public void onSucceed(SearchResultV3ResponseData data) {
                        // Tracking event with the term, whether the status code was 1, and the
                        // total for that code (0 for any other code).
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("search_words", keyword);
                        map.put("search_results", data.getStatusCode() == 1);
                        if (data.getStatusCode() == 1) {
                            map.put("search_results_num", data.getData().getTotal());
                        } else {
                            map.put("search_results_num", 0);
                        }
                        MTrack.getInstance().track("template_search", map);
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                        // No data or a zero total shows the headers plus the type-3 empty row and
                        // closes load-more; this also discards earlier pages.
                        if (data.getData() == null || data.getData().getTotal() == 0) {
                            resultItemList.clear();
                            resultItemList.add(new SearchResultListItem(1));
                            resultItemList.add(new SearchResultListItem(2));
                            resultItemList.add(new SearchResultListItem(3));
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (page == 1) {
                                resultItemList.clear();
                                resultItemList.add(new SearchResultListItem(1));
                                resultItemList.add(new SearchResultListItem(2));
                            }

                            for (TemplateBean templateBean : data.getData().getLibList()) {
                                resultItemList.add(new SearchResultListItem(templateBean));
                            }
                            // the first two items are headers, not templates
                            if (resultItemList.size() - 2 >= data.getData().getTotal()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }

                        searchResultAdapter.refreshData(resultItemList);
                        noScrollListener.setScrollEnabled(true);
                    }

                    @Override
                    public void onError(AppError e) {
                        // Progress and error handling only while attached, so a late failure does
                        // not touch a detached activity.
                        if (isAdded()) {
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideProgress();
                            }
                            super.onError(e);
                        }
                        // Undoes the load-more increment so the next attempt requests the same
                        // page; page 1 is left as is.
                        if (page > 1) {
                            page--;
                        }
                        noScrollListener.setScrollEnabled(true);
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    private SmartRefreshLayout refreshLayout;
    /**
     * Created with the looper of the thread constructing the fragment; drives both AI polling
     * loops and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Step 2: polls the generation result for aiResultId.
     */
    private Runnable aiQueryRunnable = new Runnable() {
        @Override
        public void run() {
            queryAICreateResult();
        }
    };

    /**
     * aiResultId comes from createChat and feeds the generation poll; fingerprint comes from
     * postImportCreateAI and feeds the import poll.
     */
    private String aiResultId = null;
    private String fingerprint = null;
    /**
     * Step 4: polls the import by fingerprint; an empty fingerprint ends the flow by hiding the
     * progress dialog.
     */
    private Runnable aiImportQueryRunable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(fingerprint)) {
                queryAIImportResult();
            } else {
                if(getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        }
    };

    /**
     * Project type and type id for the AI import, set in onCreateView from arguments or
     * getSceneInfo; sceneTypeAI is also passed to the editor.
     */
    private int pTypeAI = 0;
    private String typeIdAI = "";
    private String sceneTypeAI = "survey";

    /**
     * Target folder from the arguments, sent with the import request.
     */
    private String folderId = "";

    /**
     * Kept from the generated result so the editor can be opened with them once the import poll
     * returns a project id; both hold the generated title.
     */
    private String importProjectTitle = "";
    private String importBeginDesc = "";

    /**
     * Reposts itself every second while the status is 0, unless the fragment is detached; status 1
     * moves on to aiCreateProject, any other status toasts the server message and ends the flow.
     */
    private void queryAICreateResult() {
        Api.queryAICreateResult(aiResultId)
                .execute(new Response<AIQueryCreateResponseData>(AIQueryCreateResponseData.class) {
                    @Override
                    public void onSucceed(AIQueryCreateResponseData data) {
                        if (data != null && data.getData() != null) {
                            // status 1: finished, 0: still generating, otherwise failed
                            if (data.getData().getStatus() == 1) {
                                aiCreateProject(data.getData().getResult());
                            } else if (data.getData().getStatus() == 0) {
                                if (isAdded()) {
                                    handler.postDelayed(aiQueryRunnable, 1000);
                                }
                            } else {
                                CommonUtils.toast(data.getData().getMessage());
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).hideProgress();
                                }
                            }
                        } else {
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        super.onError(e);
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                    }
                });
    }

    /**
     * Reposts itself every 500 ms until the response carries a project id, then shows a success
     * message and opens the web editor at BASE_URL plus /m/edit/ plus that id.
     */
    private void queryAIImportResult() {
        Api.queryAIImport(fingerprint)
                .execute(new Response<AIQueryImportResponseData>(AIQueryImportResponseData.class) {
                    @Override
                    public void onSucceed(AIQueryImportResponseData data) {
                        if (data != null && data.getData() != null) {
                            if (TextUtils.isEmpty(data.getData().getProjectId())) {
                                if (isAdded()) {
                                    handler.postDelayed(aiImportQueryRunable, 500);
                                }
                            } else {
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).show(getString(R.string.create_success), true);
                                }
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), EditProjectWebActivity.class);
                                    intent.putExtra("theme", "white");
                                    intent.putExtra("projectionId", data.getData().getProjectId());
                                    intent.putExtra("project_title", importProjectTitle);
                                    intent.putExtra("begin_desc", importBeginDesc);
                                    intent.putExtra("scene_type", sceneTypeAI);
                                    intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + data.getData().getProjectId());
                                    startActivity(intent);
                                }
                            }
                        } else {
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onError(AppError e) {
                        super.onError(e);
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                    }
                });
    }

    /**
     * Step 3: turns the generated result into an import project. A generated question is kept only
     * if its type has an entry in the default question map, which supplies the import type, custom
     * attributes and possibly preset options; other types are dropped without notice. A null
     * result ends the flow.
     */
    private void aiCreateProject(AIQueryResult aiQueryResult) {
        if (aiQueryResult != null) {
            AIImportProject importProject = new AIImportProject();
            importProject.setP_type(pTypeAI);
            importProjectTitle = aiQueryResult.getTitle();
            importBeginDesc = aiQueryResult.getTitle();
            importProject.setTitle(aiQueryResult.getTitle());
            importProject.setType_id(typeIdAI);
            importProject.setWelcome(aiQueryResult.getWelcomeMessage());

            Map<String, AIImportQuestion> defaultQuestionMap = AICreateProjectHelper.getDefaultQuestionMap();

            List<AIImportQuestion> questionList = new ArrayList<>();
            if (aiQueryResult.getAiQuestionList() != null) {
                for (AIResultQuestion question : aiQueryResult.getAiQuestionList()) {
                    if (defaultQuestionMap.containsKey(question.getQuestionType())) {
                        AIImportQuestion aiImportQuestion = defaultQuestionMap.get(question.getQuestionType());
                        if (aiImportQuestion != null) {
                            AIImportQuestion importQuestion = getAIImportQuestion(question, aiImportQuestion);
                            if (importQuestion != null) {
                                questionList.add(importQuestion);
                            }
                        }
                    }
                }
            }

            importProject.setQuestion_list(questionList);

            // Import request; its fingerprint starts the import poll at once through handler.post.
            Api.postImportCreateAI(importProject, folderId, pTypeAI, aiQueryResult.getTitle())
                    .execute(new Response<AIImportResponseData>(AIImportResponseData.class) {
                        @Override
                        public void onSucceed(AIImportResponseData data) {
                            if (data != null && data.getData() != null) {
                                fingerprint = data.getData().getFingerprint();
                                if (isAdded()) {
                                    handler.post(aiImportQueryRunable);
                                }
                            } else {
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).hideProgress();
                                }
                            }
                        }

                        @Override
                        public void onError(AppError e) {
                            super.onError(e);
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideProgress();
                            }
                        }
                    });
        } else {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideProgress();
            }
        }
    }

    /**
     * Builds one import question: the title comes from the generated content, the type and custom
     * attributes from the default template; returns null if either input is null.
     */
    private AIImportQuestion getAIImportQuestion(AIResultQuestion question, AIImportQuestion aiImportQuestion) {
        if (question == null || aiImportQuestion == null) {
            return null;
        }
        AIImportQuestion importQuestion = new AIImportQuestion();
        importQuestion.setTitle(question.getQuestionContent());
        importQuestion.setQuestionType(aiImportQuestion.getQuestionType());
        importQuestion.setCustomAttr(aiImportQuestion.getCustomAttr());
        // preset options of the default question win over the generated ones
        if (aiImportQuestion.getOptionList() != null && !aiImportQuestion.getOptionList().isEmpty()) {
            importQuestion.setOptionList(aiImportQuestion.getOptionList());
        } else {
            // Generated option strings are wrapped one-to-one in AIImportOption in their order, so
            // ["Yes", "No"] becomes two options.
            List<String> optionList = question.getOptionList();
            List<AIImportOption> options = new ArrayList<>();
            for (String option : optionList) {
                options.add(new AIImportOption(option));
            }
            importQuestion.setOptionList(options);
        }
        return importQuestion;
    }

    /**
     * Stores the new term and restarts from page 1 with an AI search.
     */
    public void refreshData(String term) {
        this.keyword = term;
        resetAndSearch();
    }

    /**
     * Every new term or filter change passes through here and so includes an AI search; load-more
     * calls startSearch directly.
     */
    public void resetAndSearch() {
        page = 1;
        startSearch(keyword, true);
    }

    /**
     * Set by cancelSearch and cleared when startAISearch begins; keyword is the current term
     * reused by load-more and the AI search.
     */
    private boolean isCancelled = false;
    private String keyword;

    /**
     * Run before a dropdown opens or closes: if the first header is still visible it scrolls past
     * it, and it forces the pinned label copies visible.
     */
    private void computeScroll() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) searchResultRecyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                // Offset 0 puts the second header row at the very top of the grid.
                gridLayoutManager.scrollToPositionWithOffset(1,0);
            }
        }
        if (fakeTabContainer != null) {
            fakeTabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the scene list, the dim overlay and the backdrop together and flips the
     * arrow; the industry dropdown is closed afterwards, so at most one stays open.
     */
    private void showSceneList(boolean shouldOpen) {
        computeScroll();

        sceneFilterOpened = shouldOpen;
        sceneRecyclerView.setVisibility(sceneFilterOpened ? View.VISIBLE : View.GONE);
        dimView.setVisibility(sceneFilterOpened ? View.VISIBLE : View.GONE);
        fakeLayout.setVisibility(sceneFilterOpened ? View.VISIBLE : View.GONE);
        if(sceneFilterOpened) {
            fakeSceneLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropup,0);
        } else {
            fakeSceneLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropdown,0);
        }
        hideIndustryList();
    }

    /**
     * Closes only the scene list and resets its arrow; overlay and backdrop visibility are left to
     * the caller.
     */
    private void hideSceneList() {
        sceneFilterOpened = false;
        sceneRecyclerView.setVisibility(View.GONE);
        fakeSceneLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropdown,0);
    }

    private void hideIndustryList() {
        industryFilterOpened = false;
        industryRecyclerView.setVisibility(View.GONE);
        fakeIndustryLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropdown,0);
    }

    /**
     * Closes the scene list first, then applies the same overlay, backdrop and arrow handling as
     * showSceneList to the industry list.
     */
    private void showIndustryList(boolean shouldOpen) {
        computeScroll();

        hideSceneList();
        industryFilterOpened = shouldOpen;
        industryRecyclerView.setVisibility(industryFilterOpened ? View.VISIBLE : View.GONE);
        dimView.setVisibility(industryFilterOpened ? View.VISIBLE : View.GONE);
        fakeLayout.setVisibility(industryFilterOpened ? View.VISIBLE : View.GONE);
        if(industryFilterOpened) {
            fakeIndustryLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropup,0);
        } else {
            fakeIndustryLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_dropdown,0);
        }
    }
}
