/*
 * Shows a row of scene tabs where a click moves the selection, and the selected tab is drawn bold.
 * The adapter itself is the click listener for every tab: a click clears the tab at
 * lastSelectedIndex, marks the clicked one, redraws both, and hands the chosen
 * SelectedModelTypeBean to the OnRefreshSceneTabListener. Selection lives in each bean's selected
 * flag, so the beans passed to refreshTabList and the index given to setLastSelectedIndex must
 * agree, or two tabs can show as selected.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

import java.util.List;

public class SceneTabAdapter extends RecyclerView.Adapter<SceneTabAdapter.TopicTabViewHolder> implements View.OnClickListener {
    private Context context;
    private List<SelectedModelTypeBean> tabList;

    private OnRefreshSceneTabListener refreshSceneTabListener;

    /**
     * Starts at 0, treating the first tab as selected until setLastSelectedIndex says otherwise.
     */
    private int lastSelectedIndex = 0;

    public SceneTabAdapter(Context context) {
        this.context = context;
    }

    public void setRefreshSceneTabListener(OnRefreshSceneTabListener refreshSceneTabListener) {
        this.refreshSceneTabListener = refreshSceneTabListener;
    }

    public void refreshTabList(List<SelectedModelTypeBean> tabList) {
        this.tabList = tabList;
        notifyDataSetChanged();
    }

    public void setLastSelectedIndex(int lastSelectedIndex) {
        this.lastSelectedIndex = lastSelectedIndex;
    }

    @NonNull
    @Override
    public TopicTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_tab, parent, false);
        return new TopicTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicTabViewHolder holder, int position) {
        SelectedModelTypeBean typeBean = this.tabList.get(position);
        holder.textView.setText(typeBean.getTitle());
        // The position tag tells onClick which bean was tapped.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(this);
        holder.textView.setSelected(typeBean.isSelected());
        // The typeface follows the selected flag just set, and both branches set it because
        // recycled holders keep their last style.
        if (holder.textView.isSelected()) {
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textView) {
            int position = (int) v.getTag();
            //取消上一个选择
            if (lastSelectedIndex >= 0 && lastSelectedIndex < tabList.size()) {
                tabList.get(lastSelectedIndex).setSelected(false);
                notifyItemChanged(lastSelectedIndex);
            }
            //选择当前
            tabList.get(position).setSelected(true);
            notifyItemChanged(position);
            lastSelectedIndex = position;
            // Tapping the selected tab again clears and re-marks it, and the listener is still
            // called.
            if (refreshSceneTabListener != null) {
                refreshSceneTabListener.onRefreshTopicTab(tabList.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return tabList == null? 0: tabList.size();
    }

    class TopicTabViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TopicTabViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
