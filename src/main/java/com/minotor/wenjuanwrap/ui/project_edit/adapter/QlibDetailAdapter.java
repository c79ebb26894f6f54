/*
 * Shows the options of a question library entry as a read-only list, one title per row. setData
 * replaces the list and refreshes it. getView reuses inflated rows through Holder and writes only
 * the content text.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;

import java.util.List;

/**
 * 问题库预览 适配器
 */
public class QlibDetailAdapter extends BaseAdapter {
    private List<ProjectResponseData.Option_list> resultBeans;
    
    public void setData(List<ProjectResponseData.Option_list> resultBeans){
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list, before setData is called, gives an empty list.
        if (resultBeans == null) {
            return 0;
        }
        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_qlib_detail, parent, false);
            holder.mOption_txt = convertView.findViewById(R.id.option_txt);
            holder.mContent_txt = convertView.findViewById(R.id.content_txt);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        ProjectResponseData.Option_list option_list = resultBeans.get(position);
        // The title is set as it arrives, without the delHTMLTag processing the other adapters
        // here apply.
        holder.mContent_txt.setText(option_list.getTitle());
        
        return convertView;
    }
    class Holder{
        private TextView mOption_txt;
        private TextView mContent_txt;
    }
}
