/*
 * Shows example options for a text-import question in a ListView. The constructor decides from the
 * question's import type whether rows use radio circles or checkboxes. setData supplies the
 * options, and each row shows the option title, its selected state through the marker drawable,
 * and a primary-coloured "(正确答案)" tag when the option is flagged correct.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ExampleAndHelpActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.bean.ImportProjectBean;

import java.util.List;

public class ExampleChoiceAdapter extends BaseAdapter {
    private List<ImportProjectBean.Option> option_lists;
    private boolean isSingle;

    private ImportProjectBean.Custom_attr customAttr;

    public ExampleChoiceAdapter(ImportProjectBean.Question question) {
        // Single choice, judge and dropdown questions count as single-answer and get circle
        // markers; every other import type gets checkboxes.
        isSingle = question.getImportType() == ExampleAndHelpActivity.ImportType.SingleChoice
                || question.getImportType() == ExampleAndHelpActivity.ImportType.Judge
                || question.getImportType() == ExampleAndHelpActivity.ImportType.Dropdown;
        customAttr = question.getCustom_attr();
    }

    public void setData(List<ImportProjectBean.Option> option_lists) {
        this.option_lists = option_lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (option_lists == null) {
            return 0;
        }
        return option_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return option_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        Holder holder;
        // New rows inflate and cache their views in the tag; recycled rows reuse the cached
        // Holder, and both marker and text are reset on each call so nothing carries over.
        if (converView == null) {
            converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.example_single_choose_item, parent, false);
            holder = new Holder();
            holder.mType_img = converView.findViewById(R.id.type_img);
            holder.mContent_txt = converView.findViewById(R.id.content_txt);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        ImportProjectBean.Option option = option_lists.get(position);
        // The marker shows the checked box or filled circle for selected options and the empty one
        // otherwise.
        if (!isSingle) {
            if (option.isSelect()) {
                holder.mType_img.setBackgroundResource(R.drawable.checkbox_checked);
            } else {
                holder.mType_img.setBackgroundResource(R.drawable.checkbox_unchecked);
            }
        } else {
            if (option.isSelect()) {
                holder.mType_img.setBackgroundResource(R.drawable.circle_select2);
            } else {
                holder.mType_img.setBackgroundResource(R.drawable.circle_select);
            }
        }

        SpannableStringBuilder builder1 = new SpannableStringBuilder(option.getTitle());
        // Every option must carry custom attributes, or this line throws; only an is_correct value
        // of 1 adds the tag, drawn at 16 dp after a space.
        if (option.getCustom_attr().getIs_correct() == 1){
            SpannableStringBuilder builder2 = new SpannableStringBuilder("(正确答案)");
            builder2.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.colorPrimary)),
                    0, builder2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder2.setSpan(new AbsoluteSizeSpan(16, true), 0, builder2.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder1.append(" ");
            builder1.append(builder2);
        }
        holder.mContent_txt.setText(builder1);
        return converView;
    }


    class Holder {
        private TextView mType_img;
        private TextView mContent_txt;

    }
}
