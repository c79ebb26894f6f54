/*
 * Caches the views of one template card for SearchResultAdapter, which fills in the image, title,
 * counts and scene badge on bind.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class SearchResultTemplateViewHolder extends RecyclerView.ViewHolder {

    protected ImageView mPic;
    protected TextView mTitle_txt, mContent_txt;
    /**
     * The card's root area; SearchResultAdapter attaches the template click listener here rather
     * than to itemView.
     */
    protected View mParent;
    protected TextView typeTextView;

    public SearchResultTemplateViewHolder(@NonNull View itemView) {
        super(itemView);
        mPic = itemView.findViewById(R.id.pic);
        mTitle_txt = itemView.findViewById(R.id.title_txt);
        mContent_txt = itemView.findViewById(R.id.content_txt);
        mParent = itemView.findViewById(R.id.parent);
        typeTextView = itemView.findViewById(R.id.typeTextView);
    }

}
