/*
 * Fills a ranked list of popular templates for a ListView-style widget, reusing row views through
 * a Holder kept in each view's tag. Each row shows its rank, title and reference count. The first
 * three ranks get a crown image, a bold title and a highlight number color, and the rest are drawn
 * plain.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.HotModelResponseData;

import java.util.List;

public class HotModelAdapter extends BaseAdapter {
    /**
     * Held by reference; while null the list reports zero rows.
     */
    private List<HotModelResponseData.ResultBean> resultBeans;

    public void setData(List<HotModelResponseData.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultBeans == null? 0 : resultBeans.size();
    }

    @Override
    public HotModelResponseData.ResultBean getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Context context = parent.getContext();
        // A new row view is inflated and its children looked up once; recycled views reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_model, parent, false);
            holder.mNum_txt = convertView.findViewById(R.id.num_txt);
            holder.mRef_txt = convertView.findViewById(R.id.ref_txt);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.mCrown_img = convertView.findViewById(R.id.crown_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HotModelResponseData.ResultBean bean = resultBeans.get(position);

        // Each branch sets crown visibility, typeface and number color, because a recycled view
        // may carry the styling of a top-three row into a plain one or the reverse.
        if (position == 0) {
            holder.mCrown_img.setVisibility(View.VISIBLE);
            holder.mCrown_img.setImageResource(R.drawable.crown_golden);
            holder.mTitle_txt.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mNum_txt.setTextColor(Color.parseColor("#FF6D56"));
        } else if (position == 1) {
            holder.mCrown_img.setVisibility(View.VISIBLE);
            holder.mCrown_img.setImageResource(R.drawable.crown_silver);
            holder.mTitle_txt.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mNum_txt.setTextColor(Color.parseColor("#FF6D56"));
        } else if (position == 2) {
            holder.mCrown_img.setVisibility(View.VISIBLE);
            holder.mCrown_img.setImageResource(R.drawable.crown_copper);
            holder.mTitle_txt.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mNum_txt.setTextColor(Color.parseColor("#FF6D56"));
        } else {
            // GONE rather than INVISIBLE, so the crown takes no space in plain rows.
            holder.mCrown_img.setVisibility(View.GONE);
            holder.mTitle_txt.setTypeface(Typeface.DEFAULT);
            holder.mNum_txt.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.colorText99, null));
        }
        // Ranks are one-based: position 0 shows 1, position 9 shows 10.
        holder.mNum_txt.setText("" + (position + 1));
        holder.mTitle_txt.setText(bean.getTitle_as_txt());
        // The ref_model string is used as a format pattern, with the count passed as a string
        // argument.
        holder.mRef_txt.setText(String.format(context.getString(R.string.ref_model), "" + bean.getRef_count()));
        return convertView;
    }
    class Holder {
        private TextView mNum_txt, mTitle_txt, mRef_txt;
        private ImageView mCrown_img;

    }
}
