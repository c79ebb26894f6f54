/*
 * Shows a list of projects as rows that can be copied, each with a title, question count, time
 * text and scene icon. setData swaps in the list and redraws. One shared click listener, set
 * through setOnClickListener, is attached to the copy button of every bound row, and it learns
 * which row was tapped from the position stored in the button's tag. Rows whose status is under
 * review or review failed are drawn disabled.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;

import java.util.List;

public class CopyListAdapter extends RecyclerView.Adapter<CopyListAdapter.CopyListViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; null until setData is called, and while null the list shows
     * no rows.
     */
    private List<ProjectV3> resultBeans;
    private View.OnClickListener onClickListener;

    public CopyListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProjectV3> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call get the new listener, since the listener is attached in
     * onBindViewHolder.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public CopyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.copy_item2, parent, false);
        return new CopyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CopyListViewHolder holder, int position) {
        ProjectV3 resultBean = resultBeans.get(position);

        // status 99 and 100 cannot be copied
        if (resultBean.getStatus() == ProjectStatusConstant.STATUS_UNDER_REVIEW || resultBean.getStatus() == ProjectStatusConstant.STATUS_REVIEW_FAILED) {
            holder.itemView.setEnabled(false);
            holder.copyTextView.setEnabled(false);
        } else {
            // Both views are re-enabled here because holders are recycled and may still be
            // disabled from an earlier blocked row.
            holder.copyTextView.setEnabled(true);
            holder.itemView.setEnabled(true);
        }
        holder.titleTextView.setText(resultBean.getTitle());

        // Every literal x in the question_amount string is replaced by the count, so a count of 12
        // turns each x into 12.
        holder.subTextView1.setText(context.getString(R.string.question_amount)
                .replace("x", String.valueOf(resultBean.getQuestionCount())));
        holder.subTextView2.setText(resultBean.getTimeDiffDisplay());
        holder.imageView.setImageResource(SceneType.getIconByServerCode(resultBean.getScene_type()));
        // The shared listener reads this tag to find which project was tapped.
        holder.copyTextView.setTag(position);
        holder.copyTextView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return resultBeans == null? 0 : resultBeans.size();
    }

    class CopyListViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView, subTextView1, subTextView2, copyTextView;
        private ImageView imageView;

        public CopyListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subTextView1 = itemView.findViewById(R.id.subTextView1);
            subTextView2 = itemView.findViewById(R.id.subTextView2);
            copyTextView = itemView.findViewById(R.id.copyTextView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
