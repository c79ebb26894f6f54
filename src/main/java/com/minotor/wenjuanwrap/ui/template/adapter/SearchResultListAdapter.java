/*
 * Renders template search results in a list view and reuses row views through a Holder stored in
 * each row's tag. setData stores the results and the search keyword together and redraws. getView
 * then fills in each template's title, question and reference counts, image and scene badge, and
 * colours the first occurrence of the keyword in the title.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class SearchResultListAdapter extends BaseSearchResultListAdapter<TemplateBean> {

    /**
     * Null until setData; until then getCount reports zero.
     */
    private List<TemplateBean> resultBeans;
    private String keyword;

    @Override
    public void setData(List<TemplateBean> resultBeans, String keyword) {
        this.resultBeans = resultBeans;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultBeans == null ? 0 : resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not follow its template across setData
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its views are found once; recycled rows take their Holder from
        // the tag.
        if(convertView == null){
            holder = new Holder();
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.main_page_list_item_v2, parent, false);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.mContent_txt = convertView.findViewById(R.id.content_txt);
            holder.mPic = convertView.findViewById(R.id.pic);
            holder.typeTextView = convertView.findViewById(R.id.typeTextView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Context context = convertView.getContext();
        TemplateBean data = resultBeans.get(position);
        if(data.getTitle() != null) {
            holder.mTitle_txt.setVisibility(View.VISIBLE);
            holder.mContent_txt.setVisibility(View.VISIBLE);
            String title = data.getTitle().trim();
            // Only the first occurrence is coloured, and the match is case-sensitive. Example: the
            // title "Customer survey" with the keyword "survey" gives start 9 and colours indices
            // 9 to 15.
            if(!TextUtils.isEmpty(this.keyword)) {
                if(title.contains(keyword)) {
                    // 两边有效，高亮显示
                    int start = title.indexOf(keyword);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary));
                    // SPAN_EXCLUSIVE_INCLUSIVE would carry the colour onto text inserted at the
                    // span's end; the title is not edited after this.
                    spannableStringBuilder.setSpan(foregroundColorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.mTitle_txt.setText(spannableStringBuilder);
                } else {
                    holder.mTitle_txt.setText(title);
                }
            } else {
                holder.mTitle_txt.setText(title);
            }
            int count = data.getRef_count();
            String countStr;
            // The same ten-thousand scaling as the RecyclerView adapter, but with the 万 suffix:
            // 25000 becomes 2.5, which is truncated to "2万".
            if(count >= 10000){
                countStr = (int)(count/10000f) + "万";
            } else {
                countStr = data.getRef_count() + "";
            }
            String content = context.getString(R.string.question_amount1).replace("x", "" + data.getQuestion_count()) + " 丨 " + context.getString(R.string.reference_amount).replace("x", countStr);
            holder.mContent_txt.setText(content);
        } else {
            holder.mTitle_txt.setVisibility(View.GONE);
            holder.mContent_txt.setVisibility(View.GONE);
        }

        // A thumbnail URL wins; otherwise the template's cover resource is loaded, and pic_error
        // shows on failure in both cases.
        if(!TextUtils.isEmpty(data.getThumbnail())){
            //加载网络图片
            Glide.with(MyApplication.getInstance()).load(data.getThumbnail()).error(R.drawable.pic_error)
                    .apply(new RequestOptions().transforms(new CenterCrop()))
                    .into(holder.mPic);
        } else {
            Glide.with(MyApplication.getInstance()).load(data.getAppCoverResource()).error(R.drawable.pic_error)
                    .apply(new RequestOptions().transforms(new CenterCrop()))
                    .into(holder.mPic);
        }
        // 设置场景标识
        SceneType sceneType = SceneType.getByServerCode(data.getScene_type());
        // An unknown scene code is shown as its raw server text in SCENE_TYPE_WJ colours, whereas
        // SearchResultAdapter shows the fallback type's own text.
        if(sceneType == null) {
            holder.typeTextView.setText(data.getScene_type());
            holder.typeTextView.setTextColor(SceneType.SCENE_TYPE_WJ.getTextColor());
            holder.typeTextView.setBackground(SceneType.SCENE_TYPE_WJ.getBgDrawable());
        } else {
            holder.typeTextView.setText(sceneType.getTextResId());
            holder.typeTextView.setTextColor(sceneType.getTextColor());
            holder.typeTextView.setBackground(sceneType.getBgDrawable());
        }
        return convertView;
    }

    /**
     * Cached view lookups for one row, kept in the row's tag.
     */
    class Holder{
        private TextView mTitle_txt, mContent_txt;
        private ImageView mPic;
        private TextView typeTextView;
    }
}
