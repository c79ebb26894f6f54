/*
 * Shows answering styles from GetThemeResponseData as large thumbnails and turns the selected
 * one's title into a preview button. Items come in through setData, and each bind loads the
 * thumbnail with Glide. The checked flag chooses between two looks: the overlay plus a blue
 * preview label wired to onThemePreview, or the plain theme name with no background or listener. A
 * tap on the row calls onThemeSelect with the position; the caller updates the flags and calls
 * setData, which moves the preview button to the newly checked row.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;

import java.util.List;

/**
 * 答题风格适配器
 *
 */
public class ThemeSelectRecycleViewAdapter_V2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount treats null as zero rows.
     */
    private List<GetThemeResponseData.ThemeData> themeTypes;

    private OnThemeClickListener onThemeClickListener;

    public void setData(List<GetThemeResponseData.ThemeData> themeTypes){
        this.themeTypes = themeTypes;
        notifyDataSetChanged();
    }

    public void setOnThemeClickListener(OnThemeClickListener onThemeClickListener){
        this.onThemeClickListener = onThemeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_set_big_item,parent,false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The row handler is attached only when a listener exists at bind time. The inner check
        // reads the field again at tap time, so clearing the listener later stops callbacks.
        if(onThemeClickListener != null){
            //点击问卷风格布局
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is taken at tap time, not at bind time, so it stays right after
                    // items move; it can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending.
                    if (onThemeClickListener != null) {
                        onThemeClickListener.onThemeSelect(holder.getAdapterPosition());
                    }
                }
            });
        }

        // The item view's context supplies the colors and strings below.
        Context context = holder.itemView.getContext();
        if(holder instanceof QuestionHolder){
            QuestionHolder questionHolder = (QuestionHolder) holder;
            GetThemeResponseData.ThemeData themeType = themeTypes.get(position);
            // The thumbnail request is tied to the application context, not to the screen showing
            // the list.
            GlideApp.with(MyApplication.getInstance()).load(themeType.getThumbnail()).into(questionHolder.mTheme_img);

            // For the checked theme, the title shows the preview string in white on a blue rounded
            // background instead of the theme name.
            if(themeType.isChecked()){
                questionHolder.mCheck_rel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(questionHolder.mCheck_rel, View.VISIBLE);
                questionHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.white));
                questionHolder.mTitle_txt.setText(context.getString(R.string.preview));
                questionHolder.mTitle_txt.setBackgroundResource(R.drawable.xml_rounded_view_blue);

                // This listener sits on the title inside the row. A tap on the title of the
                // checked theme therefore calls onThemePreview instead of onThemeSelect, and a tap
                // elsewhere on the row still selects.
                questionHolder.mTitle_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (onThemeClickListener != null) {
                            onThemeClickListener.onThemePreview(holder.getAdapterPosition());
                        }
                    }
                });
            }else {
                // The unchecked branch undoes every change the checked branch makes, because a
                // holder recycled from the checked theme would otherwise keep its overlay, colors
                // and background.
                questionHolder.mCheck_rel.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(questionHolder.mCheck_rel, View.GONE);
                questionHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                questionHolder.mTitle_txt.setText(themeType.getName());
                questionHolder.mTitle_txt.setBackground(null);
                // Removing the listener makes a tap on an unchecked title fall through to the row,
                // so it selects that theme rather than previewing it.
                questionHolder.mTitle_txt.setOnClickListener(null);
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
        void onThemePreview(int position);
    }

    public class QuestionHolder extends RecyclerView.ViewHolder{

        private ImageView mTheme_img;
        private RelativeLayout mCheck_rel;
        private TextView mTitle_txt;
        private FrameLayout parent;

        public QuestionHolder(View itemView) {
            super(itemView);
            mTheme_img = itemView.findViewById(R.id.theme_img);
            mCheck_rel = itemView.findViewById(R.id.check_rel);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            parent = itemView.findViewById(R.id.parent);
        }
    }
}
