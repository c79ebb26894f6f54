/*
 * Lists question-library search results with a keyword highlight, a question-type label and a
 * selection checkbox. setData stores the results and the search keyword together, and getView
 * reuses rows through a Holder in the view tag. The adapter does not change selection itself. Taps
 * on the checkbox and on the row are posted to the default EventBus as QuestionSelectMessageEvent
 * with CHOOSE or SHOW_DETAIL. The checkbox changes only after the item's selected flag is updated
 * and the list is refreshed.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.QLibReponseData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LibSearchResultListAdapter extends BaseAdapter {


    private List<QLibReponseData.Question> resultBeans;
    private String keyword;

    public void setData(List<QLibReponseData.Question> resultBeans, String keyword) {
        this.resultBeans = resultBeans;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (resultBeans == null) {
            return 0;
        }
        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder;
        if (converView == null) {
            converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qlib, parent, false);
            holder = new Holder();
            holder.mOption_txt = converView.findViewById(R.id.option_txt);
            holder.mSelect_img = converView.findViewById(R.id.select_img);
            holder.mContent_txt = converView.findViewById(R.id.content_txt);
            holder.parent = converView.findViewById(R.id.parent);

            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        // getView is reached only for positions below getCount, which is zero until setData
        // supplies results.
        QLibReponseData.Question item = resultBeans.get(position);
        // The title is trimmed before the search, so the highlight index refers to the trimmed
        // text.
        String content = item.getTitle().trim();
        // Only the first, case-sensitive occurrence of the keyword is coloured; an empty or null
        // keyword leaves the plain title.
        if (!TextUtils.isEmpty(keyword) && content.contains(keyword)) {
            int index = content.indexOf(keyword);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary)),
                    index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mContent_txt.setText(builder);
        } else {
            holder.mContent_txt.setText(content);
        }

        // Every "题" is removed from the type description before it is bracketed, so "单选题" shows as
        // "[单选]".
        holder.mOption_txt.setText("[" + item.getQuestion_type_desc().replace("题", "") + "]");

        if (item.isSelected()) {
            holder.mSelect_img.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.mSelect_img.setImageResource(R.drawable.checkbox_unchecked);
        }
        // Both listeners are replaced on each bind, so a recycled row posts the item it now shows.
        holder.mSelect_img.setOnClickListener((view) -> {
            EventBus.getDefault().post(new QuestionSelectMessageEvent(item, QuestionSelectMessageEvent.OperationType.CHOOSE));
        });
        holder.parent.setOnClickListener((v) -> {
            EventBus.getDefault().post(new QuestionSelectMessageEvent(item, QuestionSelectMessageEvent.OperationType.SHOW_DETAIL));
        });

        return converView;
    }


    /**
     * Row view cache that getView stores in each row's tag.
     */
    class Holder {
        private TextView mOption_txt;
        private ImageView mSelect_img;
        private TextView mContent_txt;
        private View parent;
    }
}
