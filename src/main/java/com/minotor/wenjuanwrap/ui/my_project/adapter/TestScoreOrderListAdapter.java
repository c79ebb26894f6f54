/*
 * Shows a ranked score list in which each row has a rank, a name, a converted score and a time,
 * taken from the list given to setData. Ranks 1 to 3 are drawn as images with no number text;
 * every other rank is drawn as its number.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.TestScoreOrderData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

public class TestScoreOrderListAdapter extends BaseAdapter {

    /**
     * Held by reference; it is null until setData, which getCount treats as empty.
     */
    private List<TestScoreOrderData.OrderBean> resultBeans;

    public void setData(List<TestScoreOrderData.OrderBean> resultBeans) {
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
        // The Holder in the view tag lets recycled rows reuse their view lookups.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_score_order, parent, false);
            holder.mPic = (ImageView) view.findViewById(R.id.pic);
            holder.mOrder_txt = (TextView) view.findViewById(R.id.order_txt);
            holder.mName_txt = (TextView) view.findViewById(R.id.name_txt);
            holder.mScore_txt = (TextView) view.findViewById(R.id.score_txt);
            holder.mTime_txt = (TextView) view.findViewById(R.id.time_txt);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        TestScoreOrderData.OrderBean bean = resultBeans.get(position);

        // Both the image and the text are set in every branch because rows are recycled. Rank 5
        // bound to a former rank-1 row would otherwise keep the score_no1 image, and rank 2 bound
        // to a former rank-7 row would keep the text 7.
        switch (bean.getOrder()) {
            case 1:
                holder.mOrder_txt.setText("");
                holder.mPic.setImageResource(R.drawable.score_no1);
                break;
            case 2:
                holder.mOrder_txt.setText("");
                holder.mPic.setImageResource(R.drawable.score_no2);
                break;
            case 3:
                holder.mOrder_txt.setText("");
                holder.mPic.setImageResource(R.drawable.score_no3);
                break;
            default:
                holder.mOrder_txt.setText(String.valueOf(bean.getOrder()));
                holder.mPic.setImageDrawable(null);
                break;
        }

        holder.mName_txt.setText(bean.getName());
        // The raw score goes through QuestionStructUtil.convertScore before it is displayed.
        holder.mScore_txt.setText(QuestionStructUtil.convertScore(bean.getScore()));
        holder.mTime_txt.setText(bean.getTime());

        return view;
    }

    class Holder {
        private ImageView mPic;
        private TextView mOrder_txt;
        private TextView mName_txt;
        private TextView mScore_txt;
        private TextView mTime_txt;

    }
}
