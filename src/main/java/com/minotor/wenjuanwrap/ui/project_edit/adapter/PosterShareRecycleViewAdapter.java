/*
 * Shows poster thumbnails in a RecyclerView and marks the selected ones. The caller passes the
 * poster list through setData and a listener through setOnPosterClickListener. Each bind loads the
 * poster's square thumbnail with Glide and shows the check overlay from the poster's isChecked
 * flag. A tap reports only the row position, so the caller changes the checked flags in its own
 * list and calls setData again to redraw.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.PosterListResponseData;

import java.util.List;

/**
 * 海报列表适配器
 *
 */
public class PosterShareRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference to the caller's list, not copied; getItemCount treats null as zero rows.
     */
    private List<PosterListResponseData.Poster> posters;

    private OnPosterClickListener onPosterClickListener;

    /**
     * Replaces the list and redraws every row, with no per-item diff.
     */
    public void setData(List<PosterListResponseData.Poster> posters){
        this.posters = posters;
        notifyDataSetChanged();
    }

    public void setOnPosterClickListener(OnPosterClickListener onPosterClickListener){
        this.onPosterClickListener = onPosterClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item,parent,false);
        return new PosterHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The click handler is attached only if a listener exists when the row is bound, so a
        // listener set later reaches a row only once that row is bound again.
        if(onPosterClickListener != null){
            //点击海报布局
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is read at tap time rather than captured at bind time, so the
                    // index matches the row even if items shifted since binding. While a layout is
                    // pending it can be RecyclerView.NO_POSITION (-1).
                    onPosterClickListener.onSelect(holder.getAdapterPosition());
                }
            });
        }

        holder.itemView.getContext();
        if(holder instanceof PosterHolder){
            PosterHolder posterHolder = (PosterHolder) holder;
            PosterListResponseData.Poster poster = posters.get(position);
            // The request is made with the application context, so it is tied to the application
            // rather than to the screen hosting the list.
            GlideApp.with(MyApplication.getInstance()).load(poster.getSquare_thumbnail()).into(posterHolder.mTheme_img);
            // Both branches set visibility because holders are recycled, and a row reused from a
            // checked poster would otherwise keep its overlay.
            if(poster.isChecked()){
                posterHolder.mCheck_rel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(posterHolder.mCheck_rel, View.VISIBLE);
            }else {
                posterHolder.mCheck_rel.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(posterHolder.mCheck_rel, View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(posters == null){
            return 0;
        }
        return posters.size();
    }

    public interface OnPosterClickListener{
        void onSelect(int position);
    }

    public class PosterHolder extends RecyclerView.ViewHolder{

        private ImageView mTheme_img;
        private RelativeLayout mCheck_rel;

        public PosterHolder(View itemView) {
            super(itemView);
            mTheme_img = itemView.findViewById(R.id.theme_img);
            mCheck_rel = itemView.findViewById(R.id.check_rel);
        }
    }
}
