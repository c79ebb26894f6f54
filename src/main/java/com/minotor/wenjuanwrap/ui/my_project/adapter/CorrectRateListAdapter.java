/*
 * Lists questions, each showing a 1-based row number, a title built from the question's HTML
 * title, and a correct rate. setData swaps in a new list and refreshes the whole list. Rows reuse
 * views through a Holder kept in the view tag.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.CorrectRateListResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class CorrectRateListAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called, and getCount treats null as zero rows.
     */
    private List<CorrectRateListResponseData.Question_info> resultBeans;

    public void setData(List<CorrectRateListResponseData.Question_info> resultBeans){
        this.resultBeans=resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(resultBeans==null)
            return 0;
        else
            return resultBeans.size();
    }

    @Override
    public CorrectRateListResponseData.Question_info getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context is taken from the parent so the picture placeholder string can be resolved
        // for the title.
        Context context=parent.getContext();
        // The Holder is created once per inflated view and then read back from the tag on reuse.
        final Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_correct_rate_list,parent,false);
            holder.mNum_txt=(TextView) convertView.findViewById(R.id.num_txt);
            holder.mRate_txt=(TextView) convertView.findViewById(R.id.rate_txt);
            holder.mTitle_txt=(TextView) convertView.findViewById(R.id.title_txt);
            holder.mLine=(View)convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }

        CorrectRateListResponseData.Question_info data=resultBeans.get(position);

        //Line
        ConstraintLayout.LayoutParams lineParams=(ConstraintLayout.LayoutParams) holder.mLine.getLayoutParams();
        // The last row's divider spans the full width, and the others are inset 18dp on each side.
        // Both margins are set on every bind because recycled views keep their old values.
        if(position==resultBeans.size()-1){
            lineParams.leftMargin=0;
            lineParams.rightMargin=0;
        }else{
            lineParams.leftMargin=(int)CommonUtils.dip2px(18);
            lineParams.rightMargin=(int)CommonUtils.dip2px(18);
        }
        holder.mLine.setLayoutParams(lineParams);

        //Title
        String titleTxt= CommonUtils.delHTMLTagKeepImg(data.getTitle(),context.getString(R.string.pic_placeholder));
        // When show_seq is exactly "on", the question cid with every "Q" removed and a dot are
        // prefixed. For example, cid "Q3" and title "Color" give "3.Color". The cid must then be
        // non-null.
        if("on".equals(data.getShow_seq()))
            titleTxt=data.getQuestion_cid().replace("Q","")+"."+titleTxt;
        holder.mTitle_txt.setText(titleTxt);

        // Row numbers count from one, so position 0 shows "1".
        holder.mNum_txt.setText((position+1)+"");

        //Rate
        if("-1".equals(data.getRate()))
            holder.mRate_txt.setText("/");
        else
            holder.mRate_txt.setText(data.getRate()+"%");


        return convertView;
    }

    /**
     * Holds the four views found once at inflation.
     */
    class Holder {
        private TextView mNum_txt;
        private TextView mTitle_txt;
        private TextView mRate_txt;
        private View mLine;
    }
}
