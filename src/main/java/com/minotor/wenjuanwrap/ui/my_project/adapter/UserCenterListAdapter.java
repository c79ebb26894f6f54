/*
 * Shows user-center menu entries, each an icon and a title taken from the UserCenterItem list
 * passed to setData.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.UserCenterItem;

import java.util.List;

public class UserCenterListAdapter extends BaseAdapter {

    /**
     * Kept by reference; it is null until setData, and getCount reports no rows until then.
     */
    private List<UserCenterItem> recycleBeans;

    public void setData(List<UserCenterItem> recycleBeans) {
        this.recycleBeans = recycleBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recycleBeans == null ? 0 : recycleBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recycleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        // The Holder in the view tag lets recycled rows reuse the title and image lookups.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_item, parent, false);
            holder.title = (TextView) view.findViewById(R.id.title_txt);
            holder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        UserCenterItem bean = recycleBeans.get(position);
        holder.title.setText(bean.getTitle());
        // getPicRes must return a valid drawable resource id, because it goes straight to
        // setImageResource.
        holder.img.setImageResource(bean.getPicRes());

        return view;
    }

    class Holder {
        private ImageView img;
        private TextView title;
    }
}
