/*
 * Shows the signed-in user's personal library entries as a paged list and copies a chosen entry
 * into a new project. onCreateView builds the list and makes sure the scene list is cached in
 * TempConstants, fetching it first if needed, before getPersonalLibs loads pages of 20 and labels
 * each entry with its scene's English name. A copy click runs copyProject; if the server answers
 * that copying is still in progress, mTimeRunnable and queryCopyProject poll about once a second,
 * up to 60 times. copySucceed then records a tracking event and either returns to the home list or
 * opens the web editor. Paging state (page, totalCount, personalLibList) and copy state (the temp
 * fields, cancelTimeRun, queryTimeCount) are shared across these callbacks.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.PersonalLib;
import com.minotor.wenjuanwrap.network.data.PersonalLibResponseData;
import com.minotor.wenjuanwrap.network.data.QueryCopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SceneListResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.user_center.adapter.PersonalLibAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.loadmore.RecyclerViewLoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCollectionFragment extends Fragment {
    private PersonalLibAdapter personalLibAdapter;
    private RecyclerView recyclerView;
    /**
     * One-based page number. Load-more raises it before the request, and a failed load-more lowers
     * it again.
     */
    private int page = 1;
    /**
     * Total entry count reported by the server, compared with the loaded list size to decide
     * whether more pages exist.
     */
    private int totalCount = 0;
    /**
     * Every loaded page accumulates here. The adapter is given this list, and the copy listener
     * indexes into it by adapter position, so both must stay in step.
     */
    private List<PersonalLib> personalLibList = new ArrayList<>();
    private LinearLayout empty_layout;

    /**
     * Sets up the empty state, the list with its load-more footer and the copy listener, then
     * starts the first load. The first page is requested only after the scene list is available or
     * its fetch has failed.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_collection, container, false);
        view.setBackgroundColor(Color.parseColor("#F5F6FA"));
        empty_layout = view.findViewById(R.id.emptyLayout);
        TextView emptyTextView = view.findViewById(R.id.emptyTextView);
        emptyTextView.setText(R.string.empty_user_template);
        TextView go_model = view.findViewById(R.id.go_model);
        go_model.setText(R.string.back_to_home);
        // In the empty state, the button is relabelled to lead back to the home list.
        go_model.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                AppManager.goHomeActivityList(getActivity());
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        personalLibAdapter = new PersonalLibAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerViewLoadMoreFooter loadMoreFooter = new RecyclerViewLoadMoreFooter(getContext());
        personalLibAdapter.setLoadMoreView(loadMoreFooter);
        // The page is incremented here, not in getPersonalLibs, so refreshData can reset it to 1
        // and reuse the same loader.
        personalLibAdapter.setOnLoadMoreListener(() -> {
            page++;
            getPersonalLibs(true);
        });
        recyclerView.setAdapter(personalLibAdapter);
        // The clicked view's tag carries the adapter position, used to look up the entry in
        // personalLibList.
        personalLibAdapter.setOnCopyClickListener(view12 -> {
            int position = (int) view12.getTag();
            copyProject(personalLibList.get(position));
        });
        // English scene names come from the cached scene list. With it cached, the load shows its
        // own progress. Otherwise progress is shown here, and the load is then started with
        // show=false so a second indicator is not requested.
        if (TempConstants.sceneDataList != null) {
            getPersonalLibs(true);
        } else {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress();
            }
            Api.getHomeSceneList().execute(new Response<SceneListResponseData>(SceneListResponseData.class) {
                @Override
                public void onSucceed(SceneListResponseData responseData) {
                    // Only a non-empty scene list is cached, so an empty or failed result leaves
                    // the cache null and the fetch repeats on the next creation.
                    if (responseData != null && responseData.getSceneList() != null && !responseData.getSceneList().isEmpty()) {
                        TempConstants.sceneDataList = responseData.getSceneList();
                    }
                    getPersonalLibs(false);
                }

                @Override
                public void onError(AppError appError) {
                    super.onError(appError);
                    // The list still loads after a scene fetch error, but its entries get no
                    // English scene name.
                    getPersonalLibs(false);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            folderId = arguments.getString("folderId", "");
        }
    }

    /**
     * Requests page `page` with 20 entries per page. show only controls whether a progress
     * indicator is started here.
     */
    private void getPersonalLibs(boolean show) {
        if (show && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
        Api.getPersonalLib(page, 20).execute(new Response<PersonalLibResponseData>(PersonalLibResponseData.class) {
            @Override
            public void onSucceed(PersonalLibResponseData responseData) {
                // Progress is hidden and pull-to-refresh is ended only when the host is
                // MyCollectionActivity.
                if (getActivity() instanceof MyCollectionActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                    ((MyCollectionActivity) getActivity()).finishRefresh();
                }
                // Only status code 1 with data is handled. Any other response leaves the list and
                // the paging state unchanged.
                if (responseData != null && responseData.getStatusCode() == 1 && responseData.getData() != null) {
                    totalCount = responseData.getData().getTotalCount();
                    // A zero total clears the list, ends load-more with no further pages and shows
                    // the empty layout.
                    if (totalCount == 0) {
                        personalLibList.clear();
                        if (personalLibAdapter != null) {
                            personalLibAdapter.setData(personalLibList);
                            personalLibAdapter.loadMoreFinish(true, false);
                        }
                        empty_layout.setVisibility(View.VISIBLE);
                    } else {
                        empty_layout.setVisibility(View.GONE);
                        List<PersonalLib> dataList = responseData.getData().getLibList();
                        //给PersonalLibList设置场景英文名
                        for (PersonalLib personalLib : dataList) {
                            int scene = personalLib.getScene();
                            // Without a cached scene list, no entry gets an English name, and the
                            // loop stops on its first pass.
                            if (TempConstants.sceneDataList == null) {
                                break;
                            }
                            // Linear search over the scenes. The first scene whose type equals the
                            // entry's scene code supplies the name.
                            for (SceneData sceneData : TempConstants.sceneDataList) {
                                int sceneType = sceneData.getSceneType();
                                if (sceneType == scene) {
                                    personalLib.setSceneNameEn(sceneData.getNameEn());
                                    break;
                                }
                            }
                        }
                        // Page 1 replaces the list, as on first load or refresh, while later pages
                        // append. With a total of 45: page 1 gives 20 (20 < 45, more), page 2
                        // gives 40, and page 3 adds 5 to reach 45, which ends load-more.
                        if (page == 1) {
                            personalLibList.clear();
                        }
                        personalLibList.addAll(dataList);
                        if (personalLibAdapter != null) {
                            personalLibAdapter.setData(personalLibList);
                            if (personalLibList.size() < totalCount) {
                                personalLibAdapter.loadMoreFinish(false, true);
                            } else {
                                personalLibAdapter.loadMoreFinish(false, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AppError appError) {
                // Rolling the page back means the next load-more requests the same page again. If
                // page 3 fails, page drops to 2, and the retry asks for 3.
                if (page > 1) {
                    page--;
                    personalLibAdapter.loadMoreFinish(false, true);
                }
                if (getActivity() instanceof MyCollectionActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                    ((MyCollectionActivity) getActivity()).finishRefresh();
                }
                super.onError(appError);
            }
        });
    }

    /**
     * Restarts paging from page 1 with a progress indicator. Because page becomes 1, the response
     * replaces the current list instead of appending.
     */
    public void refreshData() {
        page = 1;
        totalCount = 0;
        getPersonalLibs(true);
    }


    /**
     * Values from a copy response that copySucceed needs later, possibly after several polls.
     * oldProjectId is the key queryCopyProject sends.
     */
    private String oldProjectId;
    private String tempTitle;
    private String tempSceneType;
    private String folderId = null;
    /**
     * Set to true by copySucceed and onDetach to stop polling. It is reset to false when a new
     * in-progress copy starts.
     */
    private boolean cancelTimeRun = false;
    /**
     * Bound to the main looper, so mTimeRunnable and the UI calls it makes run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of status queries in the current copy. mTimeRunnable stops at 60.
     */
    private int queryTimeCount = 0;

    /**
     * Copies a library entry into a new project. Entries that are null or have no project id are
     * ignored.
     */
    private void copyProject(PersonalLib personalLib) {
        if (personalLib == null || TextUtils.isEmpty(personalLib.getProjectId())) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).show(getString(R.string.copy_ing), false);
        }
        // The new title is the prefix plus the original title, cut to its first 200 characters.
        // For a 250-character title, the combined string is 253 characters and is cut to 200.
        String temp = "副本-" + personalLib.getTitle();
        if (temp.length() >= 200) {
            temp = temp.substring(0, 200);
        }
        // Effectively final copy of the title, so the response callback can capture it.
        String finalTemp = temp;
        Api.copyProject(Caches.getString(CacheKey.USER_ID), personalLib.getProjectId(), temp, folderId, personalLib.getId()).execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
            @Override
            public void onSucceed(CopyProjectResponseData responseData) {
                if (responseData != null && responseData.getData() != null) {
                    String status = responseData.getData().getCopyStatus();
                    // Stored before the status check so copySucceed can read it, whether it runs
                    // now or after polling.
                    tempCopyResponseData = responseData.getData();
                    oldProjectId = responseData.getData().getOldProjectId();
                    tempTitle = finalTemp;
                    tempSceneType = personalLib.getSceneNameEn();
                    // An empty status means the copy is already complete. "copy_progress" resets
                    // the counters and starts polling after one second. Any other status only
                    // hides progress.
                    if (TextUtils.isEmpty(status)) {
                        copySucceed();
                    } else if (status.equals("copy_progress")) {
                        cancelTimeRun = false;
                        queryTimeCount = 0;
                        mHandler.postDelayed(mTimeRunnable, 1000);
                    } else if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                } else if (getActivity() instanceof BaseActivity){
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }

            @Override
            public void onError(AppError appError) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
                // These three limit errors show a dialog whose text depends on the cached package
                // status. Every other error goes to the default handler.
                if (appError == AppError.PROJECT_COUNT_LIMITED || appError == AppError.QUESTION_COUNT_MAX || appError == AppError.TP_TOO_MANY_OPTION) {
                    if (getActivity() != null) {
                        Boolean packageStatus = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                        String tip = "";
                        switch (appError) {
                            case PROJECT_COUNT_LIMITED:
                                if (packageStatus) {
                                    tip = getResources().getString(R.string.limit_project_ultimate);
                                } else {
                                    tip = getResources().getString(R.string.limit_project_normal);
                                }
                                break;
                            case QUESTION_COUNT_MAX:
                                if (packageStatus) {
                                    tip = getResources().getString(R.string.limit_question_ultimate);
                                } else {
                                    tip = getResources().getString(R.string.limit_question_normal);
                                }
                                break;
                            case TP_TOO_MANY_OPTION:
                                if (packageStatus) {
                                    tip = getResources().getString(R.string.limit_option_ultimate);
                                } else {
                                    tip = getResources().getString(R.string.limit_option_normal);
                                }
                                break;
                        }
                        IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder().setTitle(tip);
                        dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    super.onError(appError);
                }
            }
        });
    }

    // Polls the copy status, at most 60 times, until cancelled
    private Runnable mTimeRunnable = () -> {
        // Ends the poll chain and hides progress. The chain continues only because
        // queryCopyProject's callbacks post this runnable again after each query.
        if (cancelTimeRun || queryTimeCount >= 60) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideProgress();
            }
        } else {
            queryTimeCount++;
            queryCopyProject();
        }
    };

    /**
     * Asks the server for the copy status of oldProjectId, then either finishes the copy, stops,
     * or schedules another poll.
     */
    private void queryCopyProject() {
        Api.queryCopyProject(oldProjectId).execute(new Response<QueryCopyProjectResponseData>(QueryCopyProjectResponseData.class) {
            @Override
            public void onSucceed(QueryCopyProjectResponseData responseData) {
                if (responseData != null && responseData.getData() != null) {
                    String status = responseData.getData().getCopyStatus();
                    if (TextUtils.isEmpty(status)) {
                        // Skips completion if polling was cancelled, for instance by onDetach
                        // while the request was in flight.
                        if (!cancelTimeRun) {
                            copySucceed();
                        }
                    } else if (status.equals("copy_progress")) {
                        // Still copying, so the next poll is posted one second later.
                        // queryTimeCount still bounds the total.
                        mHandler.postDelayed(mTimeRunnable, 1000);
                    } else if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                } else {
                    // Missing data and request errors both reschedule, which makes them count
                    // toward the 60-query limit rather than ending the copy.
                    mHandler.postDelayed(mTimeRunnable, 1000);
                }
            }

            @Override
            public void onError(AppError appError) {
                super.onError(appError);
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        });
    }

    /**
     * Data from the initial copy response. The project id and tracking payload used by copySucceed
     * come from here, not from the poll responses.
     */
    private CopyProjectResponseData.Data tempCopyResponseData;

    /**
     * Sets cancelTimeRun so no further poll completes, sends a project_create tracking event when
     * the server returned a payload, and then navigates based on the copied entry's scene.
     */
    private void copySucceed() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
        cancelTimeRun = true;
        if (tempCopyResponseData != null) {
            if (tempCopyResponseData.getProject_create_payload() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("project_id", tempCopyResponseData.getProject_create_payload().getProject_id());
                params.put("project_origin", tempCopyResponseData.getProject_create_payload().getProject_origin());
                params.put("project_scene", tempCopyResponseData.getProject_create_payload().getProject_scene());
                MTrack.getInstance().track("project_create", params);
            }

            // tempSceneType holds the English scene name mapped in getPersonalLibs. If it was
            // never mapped, it is null, and the editor branch is taken.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(tempSceneType)) {
                TempConstants.copy360 = true;
                AppManager.goHomeActivityList();
            } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(tempSceneType)) {
                TempConstants.copyVideo = true;
                AppManager.goHomeActivityList();
            } else {
                // Opens the web editor on the new project, passing its id, title, scene and edit
                // URL, and then asks for the project list to be refreshed.
                Intent intent = new Intent(getActivity(), EditProjectWebActivity.class);
                intent.putExtra("theme", "white");
                intent.putExtra("projectionId", tempCopyResponseData.getProject_id());
                intent.putExtra("project_title", tempTitle);
                intent.putExtra("begin_desc", "");
                intent.putExtra("scene_type", tempSceneType);
                intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + tempCopyResponseData.getProject_id());
                startActivity(intent);
                AppManager.refreshMyProjectList();
            }
        }
    }

    @Override
    public void onDetach() {
        // Stops polling: the next run of mTimeRunnable ends the chain, and an in-flight query will
        // not call copySucceed.
        cancelTimeRun = true;
        super.onDetach();
    }
}
