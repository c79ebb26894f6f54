/*
 * Binds a list of discovery articles to list rows, showing each article's title, channel title,
 * time and a rounded-corner thumbnail. It uses the search-result adapter base type, but the
 * two-argument setData ignores its keyword and delegates to the one-argument form, which swaps the
 * list and refreshes. Row views are recycled through a holder stored in the view tag, so the child
 * lookups happen once per inflated row.
 */
package com.minotor.wenjuanwrap.ui.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.ui.template.adapter.BaseSearchResultListAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class ArticleListAdapter extends BaseSearchResultListAdapter<DiscoveryResponseData.ArticleBean> {

    private List<DiscoveryResponseData.ArticleBean> data;

    public void setData(List<DiscoveryResponseData.ArticleBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<DiscoveryResponseData.ArticleBean> data, String keywords) {
        this.setData(data);
    }

    @Override
    public int getCount() {
        // A null list, as before any setData call, shows as an empty list instead of failing.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        Holder holder;
        // convertView is null only when the list has no recycled row to offer; otherwise the
        // holder saved in its tag supplies the child views without searching again.
        if (convertView == null) {
            holder = new Holder();
            // Inflating against the parent with attachToRoot false keeps the row's layout params
            // while leaving attachment to the list.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_discovery, parent, false);

            holder.mD_img = (ImageView) view.findViewById(R.id.d_img);
            holder.mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
            holder.mType_txt = (TextView) view.findViewById(R.id.type_txt);
            holder.mTime_txt = (TextView) view.findViewById(R.id.time_txt);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        DiscoveryResponseData.ArticleBean mData = data.get(position);

        holder.mTitle_txt.setText(mData.getTitle());
        holder.mType_txt.setText(mData.getChannel().getTitle());
        holder.mTime_txt.setText(mData.getTime());

        // A corner radius of 4 dp is converted to pixels for the device density, because Glide's
        // RoundedCorners works in pixels.
        int roundingRadius = (int) CommonUtils.dip2px(4);
        RoundedCorners roundedCorners = new RoundedCorners(roundingRadius);

        Glide.with(MyApplication.getInstance())
                .load(mData.getImgUrl())
                .apply(RequestOptions.bitmapTransform(roundedCorners))
                .into(holder.mD_img);

        return view;
    }

    class Holder {
        private TextView mTitle_txt, mType_txt, mTime_txt;
        private ImageView mD_img;
    }
}
