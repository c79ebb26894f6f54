/*
 * Lets the user pick an answering style from themes whose images are drawable resources, shown in
 * a RecyclerView. setData takes ThemeType items; each bind sets the image from the item's resource
 * id, the title from the item, and the check overlay from its checked flag. Taps report only the
 * row position to OnThemeClickListener, so the caller updates the checked flags and calls setData
 * again to redraw.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ThemeType;

import java.util.List;

/**
 * 答题风格适配器
 *
 */
public class ThemeSelectRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount treats null as zero rows.
     */
    private List<ThemeType> themeTypes;

    private OnThemeClickListener onThemeClickListener;

    /**
     * Redraws every row, which is how a changed checked flag becomes visible.
     */
    public void setData(List<ThemeType> themeTypes){
        this.themeTypes = themeTypes;
        notifyDataSetChanged();
    }

    public void setOnThemeClickListener(OnThemeClickListener onThemeClickListener){
        this.onThemeClickListener = onThemeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_set_item,parent,false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The row handler is attached only if a listener exists at bind time, so a listener set
        // later takes effect once rows are bound again.
        if(onThemeClickListener != null){
            //点击问卷风格布局
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is read when tapped, so it follows the row even if items moved
                    // since binding; it may be RecyclerView.NO_POSITION (-1) during a pending
                    // layout.
                    onThemeClickListener.onThemeSelect(holder.getAdapterPosition());
                }
            });
        }

        holder.itemView.getContext();
        if(holder instanceof QuestionHolder){
            QuestionHolder questionHolder = (QuestionHolder) holder;
            ThemeType themeType = themeTypes.get(position);
            // getPicRes must be a valid drawable resource id, since it is passed straight to
            // setImageResource.
            questionHolder.mTheme_img.setImageResource(themeType.getPicRes());
            questionHolder.mTitle_txt.setText(themeType.getTitle());
            // Visibility is set in both branches so a holder recycled from the checked theme drops
            // its overlay.
            if(themeType.isChecked()){
                questionHolder.mCheck_rel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(questionHolder.mCheck_rel, View.VISIBLE);
            }else {
                questionHolder.mCheck_rel.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(questionHolder.mCheck_rel, View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(themeTypes == null){
            return 0;
        }
        return themeTypes.size();
    }

    public interface OnThemeClickListener{
        void onThemeSelect(int position);
    }

    public class QuestionHolder extends RecyclerView.ViewHolder{

        private ImageView mTheme_img;
        private RelativeLayout mCheck_rel;
        private TextView mTitle_txt;

        public QuestionHolder(View itemView) {
            super(itemView);
            mTheme_img = itemView.findViewById(R.id.theme_img);
            mCheck_rel = itemView.findViewById(R.id.check_rel);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
        }
    }
}
