/*
 * Shows the public collection list as a two-column staggered grid, loaded in pages of 20 items per
 * request. onCreateView builds the adapter, the spacing decoration, the load-more footer and the
 * click handlers, then fetches page 1. Reaching the footer increments page and fetches again, and
 * refreshData resets to page 1. Each response replaces or extends resultBeans, toggles the empty
 * layout and tells the adapter whether more pages remain. Whenever a request ends, a
 * MyCollectionActivity host is told to hide its progress and stop its pull-to-refresh spinner.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.MyCollectionListData;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.TemplateHomeListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

public class PublicCollectionFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * 1-based number of the last requested page. refreshData sets it back to 1, load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; 0 means the collection is empty.
     */
    private int totalPage;
    private List<TemplateBean> resultBeans = new ArrayList<>();
    private TemplateHomeListAdapter myCollectionAdapter;
    private LinearLayout empty_layout;
    /**
     * Filled from the arguments in onViewCreated and passed on to the preview screen.
     */
    private String folderId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_public_collection, container, false);
        v.setBackgroundColor(Color.WHITE);

        empty_layout = v.findViewById(R.id.emptyLayout);
        TextView goModel = v.findViewById(R.id.go_model);
        // The empty-state button opens HomeActivity with intent_action set to to_home.
        goModel.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("intent_action", "to_home");
                startActivity(intent);
            }
        });

        recyclerView = v.findViewById(R.id.recyclerView);
        myCollectionAdapter = new TemplateHomeListAdapter(true);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int viewType = myCollectionAdapter.getItemViewType(parent.getChildAdapterPosition(view));
                // 120001 is the load-more footer view type, which gets no side offsets
                if (viewType != 120001) {
                    // An item in the left span gets the full margin on its left and a quarter of
                    // it on its right, and the right span mirrors this. With 18dp, a left item
                    // gets 18dp and about 4.5dp, and a right item about 4.5dp and 18dp, so the gap
                    // between the columns is about 9dp.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanIndex = layoutParams.getSpanIndex();
                    int margin = (int) CommonUtils.dip2px(18.0F);
                    if (spanIndex == 0) {
                        outRect.left = margin;
                        outRect.right = margin / 4;
                    } else {
                        outRect.right = margin;
                        outRect.left = margin / 4;
                    }
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        // No item animator, so setData changes are drawn without animation.
        recyclerView.setItemAnimator(null);
        RecyclerViewLoadMoreFooter footer = new RecyclerViewLoadMoreFooter(getContext());
        myCollectionAdapter.setLoadMoreView(footer);

        // Advances page before fetching; onError undoes the increment if the request fails.
        myCollectionAdapter.setOnLoadMoreListener(() -> {
            page++;
            getMyCollectionList();
        });

        recyclerView.setAdapter(myCollectionAdapter);

        myCollectionAdapter.setOnMainItemClickListener(new TemplateHomeListAdapter.OnMainItemClickListener() {
            @Override
            public void onClick(TemplateBean bean) {
                // Passes the template's ids, scene, title and function id, along with folderId, to
                // TemplatePreviewActivity.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                    intent.putExtra("projectionId", bean.getProject_id());
                    intent.putExtra("scene_type", bean.getScene());
                    intent.putExtra("p_title", bean.getTitle());
                    intent.putExtra("wj_data", bean.getId());
                    intent.putExtra("p_func_id", bean.getpFuncId());
                    intent.putExtra("folderId", folderId);
                    startActivity(intent);
                }
            }
        });

        // The first load starts here with page 1, before onViewCreated reads folderId; the request
        // itself does not use folderId.
        getMyCollectionList();

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields an empty string; with no arguments at all, folderId stays null.
            folderId = bundle.getString("folderId", "");
        }
    }

    private void getMyCollectionList() {
        // Progress is shown for any BaseActivity host, but it is hidden again only for a
        // MyCollectionActivity host.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
        Api.getCollectList(page, 20).execute(new Response<MyCollectionListData>(MyCollectionListData.class) {
            @Override
            public void onSucceed(MyCollectionListData data) {
                if (getActivity() instanceof MyCollectionActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                    ((MyCollectionActivity) getActivity()).finishRefresh();
                }
                // A null body, a status code other than 1, or missing data leaves the list
                // untouched. The progress and the spinner have already been stopped above.
                if (data != null && data.getStatusCode() == 1 && data.getData() != null) {
                    totalPage = data.getData().getTotal_page();
                    // No pages: clears the list, ends load-more with no further pages and shows
                    // the empty layout.
                    if (totalPage == 0) {
                        resultBeans.clear();
                        myCollectionAdapter.setData(resultBeans);
                        myCollectionAdapter.loadMoreFinish(true, false);
                        empty_layout.setVisibility(View.VISIBLE);
                    } else {
                        empty_layout.setVisibility(View.GONE);
                        // Page 1 replaces the list with the response's list; later pages append to
                        // it.
                        if (page == 1) {
                            resultBeans = data.getData().getBeanList();
                        } else {
                            resultBeans.addAll(data.getData().getBeanList());
                        }
                        myCollectionAdapter.setData(resultBeans);

                        // Example: with totalPage 3, pages 1 and 2 keep load-more enabled and page
                        // 3 turns it off.
                        if (page < totalPage) {
                            myCollectionAdapter.loadMoreFinish(false, true);
                        } else {
                            myCollectionAdapter.loadMoreFinish(false, false);
                        }
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                if (getActivity() instanceof MyCollectionActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                    ((MyCollectionActivity) getActivity()).finishRefresh();
                }
                // A failed load-more steps page back, so the next attempt requests the same page
                // again and load-more stays available. A failed first page leaves page at 1.
                if (page > 1) {
                    page--;
                    myCollectionAdapter.loadMoreFinish(false, true);
                }
                super.onError(e);
            }
        });
    }

    /**
     * Called by the host on a pull or an event. Resetting totalPage as well lets the next response
     * set the page count afresh.
     */
    public void refreshData() {
        page = 1;
        totalPage = 0;
        getMyCollectionList();
    }
}
