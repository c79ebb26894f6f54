/*
 * Shows the template cards inside one topic row: each card gets a title, a line with question and
 * reference counts, a cover image and a scene label. refreshData replaces the whole list and
 * redraws. Each bound card stores its position as a tag and uses this adapter as its click
 * handler, which looks the bean up again and hands it to TemplateHomeClickListener.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.utils.TempConstants;

import java.util.List;

public class TopicProjectAdapter extends RecyclerView.Adapter<TopicProjectAdapter.TopicProjectViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference and read both when binding and when a click arrives, so a card's tag
     * position indexes whatever list is current at click time.
     */
    private List<TemplateBean> mainListBeans;

    public void refreshData(List<TemplateBean> list) {
        this.mainListBeans = list;
        notifyDataSetChanged();
    }

    private TemplateHomeClickListener homeClickListener;

    public void setHomeClickListener(TemplateHomeClickListener homeClickListener) {
        this.homeClickListener = homeClickListener;
    }

    public TopicProjectAdapter(Context context) {
        this.context = context;

    }

    @Override
    public TopicProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_topic_project, parent, false);
        return new TopicProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicProjectViewHolder holder, int position) {

        TemplateBean mainListBean = mainListBeans.get(position);
        if (mainListBean.getTitle() != null) {
            holder.mTitle_txt.setVisibility(View.VISIBLE);
            holder.mContent_txt.setVisibility(View.VISIBLE);
            holder.mTitle_txt.setText(mainListBean.getTitle().trim());
            String languageAmountRef;
            // Reference counts of 10000 or more are shown in truncated units of 10000: 18000 gives
            // 1.8 and then 1w, while 9500 stays 9500.
            if (mainListBean.getRef_count() < 10000) {
                languageAmountRef = mainListBean.getRef_count() + "";
            } else {
                languageAmountRef = (int) (mainListBean.getRef_count() / 10000f) + "w";
            }
            // Each string resource's x placeholder is replaced by its number before the two parts
            // are joined.
            holder.mContent_txt.setText(context.getString(R.string.question_amount1).replace("x", mainListBean.getQuestion_count() + "") + " 丨 " + context.getString(R.string.reference_amount).replace("x", languageAmountRef));

        } else {
            // Both text views are hidden when there is no title and shown again for titled beans,
            // since holders are recycled.
            holder.mTitle_txt.setVisibility(View.GONE);

            holder.mContent_txt.setVisibility(View.GONE);

        }
        // The image URL is preferred; when it is empty the bean's app cover resource is loaded
        // instead, and pic_error is shown on failure.
        if (!TextUtils.isEmpty(mainListBean.getImage())) {
            Glide.with(MyApplication.getInstance()).load(mainListBean.getImage()).error(R.drawable.pic_error).apply(new RequestOptions().transforms(new CenterCrop())).into(holder.mPic);
        } else {
            Glide.with(MyApplication.getInstance()).load(mainListBean.getAppCoverResource()).error(R.drawable.pic_error).apply(new RequestOptions().transforms(new CenterCrop())).into(holder.mPic);
        }

        String sceneType;
        // An empty scene type falls back to the project type as the scene key.
        if (TextUtils.isEmpty(mainListBean.getScene_type())) {
            sceneType = mainListBean.getProjType();
        } else {
            sceneType = mainListBean.getScene_type();
        }

        //设置场景名称
        String shortName = null;
        if (TempConstants.sceneDataList != null) {
            // The first shared scene whose English name matches gives the short label; a null
            // shared list or no match leaves it null.
            for (SceneData sceneData : TempConstants.sceneDataList) {
                if (sceneData.getNameEn().equals(sceneType)) {
                    shortName = sceneData.getNameShort();
                    break;
                }
            }
        }

        // 场景分类
        SceneType type = SceneType.getByServerCode(sceneType);
        // Unknown codes use SCENE_TYPE_WJ, so colors and background are always set from a known
        // type.
        if (type == null) {
            type = SceneType.SCENE_TYPE_WJ;
        }

        // A server short name overrides the type's own text; color and background come from the
        // type either way.
        if (shortName == null) {
            holder.typeTextView.setText(type.getTextResId());
        } else {
            holder.typeTextView.setText(shortName);
        }

        holder.typeTextView.setTextColor(type.getTextColor());
        holder.typeTextView.setBackground(type.getBgDrawable());

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Only views with id R.id.parent dispatch, so the card layout's root must carry that id
        // for clicks to reach the listener.
        if (view.getId() == R.id.parent) {
            // 主项目
            int pos = (int) view.getTag();
            TemplateBean bean = mainListBeans.get(pos);
            if (homeClickListener != null) {
                homeClickListener.onTemplateClick(bean);
            }

        }
    }


    @Override
    public int getItemCount() {
        return mainListBeans == null ? 0 : mainListBeans.size();
    }

    class TopicProjectViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPic;
        private TextView mTitle_txt;
        private TextView mContent_txt;
        private TextView typeTextView;

        public TopicProjectViewHolder(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pic);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            typeTextView = itemView.findViewById(R.id.typeTextView);

        }
    }


}
