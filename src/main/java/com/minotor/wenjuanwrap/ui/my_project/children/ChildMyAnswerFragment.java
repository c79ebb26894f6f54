/*
 * Shows the user's answer lists in three groups, loaded by a chain of requests. Each load, from
 * onCreateView or onRefresh, asks for the unfilled group; only its success requests the filled
 * group, whose success requests the expired one. Each step stores its list and protocol host in
 * paired fields. The last step renders the group the adapter has selected, so the adapter can
 * switch groups later without a new request.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectSearchActivityV3;
import com.minotor.wenjuanwrap.ui.my_project.adapter.AnswerListAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class ChildMyAnswerFragment extends ChildBaseFragment {

    private RecyclerView recyclerView;
    private AnswerListAdapter answerListAdapter;
    /**
     * Sent with every request; setKeyword only stores it, so a new value takes effect on the next
     * onRefresh.
     */
    private String keyword = "";
    private RefreshLayout childRefreshLayout;
    /**
     * Scoped to the hosting activity. It stays null if the view is created without an activity,
     * and then the red dot is never set.
     */
    private ParentViewModel parentViewModel;
    /**
     * One list per group, each null until its step of the chain succeeds.
     */
    List<AnswerListResponseData.AnswerData> todoList;
    List<AnswerListResponseData.AnswerData> doneList;
    List<AnswerListResponseData.AnswerData> expireList;

    private String protocolHost1 = null;
    private String protocolHost2 = null;
    private String protocolHost3 = null;

    private NestedScrollView emptyLayout;
    private ImageView emptyImageView;
    private TextView emptyTextView1;
    private TextView emptyTextView2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        emptyLayout = root.findViewById(R.id.emptyLayout);
        emptyImageView = root.findViewById(R.id.emptyImageView);
        emptyTextView1 = root.findViewById(R.id.emptyTextView1);
        emptyTextView1.setText(R.string.empty_answer_tip1);
        emptyTextView2 = root.findViewById(R.id.emptyTextView2);
        recyclerView = root.findViewById(R.id.recyclerView);
        childRefreshLayout = (RefreshLayout) root.findViewById(R.id.childRefreshLayout);
        // 禁用下拉刷新和加载更多
        childRefreshLayout.setEnableRefresh(false);
        childRefreshLayout.setEnableLoadMore(false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                recyclerView.getLayoutParams();
        // The cast requires LinearLayout params, so the recycler view's parent in this layout must
        // be a LinearLayout.
        params.topMargin = 0;
        recyclerView.setLayoutParams(params);
        if (getActivity() != null) {
            parentViewModel = new ViewModelProvider(getActivity()).get(ParentViewModel.class);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Any adapter callback re-renders from the cached lists, using the adapter's current
        // selected index.
        answerListAdapter = new AnswerListAdapter(root.getContext(), (sender, data) -> refreshRecyclerView());
        if (getActivity() instanceof MyProjectSearchActivityV3) {
            answerListAdapter.setDarkBg(true);
        }
        recyclerView.setAdapter(answerListAdapter);
        getAnswerList(childRefreshLayout, "unfilled");
        return root;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getAnswerList(refreshLayout, "unfilled");
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * type must be unfilled, filled or expired. Any other value gets a successful response that is
     * ignored apart from finishing the refresh.
     */
    private void getAnswerList(RefreshLayout refreshLayout, String type) {
        Api.getAnswerList(type, keyword).execute(new Response<AnswerListResponseData>(AnswerListResponseData.class) {
            @Override
            public void onSucceed(AnswerListResponseData answerListResponseData) {
                // A null response, a status code other than 1, or missing data stops the chain.
                // Later groups keep their previous lists and nothing is re-rendered.
                if (answerListResponseData != null
                        && answerListResponseData.getStatusCode() == 1) {
                    if (answerListResponseData.getData() != null) {
                        if (type.equals("unfilled")) {
                            todoList = answerListResponseData.getData().getData_list();
                            protocolHost1 = answerListResponseData.getData().getProtocol_host();
                            // 小红点逻辑
                            if (todoList != null && todoList.size() > 0
                                    && parentViewModel != null) {
                                // The dot is only ever set to true here; an empty unfilled list
                                // leaves its previous value.
                                parentViewModel.getShowDotLiveData().setValue(true);
                            }
                            // Every successful step reaches finishRefresh below, so a full chain
                            // calls it three times.
                            getAnswerList(refreshLayout, "filled");

                        } else if (type.equals("filled")) {
                            doneList = answerListResponseData.getData().getData_list();
                            protocolHost2 = answerListResponseData.getData().getProtocol_host();
                            getAnswerList(refreshLayout, "expired");

                        } else if (type.equals("expired")) {
                            expireList = answerListResponseData.getData().getData_list();
                            protocolHost3 = answerListResponseData.getData().getProtocol_host();
                            // Only the last step renders, once all three lists are in.
                            refreshRecyclerView();
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).hideProgress();
                            }
                        }

                    } else {
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                    }
                } else {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(AppError error) {
                // A network error also stops the chain, after ending the refresh and hiding
                // progress; the error then goes to the base Response handler.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                super.onError(error);
            }
        });
    }

    private void refreshRecyclerView() {
        if (answerListAdapter != null) {
            // Index 0 is unfilled, 1 filled and 2 expired; any other index leaves the list and the
            // empty view unchanged.
            int index = answerListAdapter.getSelectedTypeIndex();
            if (index == 0) {
                checkEmpty(this.todoList, "待填写");
                answerListAdapter.refreshData(this.todoList, protocolHost1);

            } else if (index == 1) {
                checkEmpty(this.doneList, "已填写");
                answerListAdapter.refreshData(this.doneList, protocolHost2);

            } else if (index == 2) {
                checkEmpty(this.expireList, "过期未填写");
                answerListAdapter.refreshData(this.expireList, protocolHost3);
            }
        }
    }

    /**
     * A non-empty list hides the empty layout. Otherwise the first empty line is formatted with
     * answerType, e.g. 已填写 when the filled group is empty.
     */
    private void checkEmpty(List<AnswerListResponseData.AnswerData> list, String answerType) {
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            childRefreshLayout.getLayout().setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            if (getActivity() instanceof MyProjectSearchActivityV3) {
                emptyLayout.setBackgroundColor(Color.WHITE);
            }
            emptyTextView1.setText(String.format(emptyTextView1.getContext().getString(R.string.empty_answer_tip1), answerType));
        }
    }

    @Override
    public String getTabTitle() {
        return "填写";
    }

}
