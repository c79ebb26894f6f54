/*
 * Feeds a list of help entries to an AdapterView, one row per entry showing only its title.
 * setData swaps in a whole new list and triggers a redraw.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.HelpBean;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {

    private List<HelpBean> resultBeans;

    public void setData(List<HelpBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData is first called the list is null, so the view shows no rows instead of
        // failing.
        return resultBeans == null ? 0 : resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated, and its title view cached in a Holder stored as the row's tag,
        // only when no recycled view is passed in; otherwise the cached Holder is reused so
        // findViewById is not repeated.
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_help_list, parent, false);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HelpBean bean = resultBeans.get(position);
        holder.mTitle_txt.setText(bean.getInfo_title());

        return convertView;
    }

    class Holder{
        private TextView mTitle_txt;
    }
}
