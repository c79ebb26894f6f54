/*
 * Shows the user's test-query entries with title, content, review status and a start/stop toggle,
 * and turns every tap into an EventBus TestQueryMessageEvent that carries the row position. The
 * adapter performs no action itself. Subscribers receive only the position, so the list passed to
 * setData and the order the adapter shows must stay in step with whatever list they look it up in.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestQueryMessageEvent;
import com.minotor.wenjuanwrap.network.data.TestQueryListData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TestQueryListAdapter extends BaseAdapter {

    /**
     * Held by reference from setData; it is null until set, which getCount treats as empty.
     */
    private List<TestQueryListData.TestQueryBean> resultBeans;

    public void setData(List<TestQueryListData.TestQueryBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        Holder holder;
        View view;
        // The Holder caches the row's child views in the view tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_query_list, parent, false);
            holder.mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
            holder.mStatus_txt = (TextView) view.findViewById(R.id.status_txt);
            holder.mContent_txt = (TextView) view.findViewById(R.id.content_txt);
            holder.mEdit_txt = (TextView) view.findViewById(R.id.edit_txt);
            holder.mShare_txt = (TextView) view.findViewById(R.id.share_txt);
            holder.mStart_txt = (TextView) view.findViewById(R.id.start_txt);
            holder.mDelete_txt = (TextView) view.findViewById(R.id.delete_txt);
            holder.container = view.findViewById(R.id.container);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        Context context = parent.getContext();

        TestQueryListData.TestQueryBean bean = resultBeans.get(position);
        holder.mTitle_txt.setText(bean.getTitle());
        holder.mContent_txt.setText(bean.getContent());


        // Review status text by audit_status: 0 and 1 show 审核中 (under review), 3 and 6 show 审核不通过
        // (review failed), and any other value leaves the label empty.
        String status = "";

        switch (bean.getAudit_status()){
            case 0:
                status = "审核中";
                break;
            case 1:
                status = "审核中";
                break;
            case 3:
                status = "审核不通过";
                break;
            case 6:
                status = "审核不通过";
                break;
        }

        holder.mStatus_txt.setText(status);

        // An is_open of 1 shows the stop icon and label; any other value shows start. setBounds is
        // needed because setCompoundDrawables draws with the drawable's own bounds, which are
        // empty for a freshly loaded drawable.
        if(bean.getIs_open() == 1){

            Drawable drawable= context.getResources().getDrawable(R.drawable.test_stop);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mStart_txt.setCompoundDrawables(drawable,null,null,null);
            holder.mStart_txt.setText(context.getString(R.string.score_query_btn_stop));

        }else {
            Drawable drawable= context.getResources().getDrawable(R.drawable.test_start);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mStart_txt.setCompoundDrawables(drawable,null,null,null);
            holder.mStart_txt.setText(context.getString(R.string.score_query_btn_start));
        }

        // Listeners are set again on every bind, so recycled rows post their current position.
        // Tapping the whole row and tapping the edit label both post EDIT.
        holder.container.setOnClickListener(v -> {
            EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.EDIT,position));
        });

        holder.mEdit_txt.setOnClickListener(v -> {
            EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.EDIT,position));
        });

        holder.mShare_txt.setOnClickListener(v -> {
            EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.SHARE,position));
        });

        // The start/stop label posts a STOP event whichever of its two labels is showing.
        holder.mStart_txt.setOnClickListener(v -> {
            EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.STOP,position));
        });

        holder.mDelete_txt.setOnClickListener(v -> {
            EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.DELETE,position));
        });

        return view;
    }

    class Holder {
        private TextView mTitle_txt;
        private TextView mStatus_txt;
        private TextView mEdit_txt;
        private TextView mShare_txt;
        private TextView mStart_txt;
        private TextView mDelete_txt;
        private TextView mContent_txt;

        private View container;
    }
}
