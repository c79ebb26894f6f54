/*
 * Wraps an item view with no child lookups or bound data.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
