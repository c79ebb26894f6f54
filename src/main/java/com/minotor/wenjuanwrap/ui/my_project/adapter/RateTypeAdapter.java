/*
 * Backs a ListView of rate-type choices. setData swaps in the list and triggers a redraw, and
 * getCount reports its size. getView binds each RateTypeBean to a recycled row that shows the
 * Chinese name, a selected or unselected circle, and a default label. The adapter reads the beans
 * only at bind time, so a change to a bean's selection shows after setData or another
 * notifyDataSetChanged call.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RateTypeBean;

import java.util.List;

public class RateTypeAdapter extends BaseAdapter {

    /**
     * Null until setData is first called; getCount treats null as an empty list, so the view asks
     * for no rows.
     */
    private List<RateTypeBean> randomTypeBeans;

    /**
     * Keeps the caller's list reference rather than a copy, then tells the attached list view to
     * rebind its visible rows.
     */
    public void setData(List<RateTypeBean> randomTypeBeans) {
        this.randomTypeBeans = randomTypeBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return randomTypeBeans == null ? 0 : randomTypeBeans.size();
    }

    @Override
    public RateTypeBean getItem(int position) {
        return randomTypeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id follows the slot and not the bean when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a layout is inflated and its three
        // child views are looked up once and cached in a ViewHolder tag; reused rows read that tag
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rate_type_item, null);
            holder = new ViewHolder();

            holder.mSelect_img = (ImageView) convertView.findViewById(R.id.select_img);
            holder.mTitle_txt = (TextView) convertView.findViewById(R.id.title_txt);
            holder.mDefault_txt = (TextView) convertView.findViewById(R.id.default_txt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RateTypeBean bean = randomTypeBeans.get(position);

        holder.mTitle_txt.setText(bean.getOrderType().nameCn);

        // Both branches set the icon because a recycled row still shows whatever icon its previous
        // item left.
        if (bean.isSelect()) {

            holder.mSelect_img.setImageResource(R.drawable.circle_select2);

        } else {
            holder.mSelect_img.setImageResource(R.drawable.circle_select);
        }

        // The default label is also set on every bind for the same recycling reason; GONE removes
        // its space from the row as well as hiding it.
        if (bean.getOrderType().isDefault) {

            holder.mDefault_txt.setVisibility(View.VISIBLE);
        } else {
            holder.mDefault_txt.setVisibility(View.GONE);
        }

        return convertView;
    }


    class ViewHolder {
        private ImageView mSelect_img;
        private TextView mTitle_txt;
        private TextView mDefault_txt;
    }

}
