/*
 * A row holder that hosts a nested four-column grid. Each holder builds its own SceneAdapter once,
 * and callers reach it through the protected field to supply scene data.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.adapter.SceneAdapter;

public class SceneTypeViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView sceneRecyclerView;
    protected SceneAdapter sceneAdapter;

    public SceneTypeViewHolder(@NonNull View itemView) {
        super(itemView);
        sceneRecyclerView = itemView.findViewById(R.id.sceneRecyclerView);
        sceneRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        // The adapter is created with the item's context, so a recycled holder keeps reusing the
        // same nested adapter.
        this.sceneAdapter = new SceneAdapter(itemView.getContext());
        sceneRecyclerView.setAdapter(sceneAdapter);
    }
}
