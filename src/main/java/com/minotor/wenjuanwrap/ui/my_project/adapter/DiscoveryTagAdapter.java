/*
 * Shows a row of tag titles from DiscoveryTypeResponseData.TypeBean items, coloring the selected
 * ones with the primary color and the rest grey. A tap is only reported to the TagSelectListener
 * as a position. Selection lives in each bean's selected flag, so the caller must update the beans
 * and then call setData or a notify method to recolor.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.DiscoveryTypeResponseData;

import java.util.List;

public class DiscoveryTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DiscoveryTypeResponseData.TypeBean> data;
    /**
     * Optional; taps are dropped while it is null.
     */
    private TagSelectListener tagSelectListener;

    public void setData(List<DiscoveryTypeResponseData.TypeBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_discovery_tag, parent, false);
        return new TagHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the holder type check, so position must be within the data list.
        DiscoveryTypeResponseData.TypeBean bean = data.get(position);
        Context context = holder.itemView.getContext();
        if (holder instanceof TagHolder) {
            TagHolder tagHolder = (TagHolder) holder;

            tagHolder.mType_txt.setText(bean.getTitle());
            // The listener receives the position this row was bound with.
            tagHolder.mType_txt.setOnClickListener(view -> {
                if (tagSelectListener != null)
                    tagSelectListener.onSelect(position);
            });

            // The color comes from the bean's flag on every bind, so recycled views never keep a
            // stale highlight.
            if (bean.isSelected()) {
                tagHolder.mType_txt.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                tagHolder.mType_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey_2D));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Can be set or replaced at any time, because each tap reads the field when it happens.
     */
    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        private TextView mType_txt;

        public TagHolder(@NonNull View itemView) {
            super(itemView);

            mType_txt = (TextView) itemView.findViewById(R.id.type_txt);
        }
    }

    /**
     * Callback for a tag tap, carrying the adapter position of the tapped tag.
     */
    public interface TagSelectListener {
        void onSelect(int position);
    }
}
