/*
 * Shows live suggestions for the text typed in the search activity as a vertical list of words,
 * topics and templates. refreshData chains two requests. The first fetches associative words and
 * keeps types 1 and 3. The second fetches templates, wraps each in a bean of type 4 and appends
 * it. The adapter is refreshed once, after the second request, with the shared resultBeans list
 * and the key. A tap on an item either restarts the activity's search with the tapped word or
 * opens a topic page or a template preview.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SearchAssociateBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AssociateTemplate;
import com.minotor.wenjuanwrap.network.data.SearchAssociateResponseData;
import com.minotor.wenjuanwrap.network.data.SearchTmpForAssociateResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.OnAssociateItemClickListener;
import com.minotor.wenjuanwrap.ui.template.adapter.SearchAssociateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModelSearchAssociateFragment extends Fragment {
    protected List<SearchAssociateBean> resultBeans = new ArrayList<>();
    private SearchAssociateAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_model_search_associate, null);
        this.bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        RecyclerView associateRecyclerView = (RecyclerView) view.findViewById(R.id.searchAssociateList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        associateRecyclerView.setLayoutManager(layoutManager);
        adapter = new SearchAssociateAdapter(view.getContext());
        adapter.setOnAssociateItemClickListener(new OnAssociateItemClickListener() {
            @Override
            public void onStartSearch(String key) {
                // The tapped word replaces the typed text. The activity searches what its text
                // field holds, which also records the term in history.
                if (getActivity() instanceof ModelSearchActivity) {
                    ModelSearchActivity activity = (ModelSearchActivity) getActivity();
                    // setText also fires the activity's text watcher, which shows this fragment
                    // again and requests new suggestions, before startSearchWithHistory swaps in
                    // the result fragment.
                    activity.mSearch_edt.setText(key);
                    activity.mSearch_edt.setSelection(activity.mSearch_edt.length());
                    activity.startSearchWithHistory();
                }
            }

            @Override
            public void goTopic(SearchAssociateBean associateBean) {
                // With no activity the fragment is detached, so nothing is opened.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonWebActivity.class);
                // The topic URL is the API base plus /m/topic/ and the bean's domain suffix;
                // add_param carries a fixed set of client query fields.
                intent.putExtra("url_tag", Api.getBaseUrl() + "/m/topic/" + associateBean.getDomainSuffix());
                intent.putExtra("add_param", "client=android&from=android&build_version=118");
                intent.putExtra("title", associateBean.getName());
                intent.putExtra("share", true);
                intent.putExtra("theme", "white");
                startActivity(intent);
            }

            @Override
            public void goTemplate(SearchAssociateBean associateBean) {
                // Returns when the fragment is detached or the bean has no template, so the check
                // below always passes.
                if (getActivity() == null || associateBean == null || associateBean.getAssociateTemplate() == null) {
                    return;
                }
                AssociateTemplate associateTemplate = associateBean.getAssociateTemplate();
                if (associateTemplate != null) {

                    Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
                    intent.putExtra("projectionId", associateTemplate.getProjectId());
                    intent.putExtra("scene_type", associateTemplate.getSceneType());
                    intent.putExtra("p_title", associateTemplate.getTitle());
                    intent.putExtra("wj_data", associateTemplate.getOid());
                    intent.putExtra("p_func_id", associateTemplate.getpFuncId());
                    startActivity(intent);
                }
            }
        });
        associateRecyclerView.setAdapter(adapter);
    }

    /**
     * resultBeans is cleared inside the first callback, not before the request, so the list keeps
     * its old items until a reply arrives. Both callbacks go on to the template request with the
     * same key.
     */
    public void refreshData(String key) {
        Api.searchAssociativeWords(key).execute(new Response<SearchAssociateResponseData>(SearchAssociateResponseData.class) {

            @Override
            public void onSucceed(SearchAssociateResponseData data) {
                resultBeans.clear();
                if (data.getStatusCode() == 1 && data.getData() != null) {
                    List<SearchAssociateBean> data1 = data.getData();
                    for (SearchAssociateBean searchAssociateBean : data1) {
                        // Only word types 1 and 3 are kept from this reply; type 4 is the type
                        // searchTmpForAssociative gives to templates.
                        if (searchAssociateBean.getWordType() == 1 || searchAssociateBean.getWordType() == 3) {
                            resultBeans.add(searchAssociateBean);
                        }
                    }
                }
                searchTmpForAssociative(key);
            }

            @Override
            public void onError(AppError error) {
                resultBeans.clear();
                // Stops when the fragment is no longer attached, leaving the list empty and
                // skipping the template request.
                if (!isAdded()) {
                    return;
                }
                searchTmpForAssociative(key);
            }
        });
    }



    private void searchTmpForAssociative(String key) {
        Api.searchTmpForAssociative(key).execute(new Response<SearchTmpForAssociateResponseData>(SearchTmpForAssociateResponseData.class) {
            @Override
            public void onSucceed(SearchTmpForAssociateResponseData data) {
                // Templates are appended after the kept words, each wrapped in a bean of type 4,
                // so words always come first in the list.
                if (data.getStatusCode() == 1 && data.getData() != null && data.getData().getLibList() != null) {
                    List<AssociateTemplate> libList = data.getData().getLibList();
                    for (AssociateTemplate template : libList) {
                        SearchAssociateBean searchAssociateBean = new SearchAssociateBean();
                        searchAssociateBean.setWordType(4);
                        searchAssociateBean.setAssociateTemplate(template);
                        resultBeans.add(searchAssociateBean);
                    }
                }
                // The adapter receives the combined list only once both requests have answered.
                adapter.refreshData(resultBeans, key);
            }

            @Override
            public void onError(AppError error) {
                // Only while attached: the words already collected are shown even though the
                // template request failed.
                if (isAdded()) {
                    super.onError(error);
                    adapter.refreshData(resultBeans, key);
                }
            }
        });
    }
}
