/*
 * Lists search suggestions, drawing each row according to the bean's wordType. Type 4 is a
 * template with a reference count and a hot, official or plain badge, type 3 is a topic, and any
 * other type is a plain keyword. refreshData stores the list together with the current keyword,
 * which createHighlightText uses to colour the matching part of each label. Taps come back through
 * onClick, which reads the row's position tag and hands the bean, or for keywords just its name,
 * to the optional OnAssociateItemClickListener.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SearchAssociateBean;
import com.minotor.wenjuanwrap.network.data.AssociateTemplate;

import java.util.List;
import java.util.Locale;

public class SearchAssociateAdapter extends RecyclerView.Adapter<SearchAssociateViewHolder> implements View.OnClickListener {

    private Context context;
    private List<SearchAssociateBean> dataList;
    private OnAssociateItemClickListener onAssociateItemClickListener;
    private String keyword;
    /**
     * Text colour for the official badge, parsed once from a fixed hex value.
     */
    private final int officialColor;
    /**
     * Highlight colour for the keyword match, taken from the primary colour resource.
     */
    private final int primayColor;
    /**
     * Format pattern that receives the template's reference count as its argument.
     */
    private final String refString;

    //构造器
    public SearchAssociateAdapter(Context inputContext) {
        super();
        this.context = inputContext;
        this.refString = inputContext.getString(R.string.ref_model);
        officialColor = Color.parseColor("#FFD7AC");
        primayColor = inputContext.getColor(R.color.colorPrimary);
    }

    //事件处理
    public void setOnAssociateItemClickListener(OnAssociateItemClickListener onAssociateItemClickListener) {
        this.onAssociateItemClickListener = onAssociateItemClickListener;
    }

    //刷新数据
    public void refreshData(List<SearchAssociateBean> aValue,String s) {
        // The caller's list is kept by reference, not copied, so changing it later without another
        // refresh leaves the adapter out of step with what is drawn.
        this.dataList = aValue;
        this.keyword = s;
        notifyDataSetChanged();
    }

    //ViewHolder
    @Override
    public SearchAssociateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(context).inflate(R.layout.item_search_associate, parent, false);
        return new SearchAssociateViewHolder(myView);
    }

    //ViewHolder绑定
    @Override
    public void onBindViewHolder(SearchAssociateViewHolder holder, int position) {
        // Every branch below sets the text, the icon and both badge visibilities, since a recycled
        // holder may still show another row type.
        SearchAssociateBean bean = this.dataList.get(position);
        if (bean.getWordType() == 4) {
            //关联到模板
            AssociateTemplate template = bean.getAssociateTemplate();
            if (template != null) {
                holder.associateTextView.setText(createHighlightText(template.getTitle()));
                // A count of zero or less clears the detail line instead of showing the number.
                if (template.getRefCount() > 0) {
                    String textContent = String.format(Locale.getDefault(), this.refString, template.getRefCount());
                    holder.detailTextView.setText(textContent);
                } else {
                    holder.detailTextView.setText(null);
                }
                // Hot takes precedence over official when a template is both.
                if (template.isHot()) {
                    //热门的
                    holder.leftImageView.setVisibility(View.GONE);
                    holder.leftTextView.setVisibility(View.VISIBLE);
                    holder.leftTextView.setText(R.string.search_hot);
                    holder.leftTextView.setTextColor(Color.WHITE);
                    holder.leftTextView.setBackgroundResource(R.drawable.xml_bg_coupon);
                } else if (template.isOfficial()) {
                    //官方的
                    holder.leftImageView.setVisibility(View.GONE);
                    holder.leftTextView.setVisibility(View.VISIBLE);
                    holder.leftTextView.setText(R.string.official);
                    holder.leftTextView.setTextColor(officialColor); //浅橙色
                    holder.leftTextView.setBackgroundResource(R.drawable.xml_rounded_view_black);
                } else {
                    //其他的
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(R.drawable.icon_template);
                    holder.leftTextView.setVisibility(View.GONE);
                }
            } else {
                // A template row without template data falls back to the plain template icon with
                // empty texts.
                holder.associateTextView.setText(null);
                holder.detailTextView.setText(null);
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.leftImageView.setImageResource(R.drawable.icon_template);
                holder.leftTextView.setVisibility(View.GONE);
            }
        } else {
            holder.associateTextView.setText(createHighlightText(bean.getName()));
            holder.detailTextView.setText(null);
            holder.leftImageView.setVisibility(View.VISIBLE);
            // Topic rows (wordType 3) get an image icon, and keyword rows get a grey search icon.
            if (bean.getWordType() == 3) {
                holder.leftImageView.setImageResource(R.drawable.icon_image);
            } else {
                holder.leftImageView.setImageResource(R.drawable.search_grey);
            }
            holder.leftTextView.setVisibility(View.GONE);
        }
        // This position tag is how onClick finds the bean.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    //事件处理
    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        // Ignores taps whose stored position no longer falls inside the current list.
        if (index >= 0 && index < this.dataList.size()) {
            SearchAssociateBean associateBean = this.dataList.get(index);
            if (associateBean.getWordType() == 3) {
                //话题
                if (this.onAssociateItemClickListener != null) {
                    this.onAssociateItemClickListener.goTopic(associateBean);
                }
            } else if (associateBean.getWordType() == 4) {
                //模板
                if (this.onAssociateItemClickListener != null) {
                    this.onAssociateItemClickListener.goTemplate(associateBean);
                }
            } else {
                //按关键词搜索
                if (this.onAssociateItemClickListener != null) {
                    // Keyword rows pass only the name, so the listener starts a search with that
                    // text.
                    this.onAssociateItemClickListener.onStartSearch(associateBean.getName());
                }
            }
        }
    }

    //创建高亮文字
    private SpannableString createHighlightText(String textString) {
        // Returns null for null or empty text, which clears the TextView.
        if (!TextUtils.isEmpty(textString)) {
            SpannableString spannableString = new SpannableString(textString);
            String modelString = textString.toLowerCase();
            String lowerKeyword = this.keyword == null ? "" : this.keyword.toLowerCase();
            // Without a keyword the text is returned with no highlight.
            if (TextUtils.isEmpty(textString) || TextUtils.isEmpty(keyword)) {
                return spannableString;
            } else if (modelString.contains(lowerKeyword)) {
                int position = modelString.indexOf(lowerKeyword);
                int length = lowerKeyword.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primayColor);
                spannableString.setSpan(foregroundColorSpan, position, position + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return spannableString;
            }
            return spannableString;
        } else {
            return null;
        }
    }

    //ViewHolder数量
    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
