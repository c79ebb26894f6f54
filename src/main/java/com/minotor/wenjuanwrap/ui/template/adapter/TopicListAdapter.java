/*
 * Renders topics as rows that show only a cover image, sized from the screen width when each row
 * is inflated. TopicListActivity supplies the list through setData. Each row loads the topic's
 * mobile cover URL through Glide or, failing that, a bundled cover resource.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.TopicResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's later changes appear once
     * notifyDataSetChanged runs.
     */
    private List<TopicResponseData.Topic> resultBeans;

    public void setData(List<TopicResponseData.Topic> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be bound before any data arrives.
        return resultBeans == null ? 0 : resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since no stable id is taken from the topics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Sizing happens only when a row is inflated; recycled rows reuse their holder and keep
        // the size they were given.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            // Width is the display width minus twice dip2px(18), and height scales it by 260/678.
            // With a display width of 1080 and dip2px(18) giving 54, width is 972 and height is
            // (int)(972 * 260 / 678) = 372.
            int width = CommonUtils.getDisplayWidth() - ((int)CommonUtils.dip2px(18))*2;
            int height = (int)(width * 260f / 678f);
            // The cast requires item_topic to place pic inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.pic.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.pic.setLayoutParams(layoutParams);
            LogUtil.e("imageview", "width:" + width+","+"height"+height);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TopicResponseData.Topic topic = resultBeans.get(position);
        // A non-empty URL takes priority; otherwise a nonzero resource id is loaded, and with
        // neither no load is started. Both paths show pic_error if loading fails and bind to the
        // application instance rather than the activity.
        if (!TextUtils.isEmpty(topic.getMobile_list_cover())) {
            GlideApp
                    .with(MyApplication.getInstance())
                    .load(topic.getMobile_list_cover())
                    .error(R.drawable.pic_error)
                    .into(holder.pic);
        } else {
            if (topic.getAppCoverResource() != 0) {
                GlideApp
                        .with(MyApplication.getInstance())
                        .load(topic.getAppCoverResource())
                        .error(R.drawable.pic_error)
                        .into(holder.pic);
            }
        }
        return convertView;
    }

    class Holder {
        private ImageView pic;
    }
}
