/*
 * Binds one topic section made of a title, a horizontal tab row and a horizontal project list. The
 * constructor creates both adapters, so it runs before setTopicInfo, which restores the tab last
 * chosen for this topic from the shared TempConstants.topicSelectedMap (falling back to the first
 * tab) and fills both lists. A tab click reaches onRefreshTopicTab through the tab adapter. That
 * method records the choice in the shared map and fetches the projects for that tab, and applies
 * them only if the holder still shows the same topic.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.HomeTemplateListData;
import com.minotor.wenjuanwrap.network.data.TopicInfo;
import com.minotor.wenjuanwrap.network.data.TopicTab;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class TopicViewHolder extends RecyclerView.ViewHolder implements OnRefreshTopicTabListener {
    private TextView topicLabel;
    protected TextView moreTextView;
    private RecyclerView topicRecyclerView;
    private RecyclerView projectRecyclerView;

    /**
     * The topic currently bound. The request callback compares it by identity to drop replies that
     * arrive after the holder has been recycled.
     */
    private TopicInfo topicInfo;

    private TopicTabAdapter tabAdapter;
    protected TopicProjectAdapter projectAdapter;

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        tabAdapter.setRefreshTopicTabListener(this);

        if (topicInfo != null) {
            topicLabel.setText(topicInfo.getTitle());
            tabAdapter.setTopicId(topicInfo.getId());

            // Stays 0 when there is no saved tab or when the saved id matches no tab in the list.
            int selectIndex = 0;
            List<TopicTab> topicTabList = topicInfo.getTabList();
            if (TempConstants.topicSelectedMap != null && TempConstants.topicSelectedMap.containsKey(topicInfo.getId())) {
                String lastSelectedTabId = TempConstants.topicSelectedMap.get(topicInfo.getId());
                if (!TextUtils.isEmpty(lastSelectedTabId) && topicTabList != null) {
                    for (int i=0; i<topicTabList.size(); i++) {
                        TopicTab topicTab = topicTabList.get(i);
                        // Every tab id is dereferenced here, so a tab with a null id would throw.
                        if (topicTab.getId().equals(lastSelectedTabId)) {
                            topicTab.setSelected(true);
                            selectIndex = i;
                        } else {
                            topicTab.setSelected(false);
                        }
                    }
                }
            }
            // With a saved tab at index 2, the loop flags it and selectIndex is 2, so this step is
            // skipped. With no saved entry, index 0 is flagged, but flags left on other tabs from
            // earlier binds are not cleared.
            if (selectIndex == 0 && topicTabList != null && topicTabList.size() > 0) {
                topicTabList.get(0).setSelected(true);
            }

            tabAdapter.refreshTabList(topicInfo.getTabList(), selectIndex);
            // The project list always starts from the topic's default list, even when a different
            // tab was restored above.
            projectAdapter.refreshData(topicInfo.getDefaultLibList());
        } else {
            topicLabel.setText(null);
            tabAdapter.refreshTabList(null, 0);
            projectAdapter.refreshData(null);
        }
    }

    @Override
    public void onRefreshTopicTab(String tabId) {
        // The choice is stored under the topic id, so a later rebind of this topic restores the
        // same tab.
        TempConstants.topicSelectedMap.put(topicInfo.getId(), tabId);
        // Captures the topic at request time, so a reply that arrives after the holder has been
        // rebound to another topic can be ignored.
        final TopicInfo requestedTopic = topicInfo;
        Api.getTopicProjectList(topicInfo.getId(), tabId)
                .execute(new Response<HomeTemplateListData>(HomeTemplateListData.class) {
                    @Override
                    public void onSucceed(HomeTemplateListData responseData) {
                        // If the topic changed or the reply has no list, the current project list
                        // is left as it is.
                        if (requestedTopic == TopicViewHolder.this.topicInfo && responseData != null && responseData.getData() != null && responseData.getData().getData_list() != null) {
                            projectAdapter.refreshData(responseData.getData()
                            .getData_list());
                        }
                    }
                });
    }

    public TopicViewHolder(@NonNull View itemView) {
        super(itemView);

        topicLabel = itemView.findViewById(R.id.topicLabel);
        topicRecyclerView = itemView.findViewById(R.id.topicRecyclerView);
        projectRecyclerView = itemView.findViewById(R.id.projectRecyclerView);
        moreTextView = itemView.findViewById(R.id.moreTextView);

        // Only the tab row uses WrapContentLinearLayoutManager. The project row below uses the
        // plain LinearLayoutManager.
        WrapContentLinearLayoutManager tabLayoutManager = new WrapContentLinearLayoutManager(itemView.getContext());
        tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(tabLayoutManager);
        tabAdapter = new TopicTabAdapter(itemView.getContext());
        topicRecyclerView.setAdapter(tabAdapter);

        LinearLayoutManager projectLayoutManager = new LinearLayoutManager(itemView.getContext());
        projectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        projectRecyclerView.setLayoutManager(projectLayoutManager);
        projectAdapter = new TopicProjectAdapter(itemView.getContext());
        projectRecyclerView.setAdapter(projectAdapter);
    }
}
