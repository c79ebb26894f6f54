/*
 * Feeds the search-result RecyclerView from a list of SearchResultListItem rows, where each row's
 * type picks one of four holders: the AI card, the scene and industry filter tab, the empty-result
 * note, or a template card. The adapter keeps the streamed AI text, its done flag and the two
 * label texts itself and pushes them into rows on bind. The refresh methods update that state and
 * notify only the affected position, which assumes the AI card sits at position 0 and the tab at
 * position 1. The adapter is also the click listener for the labels, the AI status text and the AI
 * menu icon, and dispatches by view id.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.TemplateBean;
import com.minotor.wenjuanwrap.network.data.AIEventData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.actionsheet.SimpleActionSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Accumulated AI output; it starts empty so the AI card opens in its loading state.
     */
    private String aiResult = "";
    private SearchResultListener listener;
    private List<SearchResultListItem> dataList;

    /**
     * Held weakly so the adapter does not keep the activity from being collected; the menu click
     * does nothing once the activity is gone.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Shown on the tab row until refreshSceneLabel or refreshIndustryLabel replaces them.
     */
    private String currentSceneLabel = "全部场景";
    private String currentIndustryLabel = "全部行业";
    private boolean aiResultDone = false;
    /**
     * Shared by every template card: centre-crop, with pic_error shown when a load fails.
     */
    private final RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop()).error(R.drawable.pic_error);

    public SearchResultAdapter(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * A loading event appends its content, an error replaces the text and clears the done flag, a
     * done event only sets the flag, and null clears both for a reload. Example: chunks "Hello"
     * and " world" followed by done give aiResult "Hello world" with aiResultDone true. Other
     * event states change nothing but still rebind the card.
     */
    public void refreshAiResult(AIEventData data){
        // AI 不同阶段
        if(data != null){
            if(data.isLoading()) {
                aiResult = aiResult + data.getContent();
            } else if(data.isError()){
                aiResult = data.getContent();
                aiResultDone = false;
            } else if(data.isDone()){
                aiResultDone = true;
            }
        } else {
            // 清空后要重新加载
            aiResultDone = false;
            aiResult = "";
        }
        notifyItemChanged(0);
    }

    public void refreshData(List<SearchResultListItem> list){
        // 刷新全部item
        this.dataList = list;
        // Rebinds every row, since both the item types and the count may change.
        notifyDataSetChanged();
    }

    public void refreshSceneLabel(String tag) {
        // 刷新标签所在item
        this.currentSceneLabel = tag;
        // Only the tab row at position 1 is rebound; onBindViewHolder applies the new label.
        notifyItemChanged(1);
    }

    public void refreshIndustryLabel(String tag) {
        // 刷新标签所在item
        this.currentIndustryLabel = tag;
        notifyItemChanged(1);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so a null list is not read
        // here.
        return this.dataList.get(position).getListType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the three special ones, including the 0 used by template items,
        // falls through to the template card.
        if(viewType == SearchResultListItem.TYPE_AI){
            View v = LayoutInflater.from(this.context).inflate(R.layout.part_ai_result, parent, false);
            return new SearchResultAIViewHolder(v);
        } else if(viewType == SearchResultListItem.TYPE_TAB){
            View v = LayoutInflater.from(this.context).inflate(R.layout.part_search_result_tab, parent, false);
            return new SearchResultTabViewHolder(v);
        } else if(viewType == SearchResultListItem.TYPE_EMPTY){
            View v = LayoutInflater.from(this.context).inflate(R.layout.part_search_result_empty, parent, false);
            return new SearchResultEmptyViewHolder(v);
        }
        View v = LayoutInflater.from(this.context).inflate(R.layout.main_page_list_item_v2, parent, false);
        return new SearchResultTemplateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 判断类型，AI卡也是专门用于刷新的。
        if(holder instanceof SearchResultAIViewHolder){
            // The listener must be set before refreshText, which attaches it to the status text
            // once the result is done.
            SearchResultAIViewHolder AIHolder = (SearchResultAIViewHolder) holder;
            AIHolder.setOnAIClickListener(this);
            AIHolder.aiMenuImageView.setOnClickListener(this);
            AIHolder.refreshText(this.aiResult, this.aiResultDone);
        } else if(holder instanceof SearchResultTabViewHolder){
            SearchResultTabViewHolder tabHolder = (SearchResultTabViewHolder) holder;
            tabHolder.sceneLabel.setText(this.currentSceneLabel);
            tabHolder.industryLabel.setText(this.currentIndustryLabel);

            tabHolder.sceneLabel.setOnClickListener(this);
            tabHolder.industryLabel.setOnClickListener(this);
        } else if(holder instanceof SearchResultTemplateViewHolder){
            SearchResultTemplateViewHolder normalHolder = (SearchResultTemplateViewHolder) holder;
            SearchResultListItem item = this.dataList.get(position);
            final TemplateBean data = item.getTemplateBean();
            if(data != null){
                if(data.getTitle() != null) {
                    normalHolder.mTitle_txt.setVisibility(View.VISIBLE);
                    normalHolder.mContent_txt.setVisibility(View.VISIBLE);
                    normalHolder.mTitle_txt.setText(data.getTitle().trim());
                    int count = data.getRef_count();
                    String countStr;
                    // Counts from 10000 up are shown in units of ten thousand, truncated: 12345
                    // becomes 1.2345, is cast to 1 and shows as "1w"; 9999 shows as is.
                    if(count >= 10000){
                        countStr = (int)(count/10000f) + "w";
                    } else {
                        countStr = data.getRef_count() + "";
                    }
                    // The x in each string resource is replaced with a number, and the two parts
                    // are joined with a separator.
                    String content = context.getString(R.string.question_amount1).replace("x", "" + data.getQuestion_count())
                            + " 丨 " + context.getString(R.string.reference_amount).replace("x", countStr);
                    normalHolder.mContent_txt.setText(content);
                } else {
                    normalHolder.mTitle_txt.setVisibility(View.GONE);
                    normalHolder.mContent_txt.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(data.getThumbnail())) {
                    // A thumbnail URL is preferred; without one, the template's own cover resource
                    // is loaded.
                    Glide.with(MyApplication.getInstance()).load(data.getThumbnail()).apply(requestOptions).into(normalHolder.mPic);
                } else {
                    Glide.with(MyApplication.getInstance()).load(data.getAppCoverResource()).apply(requestOptions).into(normalHolder.mPic);
                }
                String serverCode = data.getScene_type();
                // 优先显示合理的提示。
                String defaultLabel = null;
                // A short name from the cached scene list is preferred for the badge text. The
                // first entry whose English name equals the server code wins, and a missing list
                // leaves the SceneType text in use.
                if(TempConstants.sceneDataList != null) {
                    for (SceneData item1 : TempConstants.sceneDataList) {
                        if(item1.getNameEn().equals(serverCode)){
                            defaultLabel = item1.getNameShort();
                            break;
                        }
                    }
                }

                // Unknown codes fall back to SCENE_TYPE_WJ. Its colour and background are used
                // even when a short name supplies the text.
                SceneType sceneType = SceneType.getByServerCode(serverCode);
                if(sceneType == null){
                    sceneType = SceneType.SCENE_TYPE_WJ;
                }
                if(defaultLabel == null) {
                    normalHolder.typeTextView.setText(sceneType.getTextResId());
                } else {
                    normalHolder.typeTextView.setText(defaultLabel);
                }
                normalHolder.typeTextView.setTextColor(sceneType.getTextColor());
                normalHolder.typeTextView.setBackground(sceneType.getBgDrawable());

                // data is final so the anonymous listener can capture it; each rebind of a
                // recycled holder replaces the old listener.
                normalHolder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) listener.onTemplateClicked(data);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Label and status-text taps go to the listener; aiMenuImageView opens the action sheet
        // instead.
        int id = v.getId();
        if(id == R.id.sceneLabel){
            if(listener != null) listener.onSceneLabelClicked(v);
        } else if(id == R.id.industryLabel){
            if(listener != null) listener.onIndustryLabelClicked(v);
        } else if(id == R.id.aiStatusTextView){
            // Taps within 500 ms of the last accepted one are dropped, so creation is not started
            // twice.
            if(!isFastClick()){
                if(listener != null) listener.onAICreateClicked(this.aiResult);
            }
        } else if(id == R.id.aiMenuImageView){
            WeakReference<Activity> wr = this.activityWeakReference;
            if(wr != null) {
                Activity activity = wr.get();
                if (activity != null) {
                    // The sheet gets a single entry, and its result returns to the activity's
                    // onActivityResult with request code 1000.
                    Intent intent = new Intent(activity, SimpleActionSheetDialog.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(context.getString(R.string.tip_off));
                    intent.putStringArrayListExtra("data_list", list);
                    intent.putExtra("highlight_selection", false);
                    activity.startActivityForResult(intent, 1000);
                }
            }
        }
    }

    /**
     * Static, so the 500 ms window is shared by every adapter instance. Example: of taps at 1000
     * and 1300 ms, the second is rejected and the reference time stays 1000; a tap at 1600 is
     * accepted and becomes the new reference.
     */
    private static long lastClickTime = 0L;
    private synchronized boolean isFastClick() {
        // 点击间隔
        long intervalMillSec = 500;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < intervalMillSec) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public int getItemCount() {
        // Zero until refreshData supplies a list.
        return dataList == null ? 0 : dataList.size();
    }
}
