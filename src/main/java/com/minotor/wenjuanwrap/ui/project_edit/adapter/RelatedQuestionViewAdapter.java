/*
 * Lists the questions linked as related questions, one row each, inside an AdapterView. getView
 * reuses rows through the Holder stored as the view's tag, then fills in a numbered label and the
 * question's text. It wires the delete icon and the start area to post a
 * RelateQuestionMessageEvent on the default EventBus, with DELETE or SELECT and the row position.
 * The subscriber, not this adapter, changes the list and hands it back through setData.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RelateQuestionMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RelatedQuestionViewAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount treats null as zero rows, but getItem and getView expect it to
     * be set.
     */
    private ArrayList<ProjectResponseData.Question_list> relatedQuestions;

    private ArrayList<RandomOrderResponseData.OrderQuestion> select_info;

    public void setData(ArrayList<ProjectResponseData.Question_list> relatedQuestions) {
        this.relatedQuestions = relatedQuestions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return relatedQuestions == null ? 0 : relatedQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return relatedQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        Context context = parent.getContext();
        // Only a new row is inflated and has its subviews looked up. A recycled convertView
        // already carries its Holder as a tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_question, parent, false);
            holder.mTag_txt = view.findViewById(R.id.tag_txt);
            holder.mDelete_img = view.findViewById(R.id.delete_img);
            holder.mStart_linear = view.findViewById(R.id.start_linear);
            holder.mStart_txt = view.findViewById(R.id.start_txt);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        ProjectResponseData.Question_list question_list = relatedQuestions.get(position);
        // The label is the related_question string plus a one-based index, so position 0 shows
        // that string followed by 1.
        holder.mTag_txt.setText(context.getString(R.string.related_question) + (position + 1));
        String title = "";
        // A question without an id shows an empty line. Otherwise cid 3 and title "Age" give
        // "3.Age", which then goes through CommonUtils.delHTMLTag before display.
        if(question_list.get_id() == null){
            title = "";
        }else {
            title = question_list.getCid() + "." + question_list.getTitle();
        }
        holder.mStart_txt.setText(CommonUtils.delHTMLTag(title));

        // Both listeners are replaced on every bind and capture this call's position. As a result,
        // a recycled row never posts the index of the row it showed before.
        holder.mDelete_img.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new RelateQuestionMessageEvent(RelateQuestionMessageEvent.Operation.DELETE, position));
        });

        holder.mStart_linear.setOnClickListener((View v) -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new RelateQuestionMessageEvent(RelateQuestionMessageEvent.Operation.SELECT, position));
        });

        return view;
    }

    class Holder {
        private TextView mTag_txt;
        private ImageView mDelete_img;
        private LinearLayout mStart_linear;
        private TextView mStart_txt;

    }
}
