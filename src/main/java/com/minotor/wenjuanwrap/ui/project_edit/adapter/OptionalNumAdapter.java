/*
 * Lists questions in a RecyclerView with a checkbox that reflects each question's show_seq
 * setting, and reports taps through EventBus instead of a listener interface. setData replaces the
 * list and refreshes it. onBindViewHolder sets the title with HTML tags stripped and images
 * replaced by the pic_placeholder string. A click posts an OptionalNumMessageEvent with the row's
 * position and SELECT. The adapter never changes show_seq itself, so a checkbox only changes once
 * the data is updated elsewhere and the list is rebound.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.OptionalNumMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionalNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProjectResponseData.Question_list> questions;
    
    public void setData(List<ProjectResponseData.Question_list> questions){
        this.questions = questions;
        notifyDataSetChanged();
    }
    
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_optional_num, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates MyViewHolder, so this check always passes.
        if (holder instanceof MyViewHolder) {
            Context context = holder.itemView.getContext();
            MyViewHolder myHolder = (MyViewHolder) holder;
            // The position captured here is also the one a later click sends to the default
            // EventBus.
            ProjectResponseData.Question_list question_list = questions.get(position);
            
            myHolder.mContent_txt.setText(CommonUtils.delHTMLTagKeepImg(question_list.getTitle(),context.getString(R.string.pic_placeholder)));

            //点击时发送选中事件
            myHolder.container.setOnClickListener(view ->
                    EventBus.getDefault().post(new OptionalNumMessageEvent(position, OptionalNumMessageEvent.OperationType.SELECT)));


            //控制显示状态
            if (!"on".equals(question_list.getCustom_attr_data().getShow_seq())) {
                // Checked whenever show_seq is anything other than "on", including null; "on"
                // shows the checkbox unchecked.
                myHolder.mChoose_img.setImageResource(R.drawable.checkbox_checked);
            } else {
                myHolder.mChoose_img.setImageResource(R.drawable.checkbox_unchecked);
            }
        }
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setData is called with a list.
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mContent_txt;
        private ImageView mChoose_img;
        private View container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mChoose_img = itemView.findViewById(R.id.choose_img);
            container =itemView.findViewById(R.id.container);
        }
    }
}
