/*
 * Displays question titles in a ListView as single text rows. setData swaps in the list and
 * refreshes. getView reuses rows through a one-field holder kept in the view's tag. Each title is
 * passed through CommonUtils.delHTMLTagKeepImg together with the picture placeholder string before
 * it is shown.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class ShowNumListAdapter extends BaseAdapter {
    private List<ProjectResponseData.Question_list> questions;

    public void setData(List<ProjectResponseData.Question_list> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No rows until setData is called with a non-null list.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public ProjectResponseData.Question_list getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the item's root view are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_num, null);
            holder = new ViewHolder();

            holder.mContent_txt = convertView.findViewById(R.id.content_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is reset on every call because a reused row still holds the previous title.
        ProjectResponseData.Question_list question = questions.get(position);
        holder.mContent_txt.setText(CommonUtils.delHTMLTagKeepImg(question.getTitle(),
                context.getString(R.string.pic_placeholder)));

        return convertView;
    }

    class ViewHolder {
        private TextView mContent_txt;
    }
}
