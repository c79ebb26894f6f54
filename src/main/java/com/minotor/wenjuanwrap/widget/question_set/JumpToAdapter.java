/*
 * Shows candidate jump-target questions as rows, each with a number, a greyed type label plus the
 * title, and a selector icon. A tap on the icon changes nothing locally. Instead it posts a
 * TARGET_SELECT event with the row position on the default EventBus, and the receiver changes the
 * flags and notifies this adapter.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.JumpSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JumpToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The list reference from the host is held directly; null gives zero rows.
     */
    private List<ProjectResponseData.Question_list> option_list;

    public void setData(List<ProjectResponseData.Question_list> option_list){
        this.option_list = option_list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jump_option2,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder myHolder = (MyViewHolder) holder;
            ProjectResponseData.Question_list temp = option_list.get(position);
            if (temp.getCid() != null){
                // The cid is shown with every "Q" removed, e.g. "Q12" becomes "12"; a null cid
                // shows an empty label.
                myHolder.mOption_txt.setText(temp.getCid().replace("Q",""));
            }else {
                myHolder.mOption_txt.setText("");
            }
            // The type name from convert2ZhName, with "题" removed, is formatted into option_jump3.
            // The title, stripped of HTML tags, follows after one space.
            String typeStr = String.format(context.getString(R.string.option_jump3), QuestionStructUtil.convert2ZhName(temp).replace("题",""));
            String titleStr = typeStr+" "+ CommonUtils.delHTMLTag(temp.getTitle());
            // typeStr starts titleStr, so indexOf returns 0. For a typeStr of length 5, characters
            // 0 to 5 become grey at 12dip, the true flag making the size dip.
            int highLightStart = titleStr.indexOf(typeStr);
            SpannableStringBuilder style = new SpannableStringBuilder(titleStr);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextGrey)), highLightStart, highLightStart + typeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(12, true), highLightStart, highLightStart + typeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            myHolder.mType_txt.setText(style);
            if (temp.isJump_target_select()) {
                myHolder.mSelect_img.setImageResource(R.drawable.circle_select2);
            } else {
                myHolder.mSelect_img.setImageResource(R.drawable.circle_select);
            }
            // The lambda captures the position from bind time. The posted index points into the
            // list the host passed to setData.
            myHolder.mSelect_img.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                EventBus.getDefault().post(new JumpSelectMessageEvent(position, JumpSelectMessageEvent.OperationType.TARGET_SELECT));
            });
        }
    }

    @Override
    public int getItemCount() {
        if (option_list == null){
            return 0;
        }
        return option_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mOption_txt;
        private ImageView mSelect_img;
        private TextView mType_txt;

        public MyViewHolder(View itemView) {
            super(itemView);
            mOption_txt = (TextView)itemView.findViewById(R.id.option_txt);
            mType_txt = (TextView)itemView.findViewById(R.id.type_txt);
            mSelect_img = (ImageView)itemView.findViewById(R.id.select_img);
        }
    }
}
