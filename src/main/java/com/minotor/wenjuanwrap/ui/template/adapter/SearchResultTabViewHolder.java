/*
 * Holds the scene and industry label views of the filter row; SearchResultAdapter sets their text
 * and registers itself as their click listener on each bind.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class SearchResultTabViewHolder extends RecyclerView.ViewHolder {

    protected TextView sceneLabel, industryLabel;

    public SearchResultTabViewHolder(@NonNull View itemView) {
        super(itemView);
        sceneLabel = itemView.findViewById(R.id.sceneLabel);
        industryLabel = itemView.findViewById(R.id.industryLabel);
    }

}
