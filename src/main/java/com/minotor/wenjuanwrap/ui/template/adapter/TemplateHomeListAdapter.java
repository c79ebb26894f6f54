/*
 * Binds TemplateBean cards into a list whose header and load-more handling come from the base
 * adapter; this class only creates and fills content rows. Each card shows the trimmed title, a
 * line with question and reference counts, a cover image, and a scene label looked up in the
 * shared TempConstants.sceneDataList. Tapping the card body reports the bound bean through
 * OnMainItemClickListener. The isCollection flag, fixed at construction, decides which bean field
 * names the scene.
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
import com.minotor.wenjuanwrap.ui.BaseSupportHeaderAndLoadMoreRecyclerViewAdapter;
import com.minotor.wenjuanwrap.utils.TempConstants;

public class TemplateHomeListAdapter extends BaseSupportHeaderAndLoadMoreRecyclerViewAdapter<TemplateBean> {

    /**
     * When true, the scene key comes from getScene instead of getScene_type; the no-argument
     * constructor leaves it false.
     */
    private boolean isCollection = false;

    public TemplateHomeListAdapter() {
    }

    public TemplateHomeListAdapter(boolean isCollection) {
        this.isCollection = isCollection;
    }

    protected OnMainItemClickListener onMainItemClickListener;

    public void setOnMainItemClickListener(OnMainItemClickListener onMainItemClickListener) {
        this.onMainItemClickListener = onMainItemClickListener;
    }


    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_list_item_v2, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MyViewHolder) {

            viewHolder.itemView.setOnClickListener(v -> {

            });

            Context context = viewHolder.itemView.getContext();
            MyViewHolder holder = (MyViewHolder) viewHolder;
            int pureRealIndex = getRealPosition(holder);
            TemplateBean data = mainListBeans.get(pureRealIndex);
            if (data.getTitle() != null) {
                holder.mTitle_txt.setVisibility(View.VISIBLE);
                holder.mContent_txt.setVisibility(View.VISIBLE);
                holder.mTitle_txt.setText(data.getTitle().trim());
                String languageAmountRef;
                // Counts under 10000 print as they are; larger ones are divided by 10000 and
                // truncated with a w suffix, e.g. 9999 stays 9999 while 25300 becomes 2.53 and
                // then 2w.
                if (data.getRef_count() < 10000) {
                    languageAmountRef = data.getRef_count() + "";
                } else {
                    languageAmountRef = (int) (data.getRef_count() / 10000f) + "w";
                }
                // The x placeholder in each string resource is replaced by its number, and the two
                // parts are joined with a separator character.
                holder.mContent_txt.setText(context.getString(R.string.question_amount1).replace("x", data.getQuestion_count() + "") + " 丨 " + context.getString(R.string.reference_amount).replace("x", languageAmountRef));

            } else {
                // Without a title both text lines are hidden, and the other branch shows them
                // again, so a recycled holder does not keep text from an earlier bean.
                holder.mTitle_txt.setVisibility(View.GONE);

                holder.mContent_txt.setVisibility(View.GONE);

            }
            // A non-empty thumbnail URL is loaded; otherwise the bean's app cover resource is
            // used. Both are center-cropped, with pic_error shown if the load fails.
            if (!TextUtils.isEmpty(data.getThumbnail())) {
                Glide.with(MyApplication.getInstance()).load(data.getThumbnail()).error(R.drawable.pic_error).apply(new RequestOptions().transforms(new CenterCrop())).into(holder.mPic);
            } else {
                Glide.with(MyApplication.getInstance()).load(data.getAppCoverResource()).error(R.drawable.pic_error).apply(new RequestOptions().transforms(new CenterCrop())).into(holder.mPic);
            }
            String sceneType = data.getScene_type();
            if (isCollection){
                sceneType = data.getScene();
            }

            //设置场景名称
            String shortName = null;
            if (TempConstants.sceneDataList != null) {
                // The first scene whose English name equals the key supplies the short label; if
                // the shared list is null or has no match, shortName stays null.
                for (SceneData sceneData : TempConstants.sceneDataList) {
                    if (sceneData.getNameEn().equals(sceneType)) {
                        shortName = sceneData.getNameShort();
                        break;
                    }
                }
            }
            // 场景分类
            SceneType type = SceneType.getByServerCode(sceneType);
            // Codes unknown to SceneType fall back to SCENE_TYPE_WJ, so the label color and
            // background are always set.
            if (type == null){
                type = SceneType.SCENE_TYPE_WJ;
            }
            // The server's short name wins over the type's built-in text; color and background
            // always come from the type.
            if (shortName == null){
                holder.typeTextView.setText(type.getTextResId());
            }else {
                holder.typeTextView.setText(shortName);
            }
            holder.typeTextView.setTextColor(type.getTextColor());
            holder.typeTextView.setBackground(type.getBgDrawable());

            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the bean from this bind, and the field is read at
                    // click time, so a listener set after binding still receives clicks.
                    if (onMainItemClickListener != null){
                        onMainItemClickListener.onClick(data);
                    }
                }
            });
        }
    }

    public interface OnMainItemClickListener {
        void onClick(TemplateBean data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private TextView mTitle_txt;
        private TextView mContent_txt;
        private View mParent;
        private TextView typeTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pic);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mParent = itemView.findViewById(R.id.parent);
            typeTextView = itemView.findViewById(R.id.typeTextView);
        }
    }
}
