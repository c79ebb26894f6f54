/*
 * Feeds a list widget with one text row per SelectedModelTypeBean, showing its title and coloring
 * it by its selected flag. setData swaps in the list and asks the widget to redraw. getView reuses
 * recycled rows through a Holder kept in the view's tag, so the title view is looked up only once
 * per row view.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

import java.util.List;

public class SelectedTabListAdapter extends BaseAdapter  {


    private SceneItemClickListener sceneItemClickListener;

    /**
     * The list is kept by reference and not copied, so changes made through the list returned by
     * getData show on the next redraw.
     */
    private List<SelectedModelTypeBean> resultBeans;


    public void setData(List<SelectedModelTypeBean> beans) {
        this.resultBeans = beans;
        notifyDataSetChanged();
    }

    public List<SelectedModelTypeBean> getData(){
        return resultBeans;
    }

    @Override
    public int getCount() {
        // With no data yet the count is zero, so the widget draws nothing before setData is
        // called.
        if (resultBeans == null)
            return 0;
        return resultBeans.size();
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
    public View getView(int i, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_tab_type_item, parent, false);
            holder.mTitle_txt = (TextView) convertView.findViewById(R.id.title_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SelectedModelTypeBean bean = resultBeans.get(i);
        holder.mTitle_txt.setText(bean.getTitle());
        // Selected rows use colorPrimary and the rest use colorTextDark; both branches set a color
        // so a recycled row never keeps the previous row's color.
        if (bean.isSelected()) {
            holder.mTitle_txt.setTextColor(ResourcesCompat.getColor(parent.getContext().getResources(), R.color.colorPrimary, null));
        } else {
            holder.mTitle_txt.setTextColor(ResourcesCompat.getColor(parent.getContext().getResources(), R.color.colorTextDark, null));

        }
        return convertView;
    }

    class Holder {
        private TextView mTitle_txt;
    }

    public interface SceneItemClickListener{
        void onClick(int position);
    }


}
