/*
 * Holds the backing list for rate-detail list adapters. setData swaps in a list and refreshes,
 * while addData appends only after setData has supplied a non-null list.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseRateDetailAdapter<T> extends BaseAdapter {
    protected List<T> resultBeans;

    public void setData(List<T> list) {
        this.resultBeans = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.resultBeans;
    }

    public void addData(List<T> list) {
        if (this.resultBeans != null && list != null) {
            this.resultBeans.addAll(list);
            this.notifyDataSetChanged();
        }
    }

}
