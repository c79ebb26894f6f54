/*
 * Lists a question's options, each with a 1-based label, its title text stripped of HTML and a
 * checkbox that reflects the option's jumpSelect flag. A tap on the checkbox posts a FROM_SELECT
 * event with the row position on the default EventBus. The receiver changes the flag and calls
 * setData or a notify method.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultipleJumpFromAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The host's list is held by reference; null gives zero rows.
     */
    private List<ProjectResponseData.Option_list> option_list;

    public void setData(List<ProjectResponseData.Option_list> option_list){
        this.option_list = option_list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jump_option,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder myHolder = (MyViewHolder) holder;
            ProjectResponseData.Option_list temp = option_list.get(position);
            // When getImgSrc finds an image source in the title, the pic_placeholder string is put
            // before the stripped text.
            if (CommonUtils.getImgSrc(temp.getTitle()) != null){
                myHolder.mContent_txt.setText(context.getString(R.string.pic_placeholder)+CommonUtils.delHTMLTag(temp.getTitle()));
            }else {
                myHolder.mContent_txt.setText(CommonUtils.delHTMLTag(temp.getTitle()));
            }
            // Labels are 1-based: position 0 is formatted into option_jump1 as "1".
            myHolder.mOption_txt.setText(String.format(context.getString(R.string.option_jump1), "" + (position + 1)));
            // Holders are recycled, so the background, jump text, select icon and its listener are
            // reset on every bind. No stale value from another row can show, and select_img does
            // nothing on tap.
            myHolder.mSelect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            myHolder.mJump_txt.setText("");
            myHolder.mSelect_img.setImageBitmap(null);
            myHolder.mSelect_img.setOnClickListener(null);
            // The lambda captures this bind's position, which the receiver uses to index the same
            // option list.
            myHolder.mChoose_img.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                EventBus.getDefault().post(new JumpSelectMessageEvent(position, JumpSelectMessageEvent.OperationType.FROM_SELECT));
            });
            // The checkbox image shows only the jumpSelect flag; the adapter never changes that
            // flag itself.
            if (temp.isJumpSelect()) {
                myHolder.mChoose_img.setImageResource(R.drawable.checkbox_checked);
            } else {
                myHolder.mChoose_img.setImageResource(R.drawable.checkbox_unchecked);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData supplies a list.
        if (option_list == null){
            return 0;
        }
        return option_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mOption_txt;
        private LinearLayout mSelect_linear;
        private TextView mJump_txt,mContent_txt;
        private ImageView mChoose_img;
        private ImageView mSelect_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            mOption_txt = (TextView)itemView.findViewById(R.id.option_txt);
            mSelect_linear = (LinearLayout) itemView.findViewById(R.id.select_linear);
            mJump_txt = (TextView)itemView.findViewById(R.id.jump_txt);
            mSelect_img = (ImageView)itemView.findViewById(R.id.select_img);
            mContent_txt = (TextView)itemView.findViewById(R.id.content_txt);
            mChoose_img = (ImageView)itemView.findViewById(R.id.choose_img);
        }
    }
}
