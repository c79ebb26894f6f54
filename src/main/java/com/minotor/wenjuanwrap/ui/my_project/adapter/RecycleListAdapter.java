/*
 * Shows recycle-bin entries from a server response in a ListView, one row per RecycleBean with its
 * title, deleted time, and a checkbox background that follows the bean's selected flag. The
 * adapter never changes selection itself: a tap on a row posts a RecycleMessageEvent with the row
 * position on the default EventBus. The checkbox only changes once the beans change and the
 * adapter is notified through setData or notifyDataSetChanged.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RecycleMessageEvent;
import com.minotor.wenjuanwrap.network.data.GetRecycleListResponseData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecycleListAdapter extends BaseAdapter {
    /**
     * Null before setData; getCount returns 0 in that case, so no getView call reaches the list.
     */
    private List<GetRecycleListResponseData.RecycleBean> recycleBeans;

    /**
     * Stores the caller's list reference and asks the list view to rebind its visible rows.
     */
    public void setData(List<GetRecycleListResponseData.RecycleBean> recycleBeans){
        this.recycleBeans = recycleBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (recycleBeans == null){
            return 0;
        }
        return recycleBeans.size();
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

        View itemView;
        Holder holder;
        // Inflating against parent with attachToRoot false applies the row XML's layout params
        // without adding the row to the list. The four child views are cached in a Holder tag so
        // that reused rows skip the lookup.
        if (convertView == null){
            holder = new Holder();
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item,parent,false);

            holder.mCheckbox = (ImageView)itemView.findViewById(R.id.checkbox);
            holder.mName_txt = (TextView)itemView.findViewById(R.id.name_txt);
            holder.mTime_txt = (TextView)itemView.findViewById(R.id.time_txt);
            holder.mParent = (RelativeLayout)itemView.findViewById(R.id.parent);
            itemView.setTag(holder);

        }else {
            holder = (Holder)convertView.getTag();
            itemView = convertView;
        }

        final GetRecycleListResponseData.RecycleBean bean = recycleBeans.get(position);


        holder.mName_txt.setText(bean.getTitle());
        holder.mTime_txt.setText(bean.getDeleted_time());


        // Set on every bind, since a recycled row carries the previous item's checkbox background.
        if (bean.isSelected()){
            holder.mCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
        }else {
            holder.mCheckbox.setBackgroundResource(R.drawable.checkbox_unchecked);
        }



        // A new listener is installed on each bind so that a recycled row posts the position it
        // now shows. For example, a row first built for position 0 and later rebound at position 7
        // posts 7.
        holder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecycleMessageEvent(position));
            }
        });

        return itemView;
    }

    class Holder{
        private ImageView mCheckbox;
        private TextView mName_txt;
        private TextView mTime_txt;
        private RelativeLayout mParent;
    }

}
