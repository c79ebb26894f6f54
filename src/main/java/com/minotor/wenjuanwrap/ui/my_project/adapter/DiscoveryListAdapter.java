/*
 * RecyclerView adapter for discovery items, each implementing DataType. Each item's getMyType
 * supplies its view type. onCreateViewHolder inflates item_homepage_discovery into an
 * ArticleHolder whatever the type. setData replaces the list and refreshes it.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

import java.util.List;

public class DiscoveryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wildcard lets a list of any DataType implementation be passed in. The list is null until
     * setData is called, and getItemCount reports zero then.
     */
    private List<? extends DataType> data;

    public void setData(List<? extends DataType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both paths in this method inflate the same layout with the parent's context and return
        // an ArticleHolder.
        View v = null;
        // TYPE_AD, and any other type as a fallback, maps to item_homepage_discovery with an ArticleHolder.
        switch (viewType) {
            case DataType.TYPE_AD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_discovery, parent, false);
                return new ArticleHolder(v);
        }
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_discovery, parent, false);
        return new ArticleHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for view types only at positions below getItemCount, so a null list is
        // not reached here.
        return data.get(position).getMyType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    /**
     * Contract for list items. getMyType should return one of the type constants, TYPE_AD = 1 or
     * TYPE_ARTICLE = 2, and getItemViewType passes it through.
     */
    public interface DataType {
        int TYPE_AD = 1;
        int TYPE_ARTICLE = 2;

        int getMyType();
    }

    /**
     * Finds its image and its three text views once, when the row view is created.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder {
        private ImageView mD_img;
        private TextView mTitle_txt;
        private TextView mType_txt;
        private TextView mTime_txt;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);

            mD_img = (ImageView) itemView.findViewById(R.id.d_img);
            mTitle_txt = (TextView) itemView.findViewById(R.id.title_txt);
            mType_txt = (TextView) itemView.findViewById(R.id.type_txt);
            mTime_txt = (TextView) itemView.findViewById(R.id.time_txt);
        }
    }
}
