/*
 * Lists bonus winners in rows whose horizontal scroll area follows a header row supplied by the
 * caller. Every newly inflated row registers a listener on the header's CustomHScrollView, so
 * scrolling the header smooth-scrolls that row's scroll view to the same offset. The first column
 * is a "查看" (view) link that opens the winner's response page in CommonWebActivity, with the
 * header hidden.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.data.BonusWinnerListData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.scrollview.CustomHScrollView;

import java.util.List;

/**
 * 微信红包类别列表 领取列表ListView适配器
 */
public class BonusReceiveListViewAdapter extends BaseAdapter {

    private Context mContext;
    private RelativeLayout mHead;
    private List<BonusWinnerListData.Winner> mList;
    private LayoutInflater mInflater;
    /**
     * Appended as-is after the full URL, following any query string it already has.
     */
    private static final String HIDE_NAVI_PARAM_SUBPAGE = "&hide_header=1";

    /**
     * head must contain a CustomHScrollView with id h_scrollView; it is looked up again for each
     * new row.
     */
    public BonusReceiveListViewAdapter(Context mContext, RelativeLayout head) {
        super();
        this.mContext = mContext;
        this.mHead = head;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<BonusWinnerListData.Winner> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view yet.
            convertView = mInflater.inflate(R.layout.item_wx_bonus_receive, parent, false);

            holder = new MyViewHolder();
            CustomHScrollView hScrollView = (CustomHScrollView) convertView.findViewById(R.id.h_scrollView);
            holder.scrollView = hScrollView;
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.textView_1);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.textView_2);
            holder.mTextView3 = (TextView) convertView.findViewById(R.id.textView_3);
            holder.mTextView4 = (TextView) convertView.findViewById(R.id.textView_4);
            holder.mTextView5 = (TextView) convertView.findViewById(R.id.textView_5);

            // A listener is added only when a row is first inflated, so the header keeps one per
            // created row view. A new row stays at its initial offset until the header scrolls
            // again.
            CustomHScrollView headScrollView = (CustomHScrollView) mHead.findViewById(R.id.h_scrollView);
            headScrollView.addOnScrollChangedListener(new OnScrollChangedListenerImp(hScrollView));

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        final BonusWinnerListData.Winner bonus = mList.get(position);
        holder.mTextView1.setText("查看");
        holder.mTextView2.setText(bonus.getSeq()+"");
        // The converted amount is followed by the localized currency unit string.
        holder.mTextView3.setText(QuestionStructUtil.convertScore(bonus.getAmount()+"")+mContext.getString(R.string.yuan));
        holder.mTextView4.setText(mList.get(position).getStatus());
        holder.mTextView5.setText(mList.get(position).getCreate_time());

        holder.mTextView1.setOnClickListener(v -> {
            // The URL is read at click time from the record captured in this bind. An empty or
            // null URL makes the click do nothing.
            String url_tag = bonus.getRspd_url();
            if (!TextUtils.isEmpty(url_tag)){
                // A relative path is prefixed with Api.BASE_URL; anything starting with "http",
                // https included, is used unchanged.
                if (!url_tag.startsWith("http")){
                    url_tag = Api.BASE_URL + url_tag;
                }

                //去除公共头部
                url_tag += HIDE_NAVI_PARAM_SUBPAGE;

                // Starts the web page from the adapter's context with a title, a white theme and
                // the final URL as extras.
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("title", mContext.getString(R.string.data_detail));
                intent.putExtra("theme", "white");
                intent.putExtra("url_tag", url_tag);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Mirrors the header's scroll position onto a single row's scroll view.
     */
    class OnScrollChangedListenerImp implements CustomHScrollView.OnScrollChangedListener {
        private CustomHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(CustomHScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Both offsets are copied, with animation, so the row catches up to where the header
            // scrolled.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    class MyViewHolder {
        HorizontalScrollView scrollView;
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView mTextView4;
        TextView mTextView5;
    }
}
