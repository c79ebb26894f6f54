/*
 * Holds the search row's views, looked up once when the holder is built, so that
 * TemplateHomeListAdapterV3 can set the hint and click listeners on each bind.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    protected EditText searchEditText;
    protected LinearLayout wenwenAiLayout;

    public SearchViewHolder(View itemView) {
        super(itemView);
        searchEditText = itemView.findViewById(R.id.searchEditText);
        wenwenAiLayout = itemView.findViewById(R.id.wenwenAiLayout);
    }
}
