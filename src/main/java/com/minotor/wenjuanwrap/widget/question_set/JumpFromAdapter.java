/*
 * Binds each option of a question into a row of the jump-setting list and turns taps into EventBus
 * messages keyed by the row position. setData swaps the backing list and redraws every row.
 * onBindViewHolder then picks one of two row states, depending on whether the option already has a
 * jump target id. Rows without a target offer a selectable circle that posts a FROM_SELECT event.
 * Rows with a target show that id and a delete control whose confirmed dialog posts a DELETE
 * event. The adapter itself never changes the list.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JumpFromAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; null until setData is called, which getItemCount treats as an
     * empty list.
     */
    private List<ProjectResponseData.Option_list> option_list;

    public void setData(List<ProjectResponseData.Option_list> option_list) {
        // Every row is redrawn, since no finer-grained change notification is computed.
        this.option_list = option_list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jump_option, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The position at bind time is captured here; the click lambdas below send this value,
            // so events identify options by their index in option_list.
            final int i = position;
            ProjectResponseData.Option_list entity = option_list.get(position);
            String title;
            // When getImgSrc finds an image in the title, the placeholder string is prepended to
            // the tag-stripped text; otherwise only the tag-stripped text is shown.
            if (CommonUtils.getImgSrc(entity.getTitle()) != null) {
                title = context.getString(R.string.pic_placeholder) + CommonUtils.delHTMLTag(entity.getTitle());
            }
            else {
                title = CommonUtils.delHTMLTag(entity.getTitle());
            }
            viewHolder.mContent_txt.setText(title);
            // Option labels are 1-based: position 0 is formatted with "1".
            viewHolder.mOption_txt.setText(String.format(context.getString(R.string.option_jump1), (i + 1) + ""));
            // Holders are recycled, so each branch resets every view and listener that the other
            // branch sets; dropping a reset would carry a delete icon, background or click handler
            // over from a previously bound row.
            if (TextUtils.isEmpty(entity.getJumpCId())) {
                //没有配置跳题逻辑
                viewHolder.mSelect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.mJump_txt.setText("");
                viewHolder.mSelect_img.setImageBitmap(null);
                viewHolder.mSelect_img.setOnClickListener(null);
                viewHolder.mSelect_linear.setOnClickListener(null);

                // Only rows without a target make the circle clickable; the event carries the
                // option index so the receiver can treat it as the jump source.
                viewHolder.mChoose_img.setOnClickListener(view -> {
                    VdsAgent.lambdaOnClick(view);
                    EventBus.getDefault().post(new JumpSelectMessageEvent(i, JumpSelectMessageEvent.OperationType.FROM_SELECT));
                });

                // The circle image mirrors the option's jumpSelect flag, which this adapter reads
                // but never changes.
                if (entity.isJumpSelect()) {
                    viewHolder.mChoose_img.setImageResource(R.drawable.circle_select2);
                }
                else {
                    viewHolder.mChoose_img.setImageResource(R.drawable.circle_select);
                }
            }
            else {
                //已经配置跳题逻辑
                viewHolder.mChoose_img.setImageResource(R.drawable.circle_select);
                viewHolder.mSelect_linear.setBackgroundColor(context.getResources().getColor(R.color.lightBg));
                viewHolder.mSelect_img.setImageResource(R.drawable.delete_red);
                viewHolder.mJump_txt.setText(String.format(context.getString(R.string.option_jump2), entity.getJumpCId()));
                // The circle is disabled because the option already has a target; the only action
                // offered is removal.
                viewHolder.mChoose_img.setOnClickListener(null);

                // One listener is shared by the row background and the delete icon, so tapping
                // either opens the same confirmation dialog; cancelling posts nothing.
                View.OnClickListener onClickListener = v -> {
                    VdsAgent.lambdaOnClick(v);
                    new IosAlertDialog(context).builder()
                            .setTitle(context.getString(R.string.jump_delete))
                            .setNegativeButton(context.getString(R.string.cancel), view -> VdsAgent.lambdaOnClick(view))
                            .setPositiveButton(context.getString(R.string.ok), view -> {
                                VdsAgent.lambdaOnClick(view);
                                // DELETE is posted only from the positive button, carrying the
                                // same bound index.
                                EventBus.getDefault().post(new JumpSelectMessageEvent(i, JumpSelectMessageEvent.OperationType.DELETE));
                            })
                            .show();
                };
                viewHolder.mSelect_linear.setOnClickListener(onClickListener);
                viewHolder.mSelect_img.setOnClickListener(onClickListener);
            }

        }
    }

    @Override
    public int getItemCount() {
        return option_list == null ? 0 : option_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mOption_txt;
        private LinearLayout mSelect_linear;
        private TextView mJump_txt;
        private ImageView mSelect_img;
        private TextView mContent_txt;
        private ImageView mChoose_img;

        public MyViewHolder(View view) {
            super(view);
            mOption_txt = view.findViewById(R.id.option_txt);
            mSelect_linear = view.findViewById(R.id.select_linear);
            mJump_txt = view.findViewById(R.id.jump_txt);
            mSelect_img = view.findViewById(R.id.select_img);
            mContent_txt = view.findViewById(R.id.content_txt);
            mChoose_img = view.findViewById(R.id.choose_img);

        }
    }
}
