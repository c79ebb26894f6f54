/*
 * Feeds a two-column grid of scene templates. refreshData rebuilds the list with a create card
 * first, an AI card second for most scenes, and then the server templates. getItemViewType reads
 * each entry's listType, so onCreateViewHolder inflates the matching layout and sizes it from the
 * width computed in the constructor. onBindViewHolder fills each card and registers the adapter
 * itself as the click handler. onClick then routes by the clicked view's id to the single
 * SceneTemplateClickListener, which may be absent. sceneNameEn is fixed at construction and
 * decides which header cards and texts appear.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SceneTemplate;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.TempConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Holds the header placeholders and the templates in display order. Adapter positions index it
     * directly, and it is never null, only cleared and refilled.
     */
    private List<SceneTemplate> sceneTemplateList = new ArrayList<>();
    /**
     * Pixel width of one grid cell, set once in the constructor and reused for every card's size
     * and padding.
     */
    private int itemWidth = 0;
    private SceneTemplateClickListener sceneTemplateClickListener;
    private String sceneNameEn;
    private Typeface typeface;//AI卡片字体

    //构造器
    public SceneTemplateAdapter(Context inputContext,String s) {
        super();
        this.context = inputContext;
        this.sceneNameEn = s;
        float padding = CommonUtils.dip2px(12.0F);
        // Half of the screen width after removing a 12dp margin on each side, giving two equal
        // columns; e.g. a 1080 px screen where 12dp is 36 px gives (1080 - 72) / 2 = 504.
        itemWidth = (int) ((CommonUtils.getDisplayWidth() - padding * 2.0F) / 2.0f);
        // Loaded once here so every AI card shares the same Typeface instead of reading the asset
        // on each bind.
        typeface = Typeface.createFromAsset(inputContext.getAssets(),"font/DingTalkJinBuTi-Regular.ttf");
    }

    //刷新数据
    public void refreshData(List<SceneTemplate> inputList) {
        sceneTemplateList.clear();
        // A placeholder with listType 1 becomes the create/import card, always at position 0.
        SceneTemplate sceneTemplate = new SceneTemplate();
        sceneTemplate.setListType(1);
        sceneTemplateList.add(sceneTemplate);
        // The AI card (listType 2) is added at position 1 except for the 360 and video scenes, so
        // in those two scenes the templates start one position earlier.
        if (!SceneType.SCENE_TYPE_360.getServerCode().equals(sceneNameEn)
                && !SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(sceneNameEn)){
            SceneTemplate aiScene = new SceneTemplate();
            aiScene.setListType(2);
            sceneTemplateList.add(aiScene);
        }
        // Null or empty input leaves only the header cards in the list.
        if (inputList != null && !inputList.isEmpty()) {
            sceneTemplateList.addAll(inputList);
        }
        // A full refresh is needed because the header entries are recreated and every position may
        // shift.
        notifyDataSetChanged();
    }

    //点击事件
    public void setSceneTemplateClickListener(SceneTemplateClickListener inputListener) {
        this.sceneTemplateClickListener = inputListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Server templates must carry a listType other than 1 or 2, or they are drawn as a header
        // card.
        SceneTemplate sceneTemplate = this.sceneTemplateList.get(position);
        return sceneTemplate.getListType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_template_create, parent, false);
            setViewParams(root,true);
            return new CreateViewHolder(root);
        } else if (viewType == 2){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_template_ai, parent, false);
            setViewParams(root, true);
            return new AIViewHolder(root);
        } else {
            // Every view type other than 1 and 2 is treated as a template card, which gets no
            // inner padding.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_topic_project, parent, false);
            setViewParams(root,false);
            return new SceneTemplateViewHolder(root);
        }
    }

    //计算item的尺寸
    private void setViewParams(View inputView,boolean containPadding) {
        ViewGroup.LayoutParams viewParams = inputView.getLayoutParams();
        viewParams.width = itemWidth;
        // Keeps the card at a 165:236 width-to-height ratio; e.g. itemWidth 330 gives a height of
        // 472.
        viewParams.height = (int) (itemWidth * 236.0f / 165.0f);
        inputView.setLayoutParams(viewParams);
        if (containPadding) {
            // Padding scales with width in the same way, at 5/165 of it, so itemWidth 330 gives 10
            // px on every side.
            int padding = (int) (itemWidth * 5 / 165.0f);
            inputView.setPadding(padding, padding, padding, padding);
            inputView.setLayoutParams(viewParams);
        }
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myViewHolder, int position) {
        if (myViewHolder instanceof SceneTemplateViewHolder) {
            SceneTemplateViewHolder holder = (SceneTemplateViewHolder) myViewHolder;
            SceneTemplate sceneTemplate = this.sceneTemplateList.get(position);
            // A template without a title hides both the title and the count line rather than
            // showing text left over from a recycled holder.
            if (sceneTemplate.getTitle() != null) {
                holder.mTitle_txt.setVisibility(View.VISIBLE);
                holder.mContent_txt.setVisibility(View.VISIBLE);
                holder.mTitle_txt.setText(sceneTemplate.getTitle().trim());
                int refCount = sceneTemplate.getRef_count();
                String refCountStr = null;
                // Counts of ten thousand or more are shown in units of 10000, with the fraction
                // dropped by the int cast; e.g. 25999 gives 2.5999 and so "2w".
                if (refCount >= 10000) {
                    refCountStr = (int) (refCount / 10000.0f) + "w";
                } else {
                    refCountStr = sceneTemplate.getRef_count()+"";
                }
                // Both resource strings contain a literal x that is replaced with the number, and
                // the question part and the reference part are joined by a separator.
                String showContent = context.getString(R.string.question_amount1).replace("x", sceneTemplate.getQuestion_count() + "") + " 丨 " + context.getString(R.string.reference_amount).replace("x",refCountStr);
                holder.mContent_txt.setText(showContent);
            } else {
                holder.mTitle_txt.setVisibility(View.GONE);
                holder.mContent_txt.setVisibility(View.GONE);
            }

            // Thumbnails are center-cropped and fall back to pic_error if loading fails; the
            // request uses the application instance rather than the adapter's context.
            if (!TextUtils.isEmpty(sceneTemplate.getThumbnail())) {
                ((RequestBuilder) Glide.with(MyApplication.getInstance()).load(sceneTemplate.getThumbnail())
                        .error(R.drawable.pic_error))
                        .apply(new RequestOptions().transforms(new CenterCrop())).into(holder.mPic);
            } else {
                // Clearing cancels any pending load and empties the ImageView, so a recycled card
                // doesn't keep the previous template's picture.
                Glide.with(MyApplication.getInstance()).clear(holder.mPic);
            }

            String sceneType = sceneTemplate.getScene_type();
            String sceneTypeShort_cn = null;
            // Prefers the short scene name from the shared sceneDataList, taking the first entry
            // whose English name equals the template's scene_type.
            if (TempConstants.sceneDataList != null) {
                Iterator<SceneData> iterator = TempConstants.sceneDataList.iterator();
                while (iterator.hasNext()) {
                    SceneData sceneData = iterator.next();
                    if (sceneData.getNameEn().equals(sceneType)) {
                        sceneTypeShort_cn = sceneData.getNameShort();
                        break;
                    }
                }
            }
            // Unknown or missing scene codes fall back to SCENE_TYPE_WJ. That type still supplies
            // the text colour and background even when the label came from sceneDataList.
            SceneType targetSceneType = SceneType.getByServerCode(sceneType);
            if (targetSceneType == null) {
                targetSceneType = SceneType.SCENE_TYPE_WJ;
            }
            if (sceneTypeShort_cn == null) {
                holder.typeTextView.setText(targetSceneType.getTextResId());
            } else {
                holder.typeTextView.setText(sceneTypeShort_cn);
            }
            holder.typeTextView.setTextColor(targetSceneType.getTextColor());
            holder.typeTextView.setBackground(targetSceneType.getBgDrawable());

            // The tag is the adapter position itself, which matches the index in sceneTemplateList
            // because the header entries live in the same list.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        } else if (myViewHolder instanceof CreateViewHolder) {
            CreateViewHolder holder = (CreateViewHolder) myViewHolder;
            holder.createLayout.setTag(position - 1);
            holder.importLayout.setTag(position - 1);
            holder.createLayout.setOnClickListener(this);
            holder.importLayout.setOnClickListener(this);
            // Visibility is set in both branches because a holder may be rebound after another
            // scene's state was applied.
            if (SceneType.SCENE_TYPE_360.getServerCode().equals(sceneNameEn)) {
                // 360问卷不支持导入
                holder.importLayout.setVisibility(View.GONE);
            } else {
                holder.importLayout.setVisibility(View.VISIBLE);
            }
        } else if (myViewHolder instanceof AIViewHolder) {
            AIViewHolder holder = (AIViewHolder) myViewHolder;
            holder.aiLabel.setTypeface(typeface);
            holder.aiTextView.setTypeface(typeface);
            String content1 = this.context.getString(R.string.ai_tip1);
            String content2 = this.context.getString(R.string.ai_tip2);
            // The AI texts name the kind of document. Form and payment scenes swap the word 问卷 for
            // 表单, exam, competition and scholarism scenes swap it for 试卷, and the rest keep the
            // text unchanged.
            if (SceneType.SCENE_TYPE_FORM.getServerCode().equals(sceneNameEn)
                    || SceneType.SCENE_TYPE_FORM_2.getServerCode().equals(sceneNameEn)
                    || SceneType.SCENE_TYPE_PAYMENT.getServerCode().equals(sceneNameEn)
            ) {
                content1 = content1.replace("问卷", "表单");
                content2 = content2.replace("问卷", "表单");
            } else if (SceneType.SCENE_TYPE_EXAM.getServerCode().equals(sceneNameEn)
                    || SceneType.SCENE_TYPE_COMPETITION.getServerCode().equals(sceneNameEn)
                    || SceneType.SCENE_TYPE_SCHOLARISM.getServerCode().equals(sceneNameEn)
            ) {
                content1 = content1.replace("问卷", "试卷");
                content2 = content2.replace("问卷", "试卷");
            }
            holder.aiTextView.setText(content1);
            holder.aiTipTextView.setText(content2);
            // The whole AI card is the click target; onClick recognises it only if its root view
            // has the id aiLayout.
            holder.itemView.setOnClickListener(this);
        }
    }

    //点击事件处理
    @Override
    public void onClick(View view) {
        // Dispatch is by view id, not by view type, and each branch does nothing when no listener
        // has been set.
        int id = view.getId();
        if (id == R.id.createLayout) {
            if (this.sceneTemplateClickListener != null) {
                this.sceneTemplateClickListener.onCreateClick();
            }
        } else if (id == R.id.importLayout) {
            if (this.sceneTemplateClickListener != null) {
                this.sceneTemplateClickListener.onImportClick();
            }
        } else if (id == R.id.parent) {
            if (this.sceneTemplateClickListener != null) {
                int realPosition = (int) view.getTag();
                SceneTemplate bean = this.sceneTemplateList.get(realPosition);
                this.sceneTemplateClickListener.onTemplateClick(bean);
            }
        } else if (id == R.id.aiLayout) {
            if (this.sceneTemplateClickListener != null) {
                this.sceneTemplateClickListener.onAIClick();
            }
        }
    }

    //列表item数量
    @Override
    public int getItemCount() {
        return this.sceneTemplateList == null ? 0 : this.sceneTemplateList.size();
    }

    //模板类别的ViewHolder
    class SceneTemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private TextView mTitle_txt;
        private TextView mContent_txt;
        private TextView typeTextView;

        public SceneTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pic);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            typeTextView = itemView.findViewById(R.id.typeTextView);
        }

    }

    //新建类的ViewHolder
    class CreateViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout createLayout;
        private LinearLayout importLayout;

        public CreateViewHolder(@NonNull View itemView) {
            super(itemView);
            createLayout = itemView.findViewById(R.id.createLayout);
            importLayout = itemView.findViewById(R.id.importLayout);
        }

    }

    //AI类的ViewHolder
    class AIViewHolder extends RecyclerView.ViewHolder {
        private TextView aiLabel;
        private TextView aiTextView;
        private TextView aiTipTextView;

        public AIViewHolder(View itemView) {
            super(itemView);
            aiLabel = itemView.findViewById(R.id.aiLabel);
            aiTextView = itemView.findViewById(R.id.aiTextView);
            aiTipTextView = itemView.findViewById(R.id.aiTipTextView);
        }
    }

}
