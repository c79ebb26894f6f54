/*
 * Binds the empty-result row and makes its hint text open the template feedback page in
 * CommonWebActivity, with a white theme and a fixed title.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.Constants;

public class SearchResultEmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    // 占位提示文本涉及到点击事件
    private TextView feedbackTextView;

    public SearchResultEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        feedbackTextView = itemView.findViewById(R.id.m_empty_txt);
        // The holder listens to its own text view, so the adapter wires nothing for this row.
        feedbackTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.m_empty_txt) {
            // 打开网址
            Intent intent = new Intent(v.getContext(), CommonWebActivity.class);
            intent.putExtra("theme", "white");
            intent.putExtra("title", "模板意见反馈");
            // url_tag carries the feedback address from Constants, which the web activity receives
            // along with the theme and title extras.
            intent.putExtra("url_tag", Constants.FEEDBACK_URL);
            // The row is inflated with the application context (SearchResultAdapter).
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);
        }
    }
}
