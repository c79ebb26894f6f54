/*
 * Shows a template browser in which two horizontal tab rows filter a two-column staggered grid of
 * templates, fetched from the server page by page. Every fetch goes through getHomeData, which
 * reads the shared page counter and the current scene and industry selections. Tab clicks,
 * pull-to-refresh, load-more and the filter dialog result each reset or advance page before
 * calling it. A response to a request with neither filter also fills both tab rows and marks the
 * first entry of each as selected. Tapping a template opens its preview, and the search box opens
 * a separate search screen.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.SearchResultV3ResponseData;
import com.minotor.wenjuanwrap.network.data.SearchTextResponseData;
import com.minotor.wenjuanwrap.ui.template.adapter.OnRefreshSceneTabListener;
import com.minotor.wenjuanwrap.ui.template.adapter.SceneTabAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreFooter;
import com.minotor.wenjuanwrap.widget.ptr.WjPtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateCenterActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView sceneRecyclerView, industryRecyclerView, contentList;
    private LinearLayout mEmpty_layout;
    private SceneTabAdapter sceneTabAdapter, industryTabAdapter;
    private TextView sceneLabelTextView, industryLabelTextView;
    private ImageButton expandImageButton;
    private List<SelectedModelTypeBean> sceneBeans, industryBeans;
    /**
     * The tabs currently selected in each row; their oids are sent as the filters on every list
     * request, and null means no filter for that row.
     */
    private SelectedModelTypeBean currentScene, currentIndustry;
    private WjPtrClassicFrameLayout mPtrFrameLayout;
    private EditText mSearch_edt;
    /**
     * page is the page most recently requested, not the last one loaded; totalPage holds the
     * response's total and is compared against page to decide whether more pages exist.
     */
    private int page = 1, totalPage;
    private List<TemplateBean> resultBeans;
    private TemplateHomeListAdapter selectedTemplateListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_template);
        bindViews();
        setWhiteTheme();
        getSearchText();
        setupViews();
        // Both selections are still null here, so this first request goes out unfiltered, and its
        // response is what populates the tab rows.
        getHomeData(currentScene == null ? null : currentScene.getOid(), currentIndustry == null ? null : currentIndustry.getOid());
    }

    /**
     * Replaces the search hint with the server's default keyword, or with the local fallback
     * string when that keyword is empty; if the status code is not 1 or data is missing, the hint
     * is left as it is.
     */
    private void getSearchText() {
        Api.getSearchPlaceHolder().execute(new Response<SearchTextResponseData>(SearchTextResponseData.class) {
            @Override
            public void onSucceed(SearchTextResponseData response) {
                if (response != null && response.getStatusCode() == 1 && response.getData() != null) {
                    if (TextUtils.isEmpty(response.getData().getDefault_keyword())) {
                        mSearch_edt.setHint(getString(R.string.search_hint_more));
                    } else {
                        mSearch_edt.setHint(response.getData().getDefault_keyword());
                    }
                }
            }
        });
    }

    private void bindViews() {
        findViewById(R.id.backImageView).setOnClickListener(this);
        sceneLabelTextView = findViewById(R.id.sceneLabel);
        industryLabelTextView = findViewById(R.id.industryLabel);

        RelativeLayout mSearch_rel = findViewById(R.id.search_rel);
        mSearch_edt = findViewById(R.id.search_edt);
        mSearch_rel.setOnClickListener(this);
        mSearch_edt.setOnClickListener(this);
        sceneRecyclerView = findViewById(R.id.sceneRecyclerView);
        LinearLayoutManager sceneManager = new LinearLayoutManager(this);
        sceneManager.setOrientation(RecyclerView.HORIZONTAL);
        sceneRecyclerView.setLayoutManager(sceneManager);
        sceneTabAdapter = new SceneTabAdapter(this);
        sceneRecyclerView.setAdapter(sceneTabAdapter);
        // Choosing a scene tab keeps the current industry filter and restarts the listing at page
        // 1 with the new scene.
        sceneTabAdapter.setRefreshSceneTabListener(new OnRefreshSceneTabListener() {
            @Override
            public void onRefreshTopicTab(SelectedModelTypeBean beans) {
                currentScene = beans;
                page = 1;
                getHomeData(currentScene == null ? null : currentScene.getOid(), currentIndustry == null ? null : currentIndustry.getOid());
            }
        });

        industryRecyclerView = findViewById(R.id.industryRecyclerView);
        LinearLayoutManager industryManager = new LinearLayoutManager(this);
        industryManager.setOrientation(RecyclerView.HORIZONTAL);
        industryRecyclerView.setLayoutManager(industryManager);
        industryTabAdapter = new SceneTabAdapter(this);
        industryRecyclerView.setAdapter(industryTabAdapter);
        // Same as the scene row, but swaps the industry filter while keeping the current scene.
        industryTabAdapter.setRefreshSceneTabListener(new OnRefreshSceneTabListener() {
            @Override
            public void onRefreshTopicTab(SelectedModelTypeBean industryBean) {
                currentIndustry = industryBean;
                page = 1;
                getHomeData(currentScene == null ? null : currentScene.getOid(), currentIndustry == null ? null : currentIndustry.getOid());
            }
        });

        expandImageButton = findViewById(R.id.expandImageButton);
        expandImageButton.setOnClickListener(this);


        mPtrFrameLayout = findViewById(R.id.load_more_list_view_ptr_frame);
        mEmpty_layout = findViewById(R.id.empty_layout);
        contentList = findViewById(R.id.contentList);
        selectedTemplateListAdapter = new TemplateHomeListAdapter();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentList.setLayoutManager(layoutManager);

        // Spaces the two grid columns: the outer edge of each column gets the full margin and the
        // inner edge a quarter of it, so two neighbouring items share half a margin between them.
        // With a margin of 54 px, a left-column item gets 54 on the left and 13 on the right,
        // because of integer division. Items whose view type is 120001 get no horizontal offset.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemType = selectedTemplateListAdapter.getItemViewType(parent.getChildAdapterPosition(view));
                if (itemType != 120001) {
                    // The span index comes from the staggered layout params, because an item's
                    // adapter position does not tell which column it landed in.
                    int id = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                    int leftMargin = (int) CommonUtils.dip2px(18.0F);
                    if (id == 0) {
                        outRect.left = leftMargin;
                        outRect.right = leftMargin / 4;
                    } else {
                        outRect.right = leftMargin;
                        outRect.left = leftMargin / 4;
                    }
                }
            }
        };

        contentList.addItemDecoration(itemDecoration);
        contentList.setItemAnimator(null);

        final RecyclerViewLoadMoreFooter loadMoreFooter = new RecyclerViewLoadMoreFooter(this);
        loadMoreFooter.setEmptyTip(getString(R.string.template_select_empty));
        selectedTemplateListAdapter.setLoadMoreView(loadMoreFooter);
        // Load-more advances page before fetching; if that request fails, onError moves page back
        // so the same page is asked for again.
        selectedTemplateListAdapter.setOnLoadMoreListener(() -> {
            page++;
            getHomeData(currentScene == null ? null : currentScene.getOid(), currentIndustry == null ? null : currentIndustry.getOid());
        });
        contentList.setAdapter(selectedTemplateListAdapter);
    }

    private void setupViews() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1 and clears totalPage so an older total is not
                // used while the new request is pending.
                page = 1;
                totalPage = 0;
                getHomeData(currentScene == null ? null : currentScene.getOid(), currentIndustry == null ? null : currentIndustry.getOid());
            }
        });

        selectedTemplateListAdapter.setOnMainItemClickListener(templateBean -> {
            Intent i = new Intent(TemplateCenterActivity.this, TemplatePreviewActivity.class);
            i.putExtra("projectionId", templateBean.getProject_id());
            i.putExtra("scene_type", templateBean.getScene_type());
            i.putExtra("p_title", templateBean.getTitle());
            i.putExtra("wj_data", templateBean.getId());
            // The folderId this activity was started with is passed on unchanged to the preview
            // screen.
            i.putExtra("folderId", getIntent().getStringExtra("folderId"));
            startActivity(i);
        });
    }

    private void getHomeData(final String label_scene, final String label_industry) {
        // Keeps the page number this request was made for, because page may change before the
        // response arrives.
        final int requestPage = page;
        ServerRequest mServerRequest = Api.searchProjectV3(null, requestPage, label_scene, label_industry);
        showProgress();
        mServerRequest.execute(new Response<SearchResultV3ResponseData>(SearchResultV3ResponseData.class) {
            @Override
            public void onSucceed(SearchResultV3ResponseData response) {
                // The refresh header and progress indicator are cleared before any early return,
                // so a dropped or empty response never leaves them showing.
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                if (response == null)
                    return;
                // Drops responses that are out of date. For example, if page 2 is still loading
                // when the user pulls to refresh, page becomes 1, so the late page 2 reply
                // (requestPage 2 != page 1) is ignored instead of being added to the new list.
                if (requestPage != page)
                    return;
                // Tabs are rebuilt whenever both filters are null. That holds for the first load,
                // and also for any later request made while a row has no selectable entry.
                if (label_scene == null && label_industry == null) {
                    //第一次请求，初始化label
                    industryBeans = response.getData().getIndustryList();
                    sceneBeans = response.getData().getLabelList();
                    if (industryBeans != null && industryBeans.size() > 0) {
                        currentIndustry = industryBeans.get(0);
                        currentIndustry.setSelected(true);
                    }

                    if (sceneBeans != null && sceneBeans.size() > 0) {
                        currentScene = sceneBeans.get(0);
                        currentScene.setSelected(true);
                    }

                    sceneTabAdapter.refreshTabList(sceneBeans);
                    industryTabAdapter.refreshTabList(industryBeans);
                    sceneLabelTextView.setVisibility(View.VISIBLE);
                    industryLabelTextView.setVisibility(View.VISIBLE);
                    expandImageButton.setVisibility(View.VISIBLE);
                }
                // The total is treated as a page count. With a total of 5, page 4 still allows
                // load-more, while page 5 reports that no more pages remain.
                totalPage = response.getData().getTotal();
                // A total of 0 shows the empty view, clears the list, and ends load-more with the
                // empty state.
                if (totalPage == 0) {
                    selectedTemplateListAdapter.loadMoreFinish(true, false);
                    mEmpty_layout.setVisibility(View.VISIBLE);
                    resultBeans = null;
                    selectedTemplateListAdapter.setData(null);
                } else {
                    mEmpty_layout.setVisibility(View.GONE);
                    // Page 1 replaces the list outright; later pages are appended to the list the
                    // adapter already holds.
                    if (requestPage == 1) {
                        resultBeans = response.getData().getLibList();
                    } else {
                        if (resultBeans == null) {
                            resultBeans = new ArrayList<>();
                        }
                        resultBeans.addAll(response.getData().getLibList());
                    }
                    selectedTemplateListAdapter.setData(resultBeans);
                    selectedTemplateListAdapter.loadMoreFinish(false, requestPage < totalPage);
                }
            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                hideProgress();
                // Only a failed load-more that is still current rolls page back. For example, if
                // page 3 fails, page returns to 2 and load-more stays enabled as long as 2 <
                // totalPage. A failed page 1 leaves page unchanged.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    selectedTemplateListAdapter.loadMoreFinish(false, page < totalPage);
                }
                super.onError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            // Tapping either the search field or its container opens the search screen with a fade
            // transition.
            case R.id.search_edt:
            case R.id.search_rel:
                Intent intent = new Intent(TemplateCenterActivity.this, ModelSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.expandImageButton:
                intent = new Intent(this, SceneTabFilterDialog.class);
                // The dialog gets the current tab lists, and its result comes back in
                // onActivityResult under request code 1000.
                intent.putExtra("scenes", (Serializable) sceneBeans);
                intent.putExtra("industries", (Serializable) industryBeans);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the filters picked in the dialog: it fetches page 1 using the returned ids
        // directly, then marks the matching bean in each list as selected and updates the current
        // selections. If no bean matches an id, that row's index stays 0 and its current selection
        // keeps its old value.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            String selectedSceneId = data.getStringExtra("selected_scene");
            int sceneIndex = 0;
            int industryIndex = 0;
            String selectedIndustryId = data.getStringExtra("selected_industry");
            page = 1;
            getHomeData(selectedSceneId, selectedIndustryId);
            for (int i = 0; i < sceneBeans.size(); i++) {
                SelectedModelTypeBean bean = sceneBeans.get(i);
                if (bean.getOid().equals(selectedSceneId)) {
                    bean.setSelected(true);
                    currentScene = bean;
                    sceneIndex = i;
                } else {
                    bean.setSelected(false);
                }
            }
            for (int i = 0; i < industryBeans.size(); i++) {
                SelectedModelTypeBean bean = industryBeans.get(i);
                if (bean.getOid().equals(selectedIndustryId)) {
                    bean.setSelected(true);
                    currentIndustry = bean;
                    industryIndex = i;
                } else {
                    bean.setSelected(false);
                }
            }

            // Each adapter is told which index is now selected, and its row scrolls to that tab so
            // the choice is visible.
            sceneTabAdapter.refreshTabList(sceneBeans);
            sceneTabAdapter.setLastSelectedIndex(sceneIndex);
            sceneRecyclerView.scrollToPosition(sceneIndex);
            industryTabAdapter.refreshTabList(industryBeans);
            industryTabAdapter.setLastSelectedIndex(industryIndex);
            industryRecyclerView.scrollToPosition(industryIndex);
        }
    }
}
