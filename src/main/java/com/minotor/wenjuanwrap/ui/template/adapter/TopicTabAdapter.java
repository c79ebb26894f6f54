/*
 * Shows a horizontal row of tab labels for one topic, where one tab is selected at a time.
 * refreshTabList replaces the list and the index treated as selected, and onBindViewHolder draws
 * each label from its TopicTab's own selected flag. A click clears the flag on the previously
 * selected tab, sets it on the clicked one, redraws both rows and passes the clicked tab's id to
 * the registered listener. The selection state lives in the shared TopicTab objects, and
 * lastSelectedIndex only records which entry to clear next.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.TopicTab;

import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter<TopicTabAdapter.TopicTabViewHolder>  implements View.OnClickListener {
    private List<TopicTab> tabList;
    private Context context;
    /**
     * Must be a valid index into tabList whenever a click arrives, because onClick clears that
     * entry without a range check.
     */
    private int lastSelectedIndex = 0;
    private OnRefreshTopicTabListener refreshTopicTabListener;
    private String topicId;

    public TopicTabAdapter(Context context) {
        this.context = context;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setRefreshTopicTabListener(OnRefreshTopicTabListener listener) {
        this.refreshTopicTabListener = listener;
    }

    /**
     * The list is kept by reference, so the selection flags that onClick changes also change the
     * caller's TopicTab objects.
     */
    public void refreshTabList(List<TopicTab> tabList, int selectedIndex) {
        this.tabList = tabList;
        this.lastSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TopicTabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_topic_tab, viewGroup, false);
        return new TopicTabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicTabViewHolder viewHolder, int position) {
        TopicTab tabData = tabList.get(position);
        viewHolder.textView.setText(tabData.getTitle());
        // The position is stored as a tag so that one shared listener can tell which tab was
        // clicked. It is set again on every bind because a recycled view gets a new position.
        viewHolder.textView.setTag(position);
        viewHolder.textView.setOnClickListener(this);
        // The highlight comes from the model flag, not from lastSelectedIndex, so both must stay
        // in step.
        viewHolder.textView.setSelected(tabData.isSelected());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.textView) {
            int position = (int) view.getTag();
            // The old tab is cleared before the new one is set. Clicking the tab that is already
            // selected therefore leaves it selected and still fires the listener.
            tabList.get(lastSelectedIndex).setSelected(false);
            notifyItemChanged(lastSelectedIndex);

            tabList.get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectedIndex = position;

            // The listener is optional. Without one, a click only changes the highlight.
            if (refreshTopicTabListener != null)
                refreshTopicTabListener.onRefreshTopicTab(tabList.get(position).getId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. TopicViewHolder relies on this when it binds no topic.
        return tabList == null ? 0 : tabList.size();
    }

    class TopicTabViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TopicTabViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
