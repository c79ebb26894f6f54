/*
 * Caches the four views of one search suggestion row. The fields are protected so
 * SearchAssociateAdapter in the same package sets them directly on every bind. There it shows
 * either leftImageView or leftTextView as the row's leading badge.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class SearchAssociateViewHolder extends RecyclerView.ViewHolder {
    protected ImageView leftImageView;
    protected TextView leftTextView;
    protected TextView associateTextView;
    protected TextView detailTextView;
    public SearchAssociateViewHolder(View itemView) {
        super(itemView);
        leftImageView = itemView.findViewById(R.id.leftImageView);
        leftTextView = itemView.findViewById(R.id.leftTextView);
        associateTextView = itemView.findViewById(R.id.associateTextView);
        detailTextView = itemView.findViewById(R.id.detailTextView);
    }
}
