/*
 * Shows ranking entries as rows with a checkbox and lets the user pick at most five of them.
 * setData supplies the full list and adds a starting selection to a list the adapter owns. Each
 * row's click handler then adds or removes its entry in that list and swaps the checkbox image
 * itself. getSelectedQuestions hands back that same live list, and entries are matched with
 * contains and remove, so matching relies on the entries' equals.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.network.data.RankListBasicResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RankInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankListBasicResponseData.RankListDta> questions;
    /**
     * Never reassigned, so a reference taken from getSelectedQuestions stays current across later
     * setData calls and clicks.
     */
    private List<RankListBasicResponseData.RankListDta> selectedQuestions = new ArrayList<>();

    public List<RankListBasicResponseData.RankListDta> getSelectedQuestions() {
        return selectedQuestions;
    }

    public void setData(List<RankListBasicResponseData.RankListDta> questions,
                        List<RankListBasicResponseData.RankListDta> selectedQuestions) {
        this.questions = questions;
        // The given selection is appended to the existing one, not swapped in, so earlier picks
        // stay and addAll keeps any duplicates.
        this.selectedQuestions.addAll(selectedQuestions);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_optional_num_right, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder viewHolder = (MyViewHolder) holder;
            RankListBasicResponseData.RankListDta question = questions.get(position);
            viewHolder.mContent_txt.setText(CommonUtils.delHTMLTagKeepImg(
                    question.getTitle(), context.getString(R.string.pic_placeholder)));

            // The listener captures the entry bound at this position, and a recycled holder gets a
            // new listener on each bind. Unselecting is always allowed. Selecting is refused once
            // five are held: with 5 selected, a sixth click shows the toast and leaves that box
            // unchecked.
            viewHolder.container.setOnClickListener((View v) -> {
                if (selectedQuestions.contains(question)) {
                    viewHolder.mChoose_img.setImageResource(R.drawable.checkbox_unchecked);
                    selectedQuestions.remove(question);
                } else {
                    if (selectedQuestions.size() >= 5) {
                        // The cast assumes the row's context is an Activity.
                        new WJToast((Activity) context).show("最多可选择5个排行榜信息", true);
                        return;
                    }

                    selectedQuestions.add(question);
                    viewHolder.mChoose_img.setImageResource(R.drawable.checkbox_checked);
                }
            });

            // The image is set on every bind because a recycled holder still shows the checkbox
            // state of the entry it held before.
            if (selectedQuestions.contains(question)) {
                viewHolder.mChoose_img.setImageResource(R.drawable.checkbox_checked);
            } else {
                viewHolder.mChoose_img.setImageResource(R.drawable.checkbox_unchecked);
            }
        }
    }

    @Override
    public int getItemCount() {
        // No rows until setData has supplied a list.
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mContent_txt;
        private ImageView mChoose_img;
        private View container;

        public MyViewHolder(View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mChoose_img = itemView.findViewById(R.id.choose_img);
            container = itemView.findViewById(R.id.container);
        }
    }
}
