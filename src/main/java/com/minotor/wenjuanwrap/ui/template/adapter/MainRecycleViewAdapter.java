/*
 * Adapter that lists TemplateBean items in a single row layout, each showing a cover image and,
 * when the bean has a title, a title line and a line with question and reference counts. The image
 * size comes from the display width: a fifth of it on tablets and two-fifths otherwise, with a
 * height ratio that depends on whether the title is shown. Clicking a row passes its bean to the
 * listener from setOnMainItemClickListener, which is read at click time, so it may be set after
 * binding.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class MainRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TemplateBean> mainListBeans;
    private OnMainItemClickListener onMainItemClickListener;

    /**
     * Replaces the list reference and redraws every row; a null list shows zero rows through
     * getItemCount.
     */
    public void setData(List<TemplateBean> mainListBeans) {
        this.mainListBeans = mainListBeans;
        notifyDataSetChanged();
    }

    public void setOnMainItemClickListener(OnMainItemClickListener onMainItemClickListener) {
        this.onMainItemClickListener = onMainItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout is inflated for every view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder myViewHolder = ((MyViewHolder) holder);
            // The position is used directly as the list index, since this adapter has no header
            // row.
            final TemplateBean templateBean = mainListBeans.get(position);
            int width, height1;
            int displayWidth = CommonUtils.getDisplayWidth();
            // Integer division truncates: on a 1080 px wide phone, 1080 / 5 * 2 gives 432.
            if (CommonUtils.isTabletDevice()) {
                width = displayWidth / 5;
            } else {
                width = (displayWidth / 5 * 2);
            }
            if (templateBean.getTitle() != null) {
                height1 = width / 3 * 2;
                // Both text lines are made visible explicitly because a recycled holder may come
                // from a row where they were hidden.
                myViewHolder.mTitle_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(myViewHolder.mTitle_txt, View.VISIBLE);
                myViewHolder.mContent_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(myViewHolder.mContent_txt, View.VISIBLE);
                myViewHolder.mTitle_txt.setText(templateBean.getTitle().trim());
                int refCount = templateBean.getRef_count();
                String refCountText;
                // Counts of ten thousand or more are shown in units of 万, truncated: 25000 gives
                // 2.5, cast to 2, so "2万"; 9999 is shown as is.
                if (refCount >= 10000) {
                    refCountText = (int) ((float) refCount / 10000f) + "万";
                } else {
                    refCountText = "" + templateBean.getRef_count();
                }
                // Every "x" in each string resource is replaced by the count, and the two parts
                // are joined by a separator.
                myViewHolder.mContent_txt.setText(context.getString(R.string.question_amount).replace("x", "" + templateBean.getQuestion_count()) + "  丨  " + context.getString(R.string.reference_amount).replace("x", refCountText));
            } else {
                // Without a title the image uses a 15:8 ratio; division comes first, so 432 / 15 =
                // 28, times 8 gives 224, where the titled case gives 432 / 3 * 2 = 288.
                height1 = width / 15 * 8;
                myViewHolder.mTitle_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(myViewHolder.mTitle_txt, View.GONE);
                myViewHolder.mContent_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(myViewHolder.mContent_txt, View.GONE);
            }
            // The image's current params are resized and set again so the new size takes effect on
            // a recycled view.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myViewHolder.mPic.getLayoutParams();
            params.width = width;
            params.height = height1;
            myViewHolder.mPic.setLayoutParams(params);
            // A null or empty image URL falls back to the bean's app cover resource; both requests
            // center-crop, then round the corners by 8 px, and show pic_error if loading fails.
            if (!TextUtils.isEmpty(templateBean.getImage())) {
                Glide.with(MyApplication.getInstance()).load(templateBean.getImage()).apply(
                        new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8))
                                .error(R.drawable.pic_error)
                ).into(myViewHolder.mPic);
            } else {
                Glide.with(MyApplication.getInstance()).load(templateBean.getAppCoverResource()).apply(
                        new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8))
                                .error(R.drawable.pic_error)
                ).into(myViewHolder.mPic);
            }

            // The click listener is set again on every bind so a recycled row reports the bean it
            // currently shows.
            myViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onMainItemClickListener != null) {
                        onMainItemClickListener.onClick(templateBean);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        if (mainListBeans == null) {
            return 0;
        } else {
            return mainListBeans.size();
        }
    }

    public interface OnMainItemClickListener {
        void onClick(TemplateBean templateBean);
    }

    /**
     * Looks up the four child views once per inflated row so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private TextView mTitle_txt;
        private TextView mContent_txt;
        private LinearLayout mParent;
        public MyViewHolder(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pic);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mParent = itemView.findViewById(R.id.parent);
        }
    }


}
