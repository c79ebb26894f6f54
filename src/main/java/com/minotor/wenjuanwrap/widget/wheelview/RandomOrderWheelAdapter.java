/*
 * Builds the wheel rows for questions in a random-order setting. Each row has a title, prefixed by
 * its cid when present, and a score cell. Selectable questions show their converted score plus a
 * unit string in dark text; the others show "/" in grey. A per-question flag decides whether the
 * score cell is shown and whether the title is left-aligned or centred. Views are recycled through
 * a ViewHolder stored in the view tag.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

public class RandomOrderWheelAdapter extends AbstractWheelAdapter {

    private List<RandomOrderResponseData.OrderQuestion> orderQuestions;

    public RandomOrderWheelAdapter(List<RandomOrderResponseData.OrderQuestion> orderQuestions) {
        this.orderQuestions = orderQuestions;
    }


    @Override
    public int getItemsCount() {
        // A null list counts as zero rows.
        return orderQuestions == null ? 0 : orderQuestions.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // An out-of-range index yields null rather than a view.
        if (index >= 0 && index < getItemsCount()) {
            ViewHolder viewHolder;
            // Inflates a view and caches both text views once; recycled views must carry this tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_question_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
                viewHolder.scoreTxt = (TextView) convertView.findViewById(R.id.score_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //        设置数据
            RandomOrderResponseData.OrderQuestion orderQuestion = orderQuestions.get(index);
            String cId = orderQuestion.getQuestion_cid();

            // With an empty cid only the title shows; cid "2" and title "Q" give "2.Q".
            viewHolder.titleTxt.setText(TextUtils.isEmpty(cId) ? orderQuestion.getQuestion_title() : cId + "." + orderQuestion.getQuestion_title());
            // Both the text and the colours are set on each branch, so recycled rows never keep
            // stale values.
            if (orderQuestion.isCan_select()) {
                viewHolder.scoreTxt.setText(QuestionStructUtil.convertScore(orderQuestion.getQuestion_score()) + context.getString(R.string.score));
                viewHolder.titleTxt.setTextColor(context.getResources().getColor(R.color.colorTextDark58));
                viewHolder.scoreTxt.setTextColor(context.getResources().getColor(R.color.colorTextDark58));
            } else {
                viewHolder.scoreTxt.setText("/");
                viewHolder.titleTxt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                viewHolder.scoreTxt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            }
            // When the score cell is hidden, the title is centred so the row does not look
            // left-heavy; both properties are reset on every bind.
            if (orderQuestion.isApp_show_score()) {
                viewHolder.scoreTxt.setVisibility(View.VISIBLE);
                viewHolder.titleTxt.setGravity(Gravity.LEFT);
            } else {
                viewHolder.scoreTxt.setVisibility(View.GONE);
                viewHolder.titleTxt.setGravity(Gravity.CENTER);
            }
            return convertView;
        } else {
            return null;
        }
    }

    class ViewHolder {
        private TextView titleTxt;
        private TextView scoreTxt;
    }

}
