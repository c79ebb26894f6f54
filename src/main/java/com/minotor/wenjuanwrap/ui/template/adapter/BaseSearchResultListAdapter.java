package com.minotor.wenjuanwrap.ui.template.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter of a search result screen (BaseSearchActivity). X is the item type. The screen
 * hands each result page with the keyword searched for, which an adapter may highlight; null data
 * clears the list.
 */
public abstract class BaseSearchResultListAdapter<X> extends BaseAdapter {

    public abstract void setData(List<X> data, String keyword);
}
