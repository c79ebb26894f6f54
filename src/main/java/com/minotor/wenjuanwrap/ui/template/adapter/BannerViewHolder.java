/*
 * Holds the banner row's image view, looked up once from the item layout so binding code can set
 * its image without searching again.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    protected ImageView bannerImageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerImageView = itemView.findViewById(R.id.bannerImageView);
    }
}
