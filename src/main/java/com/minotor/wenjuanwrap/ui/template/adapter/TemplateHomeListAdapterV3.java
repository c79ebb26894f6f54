/*
 * Builds the template home screen from a list of HomeListItem rows, where each row's list type
 * chooses its layout: search, scene types, projects, banner, or a topic card. Content for the
 * first four kinds lives in adapter fields, each set by its own refresh method that rebinds one
 * fixed position, while topic rows read their data from the item itself. The adapter is also the
 * click handler for the banner, search, AI entry and topic more views; it tells them apart by view
 * id and forwards to TemplateHomeClickListener.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.AdResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;
import java.util.Locale;

public class TemplateHomeListAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private AdResponseData.Data adData;

    /**
     * Passed to the project row on bind; setHasMore does not rebind, so the value takes effect the
     * next time that row is bound.
     */
    private boolean hasMore = false;
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }




    @Override
    public int getItemViewType(int position) {
        // The item's list type is the view type: 1 is scene, 2 project, 3 banner, 4 search, and
        // any other value a topic.
        return itemList.get(position).getListType();
    }

    private Context context;
    private List<HomeListItem> itemList;
    private List<SceneData> sceneDataList;
    private List<ProjectV3> projectV3List;

    private TemplateHomeClickListener homeClickListener;
    private String searchText;
    private int templateCount;

    public TemplateHomeListAdapterV3(Context context) {
        this.context = context;
    }

    public void refreshData(List<HomeListItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is rebound, so the search row must be the first item for the new hint to
     * appear; refreshSceneList, refreshProjectList and refreshBanner likewise rebind positions 1,
     * 2 and 3.
     */
    public void refreshSearchText(String text,int templateCount){
        this.searchText = text;
        this.templateCount = templateCount;
        notifyItemChanged(0);
    }

    public void refreshSceneList(List<SceneData> list) {
        this.sceneDataList = list;
        notifyItemChanged(1);
    }

    public void refreshProjectList(List<ProjectV3> list){
        this.projectV3List = list;
        notifyItemChanged(2);
    }

    public void setHomeClickListener(TemplateHomeClickListener homeClickListener){
        this.homeClickListener = homeClickListener;
    }

    public void refreshBanner(AdResponseData.Data data){
        this.adData = data;
        notifyItemChanged(3);
    }

    @Override
    public int getItemCount() {
        // Before refreshData the list is null and no rows show, though data stored by the other
        // refresh methods is kept for later binds.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_scene_type, parent, false);
            return new SceneTypeViewHolder(view);
        } else if (viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_project, parent, false);
            return new ProjectViewHolder(view);
        } else if (viewType == 3){
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 4){
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_search, parent, false);
            return new SearchViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_topic, parent, false);
            return new TopicViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SceneTypeViewHolder) {
            SceneTypeViewHolder viewHolder = (SceneTypeViewHolder) holder;
            viewHolder.sceneAdapter.refreshSceneData(sceneDataList,null);
        }else if (holder instanceof ProjectViewHolder){
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            viewHolder.refreshProjectData(projectV3List);
            // The more link shows only when there are more than three projects, e.g. three
            // projects hide it and four show it.
            if (projectV3List != null && projectV3List.size() > 3){
                // 显示更多
                viewHolder.moreTextView.setVisibility(View.VISIBLE);
            }else {
                // 隐藏更多
                viewHolder.moreTextView.setVisibility(View.GONE);
            }
            viewHolder.enableOnScrollListener(hasMore);
        } else if (holder instanceof BannerViewHolder){
            BannerViewHolder viewHolder = (BannerViewHolder) holder;

            // 展示banner
            if (adData != null){
                viewHolder.bannerImageView.setVisibility(View.VISIBLE);
                // A background color is used only if it starts with #; it becomes a top-to-bottom
                // gradient fading to fully transparent white behind the image.
                if (!TextUtils.isEmpty(adData.getBg_color()) && adData.getBg_color().startsWith("#")) {
                    //创建drawable
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{Color.parseColor(adData.getBg_color()), Color.parseColor("#00FFFFFF")});
                    //设置形状
                    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    viewHolder.bannerImageView.setBackground(drawable);
                }
                if (!TextUtils.isEmpty(adData.getImg_src())) {
                    // Corners are rounded by 8 dp, converted to pixels by CommonUtils.dip2px.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int)CommonUtils.dip2px(8)));
                    Glide.with(MyApplication.getInstance()).load(adData.getImg_src()).apply(options).into(viewHolder.bannerImageView);
                }
                viewHolder.bannerImageView.setOnClickListener(this);
            }else {
                // 隐藏banner
                viewHolder.bannerImageView.setVisibility(View.GONE);
            }

        } else if (holder instanceof TopicViewHolder) {
            TopicViewHolder viewHolder = (TopicViewHolder) holder;

            HomeListItem homeListItem = itemList.get(position);

            // The home listener is handed to the nested project adapter on every bind, so template
            // clicks inside a topic reach the same listener.
            viewHolder.projectAdapter.setHomeClickListener(homeClickListener);
            viewHolder.setTopicInfo(homeListItem.getTopicInfo());

            // The row's position is stored as the tag so that onClick can report which topic's
            // more link was tapped.
            viewHolder.moreTextView.setTag(position);
            viewHolder.moreTextView.setOnClickListener(this);
        }else if (holder instanceof SearchViewHolder){
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            if (TextUtils.isEmpty(searchText)) {
                // With no search text, the hint is the formatted resource string filled with
                // templateCount; otherwise the search text itself is the hint.
                viewHolder.searchEditText.setHint(String.format(Locale.getDefault(),context.getString(R.string.main_page_edt_hint_ph),templateCount));
            }else {
                viewHolder.searchEditText.setHint(searchText);
            }
            viewHolder.searchEditText.setOnClickListener(this);
            viewHolder.wenwenAiLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view whose listener is this adapter arrives here; the view id picks the callback,
        // and each branch does nothing while no home listener is set.
        if (view.getId() == R.id.bannerImageView) {
            // banner
            if (homeClickListener != null) {
                homeClickListener.onBannerClick();
            }
        } else if (view.getId() == R.id.moreTextView) {
            // more
            if (homeClickListener != null) {
                // The tag set in onBindViewHolder is unboxed to the topic row's adapter position.
                int pos = (int) view.getTag();
                homeClickListener.onMoreClick(pos);
            }
        } else if (view.getId() == R.id.searchEditText) {
            if (homeClickListener != null) {
                homeClickListener.onSearchClick();
            }
        } else if (view.getId() == R.id.wenwenAiLayout) {
            if (homeClickListener != null) {
                homeClickListener.goWenWenAi();
            }
        }
    }
}
