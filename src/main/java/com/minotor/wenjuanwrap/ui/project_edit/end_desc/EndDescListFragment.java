/*
 * Lists a project's end-description conditions and handles editing, deleting and adding them.
 * onCreate reads the project id and default score scope from arguments and registers on EventBus;
 * onViewCreated fetches the list, which QuestionStructUtil processes before it fills the shared
 * conditions list shown by the adapter. EventBus events from list items open the edit screen or
 * confirm and delete. The edit screen gets the scopes of every other condition as two parallel
 * lists. onDestroy unregisters, posts an update event and, if anything changed, refreshes the
 * project detail.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestDefaultEndDescUpdateMessageEvent;
import com.minotor.wenjuanwrap.models.TestDescListMessageEvent;
import com.minotor.wenjuanwrap.models.TestEndDescUpdateMessageEvent;
import com.minotor.wenjuanwrap.models.Tuple;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.TestEndDescListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择结束语列表
 */
public class EndDescListFragment extends Fragment {

    /**
     * Read from the "projectionId" argument; used for list requests and passed to the edit screen.
     */
    private String pid;

    private ListView mList;
    private LinearLayout mAdd_linear;
    private TestEndDescListAdapter testEndDescListAdapter;
    /**
     * The same instance is handed to the adapter and refilled in place; event positions index into
     * it.
     */
    private final List<TestEndDescReponseData.Condition> conditions = new ArrayList<>();
    /**
     * Read from the "wj_data" argument and passed to QuestionStructUtil with every fetched list.
     */
    private String defaultScoreScope;

    /**
     * Set when a delete is confirmed or a default update arrives; onDestroy reads it to decide on
     * the project refresh.
     */
    private boolean notifyProjectDetailUpdate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the fragment
        // is not attached; the handlers check isAdded.
        EventBus.getDefault().register(this);
        pid = getArguments().getString("projectionId");
        defaultScoreScope = getArguments().getString("wj_data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_end_desc_list, null);
        bindViews(view);
        testEndDescListAdapter = new TestEndDescListAdapter();
        mList.setAdapter(testEndDescListAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The list is fetched again each time the view is created.
        getEndDescList(pid);
    }

    private void bindViews(View view) {
        mList = (ListView) view.findViewById(R.id.list);
        mAdd_linear = (LinearLayout) view.findViewById(R.id.add_linear);
        mAdd_linear.setOnClickListener(view1 -> {
            VdsAgent.lambdaOnClick(view1);
            Intent intent = new Intent(getActivity(), TestEndDescSetActivity.class);
            intent.putExtra("projectionId", pid);
            // Passing null excludes nothing, so a new condition is checked against the scopes of
            // all existing ones.
            intent.putExtra("wj_data_sub", generateOtherScopeList(null));
            intent.putExtra("wj_data_sub2", generateOtherScopeSizeList(null));
            startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(TestDescListMessageEvent event) {
        if (isAdded()) {
            // Checked against the current list, which may have been refetched since the event was
            // posted.
            if (event.getPosition() >= 0 && event.getPosition() < conditions.size()) {
                TestEndDescReponseData.Condition c = conditions.get(event.getPosition());
                switch (event.getType()) {
                    case EDIT:
                        Intent intent = new Intent(getActivity(), TestEndDescSetActivity.class);
                        intent.putExtra("projectionId", pid);
                        intent.putExtra("wj_data", c);
                        // The condition being edited is left out, so it is not checked against its
                        // own range.
                        intent.putExtra("wj_data_sub", generateOtherScopeList(c));
                        intent.putExtra("wj_data_sub2", generateOtherScopeSizeList(c));
                        startActivity(intent);
                        break;
                    case DELETE:
                        new IosAlertDialog(getActivity()).builder().setTitle(getString(R.string.end_desc_delete))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    VdsAgent.lambdaOnClick(view);
                                    // Set as soon as the user confirms, before the server answers,
                                    // so it stays true even if the delete fails.
                                    notifyProjectDetailUpdate = true;
                                    deleteCondition(c.getId());
                                }).setNegativeButton(getString(R.string.cancel), view -> {
                            VdsAgent.lambdaOnClick(view);
                        }).show();
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdate(TestDefaultEndDescUpdateMessageEvent event) {
        getEndDescList(pid);
        notifyProjectDetailUpdate = true;
    }

    private void getEndDescList(String pid) {
        ServerRequest serverRequest = Api.getEndDescList(pid);
        serverRequest.execute(new Response<TestEndDescReponseData>(TestEndDescReponseData.class) {
            @Override
            public void onSucceed(TestEndDescReponseData data) {
                // Cleared and refilled rather than replaced, so the adapter keeps the same list
                // reference.
                conditions.clear();
                conditions.addAll(QuestionStructUtil.processTestEndDescList(data.getData().getConditions(), defaultScoreScope));
                testEndDescListAdapter.setData(conditions);
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
            }
        });
    }

    private void deleteCondition(String id) {
        ServerRequest serverRequest = Api.deleteTestEndDesc(id);
        ((BaseActivity) getActivity()).show(getString(R.string.delete_ing), false);
        serverRequest.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                if (isAdded()) {
                    ((BaseActivity) getActivity()).hideProgress();
                    // Refetches so the deleted condition disappears from the list.
                    getEndDescList(pid);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                if (isAdded()) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        });
    }

    /**
     * Builds (scope[0], scope[1]) for every condition except forbidden; the check is by identity,
     * so only that exact object is left out, and each scope needs at least two entries.
     */
    private ArrayList<Tuple<String, String>> generateOtherScopeList(TestEndDescReponseData.Condition forbidden) {
        ArrayList<Tuple<String, String>> tuples = new ArrayList<>();
        for (TestEndDescReponseData.Condition condition : conditions) {
            if (condition != forbidden) {
                tuples.add(new Tuple<>(condition.getScope()[0], condition.getScope()[1]));
            }
        }
        return tuples;
    }

    private ArrayList<Tuple<String, String>> generateOtherScopeSizeList(TestEndDescReponseData.Condition forbidden) {
        ArrayList<Tuple<String, String>> tuples = new ArrayList<>();
        for (TestEndDescReponseData.Condition condition : conditions) {
            if (condition != forbidden) {
                if (condition.getScope_size() != null) {
                    tuples.add(new Tuple<>(condition.getScope_size()[0], condition.getScope_size()[1]));
                } else {
                    // A condition without scope_size still gets an entry, so this list stays
                    // index-aligned with generateOtherScopeList.
                    tuples.add(new Tuple<>("lte", "lte"));
                }
            }
        }
        return tuples;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Posted on every destroy, whether or not anything changed.
        EventBus.getDefault().post(new TestEndDescUpdateMessageEvent());
        if (notifyProjectDetailUpdate) {
            AppManager.refreshProjectDetail();
        }
    }
}
