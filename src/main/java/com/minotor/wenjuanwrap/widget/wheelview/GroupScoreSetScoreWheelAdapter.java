/*
 * Builds the wheel rows for a list of question entries, one row per entry with its title prefixed
 * by its cid when present. Selectable entries are drawn in dark text and the rest in grey. Row
 * views are recycled through a ViewHolder kept in the view tag.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ScoreCopySettingResponseData;

import java.util.List;

public class GroupScoreSetScoreWheelAdapter extends AbstractWheelAdapter {

    private List<ScoreCopySettingResponseData.Question_info> orderQuestions;

    public GroupScoreSetScoreWheelAdapter(List<ScoreCopySettingResponseData.Question_info> orderQuestions) {
        this.orderQuestions = orderQuestions;
    }


    @Override
    public int getItemsCount() {
        // A null list counts as empty, so the wheel shows no rows instead of failing.
        return orderQuestions == null ? 0 : orderQuestions.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // An out-of-range index returns null instead of a row view.
        if (index >= 0 && index < getItemsCount()) {
            ViewHolder viewHolder;
            // Inflates and tags a view only once; a reused convertView must carry the ViewHolder
            // tag set here.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.score_group_setquestion_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //        设置数据
            ScoreCopySettingResponseData.Question_info orderQuestion = orderQuestions.get(index);
            String cId = orderQuestion.getQuestion_cid();

            // An empty or null cid shows the bare title. Otherwise cid "3" and title "Name" read
            // "3.Name".
            viewHolder.titleTxt.setText(TextUtils.isEmpty(cId) ? orderQuestion.getQuestion_title() : cId + "." + orderQuestion.getQuestion_title());
            // Colour is set on both branches, so a recycled view never keeps the previous row's
            // colour.
            if (orderQuestion.isCan_select()) {
                viewHolder.titleTxt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
            } else {
                viewHolder.titleTxt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            }
            return convertView;
        } else {
            return null;
        }
    }

    class ViewHolder {
        private TextView titleTxt;
    }

}
