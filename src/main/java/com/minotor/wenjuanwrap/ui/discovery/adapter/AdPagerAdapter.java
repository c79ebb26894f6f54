/*
 * Feeds an endless-looking banner carousel of articles to a ViewPager. The reported page count is
 * the article count times a large factor, and each page position wraps back onto a real article
 * with a modulo. Pages are inflated on demand, show the article title and image, and open the
 * article detail screen when the image is tapped. Destroyed pages are simply removed from the
 * container.
 */
package com.minotor.wenjuanwrap.ui.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.ui.discovery.ArticleDetailActivity;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

    /**
     * Factor that multiplies the real item count so the pager can scroll a long way in either
     * direction; with 3 articles getCount reports 30000 pages.
     */
    public static final int multiple = 10000;
    private List<DiscoveryResponseData.ArticleBean> mData;
    private Context mContext;

    public AdPagerAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setData(List<DiscoveryResponseData.ArticleBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size() * multiple;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated view itself as the page object, so an identity
        // check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Maps the virtual page back to a real article; for example, position 10004 with 3
        // articles gives index 2.
        int index = position % mData.size();
        View view = View.inflate(mContext, R.layout.item_ad, null);
        TextView adTitleTxt = view.findViewById(R.id.ad_title);
        ImageView imageView = view.findViewById(R.id.imageView);

        adTitleTxt.setText(mData.get(index).getTitle());

        Glide.with(MyApplication.getInstance())
                .load(mData.get(index).getImgUrl())
                .into(imageView);

        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(container.getContext(), ArticleDetailActivity.class);
            intent.putExtra("article", mData.get(index));
            container.getContext().startActivity(intent);
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
