/*
 * Shows a list of jump rules, one row each, pairing the source options with the target question;
 * deleting a row is reported over EventBus rather than handled here. The caller passes a list
 * through setData. onBindViewHolder then reads each rule's option list and target question. It
 * collapses the row when either is missing and otherwise fills the from/to texts and the delete
 * button. The list is held by reference, so the caller must call setData again after changing it.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultipleJumpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProjectResponseData.JumpConstraint> jumpConstraints;

    /**
     * Stores the caller's list as is and rebinds every row; passing null empties the list, since
     * getItemCount treats null as zero items.
     */
    public void setData(List<ProjectResponseData.JumpConstraint> jumpConstraints) {
        this.jumpConstraints = jumpConstraints;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jump_list, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // The returned context is not used; this line has no effect on binding.
            holder.itemView.getContext();
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ProjectResponseData.JumpConstraint jumpConstraint = jumpConstraints.get(position);
            List<ProjectResponseData.Option_list> option_list = jumpConstraint.getApp_jumpFromOption();
            ProjectResponseData.Question_list toQuestion = jumpConstraint.getApp_jumpToQuestion();

            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder fromStringBuilder = new StringBuilder();
            // The row's own layout params are edited in place and written back at the end, so one
            // setLayoutParams call covers both the hidden and the shown case.
            ViewGroup.LayoutParams layoutParams = myViewHolder.mParent.getLayoutParams();
            // A rule with no source options or no target cannot be shown, so its row is collapsed
            // to zero height instead of being removed from the list. The position numbers of later
            // rows therefore stay the same.
            if (option_list == null || toQuestion == null) {
                // incomplete jump: hide the row
                layoutParams.height = 0;
            } else {
                // Reset to WRAP_CONTENT because a recycled holder may carry zero height from an
                // incomplete rule bound earlier.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                for (int i = 0; i < option_list.size(); i++) {
                    // HTML tags are stripped and long titles are shortened. For example, a
                    // 25-character title keeps its first 20 characters plus "...", so it becomes
                    // 23 characters; a title of exactly 20 characters is left whole.
                    String  optionTitle = CommonUtils.delHTMLTag(option_list.get(i).getTitle());
                    if (optionTitle.length() > 20) {
                        optionTitle = optionTitle.substring(0, 20) + "...";
                    }
                    fromStringBuilder.append(optionTitle);

                    // Commas go only between titles, so options A, B and C give "A,B,C" with no
                    // trailing comma.
                    if (i != (option_list.size() - 1)) {
                        fromStringBuilder.append(",");
                    }
                }
                myViewHolder.mFrom_txt.setText(fromStringBuilder.toString());
                // The target reads as the question's cid, a full-width colon, then its title
                // without HTML tags; the title is not shortened.
                stringBuilder.append(toQuestion.getCid())
                        .append("：")
                        .append(CommonUtils.delHTMLTag(toQuestion.getTitle()));
                myViewHolder.mTo_txt.setText(stringBuilder.toString());


                myViewHolder.mDelete_img.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    // The position is captured when the row is bound, so the event tells the
                    // subscriber which index of the list given to setData to delete. This adapter
                    // does not remove the item itself.
                    EventBus.getDefault().post(new JumpSelectMessageEvent(position, JumpSelectMessageEvent.OperationType.DELETE));
                });
            }

            myViewHolder.mParent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData is first called the list is null, and the adapter reports no rows.
        return jumpConstraints == null ? 0 : jumpConstraints.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root container whose height is toggled to hide incomplete rules.
         */
        private RelativeLayout mParent;
        private TextView mFrom_txt;
        private TextView mTo_txt;
        private ImageView mDelete_img;

        public MyViewHolder(View view) {
            super(view);
            mParent = view.findViewById(R.id.parent);
            mFrom_txt = view.findViewById(R.id.from_txt);
            mTo_txt = view.findViewById(R.id.to_txt);
            mDelete_img = view.findViewById(R.id.delete_img);
        }
    }
}
