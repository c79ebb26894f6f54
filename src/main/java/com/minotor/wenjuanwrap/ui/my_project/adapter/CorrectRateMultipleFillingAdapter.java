/*
 * Shows option rows for a multiple fill-in question, each with its title text and its rate as a
 * percentage, folding long titles to three lines. getView reuses a cached Holder and sets the
 * divider margins. It then posts a task that reads the laid-out line count and sets the fold
 * toggle. A toggle click flips the RateItemData's app_showAllAnswer flag and calls
 * notifyDataSetChanged, so the row redraws from that flag.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RateItemData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class CorrectRateMultipleFillingAdapter extends BaseRateDetailAdapter<RateItemData> {



    @Override
    public int getCount() {
        // A null inherited list yields zero rows.
        if(resultBeans==null)
            return 0;
        else
            return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must be below getCount(), since the list is read directly.
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows use the item_correct_rate_choice layout, and the Holder is created once per
        // inflated view and reused through its tag.
        final Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_correct_rate_choice,parent,false);
            holder.mRate_txt=(TextView) convertView.findViewById(R.id.rate_txt);
            holder.mTitle_layout=(ConstraintLayout) convertView.findViewById(R.id.title_layout);
            holder.mPic_img=(ImageView) convertView.findViewById(R.id.pic_img);
            holder.mContent_txt=(TextView) convertView.findViewById(R.id.content_txt);
            holder.mLine=convertView.findViewById(R.id.line);
            holder.whole_layout=convertView.findViewById(R.id.whole_layout);
            holder.mWhole_txt=(TextView)convertView.findViewById(R.id.whole_txt);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }

        RateItemData data=resultBeans.get(position);

        //Line
        ConstraintLayout.LayoutParams lineParams=(ConstraintLayout.LayoutParams) holder.mLine.getLayoutParams();
        // The last row's divider is full width, and the others are inset 18dp on each side. Both
        // values are set every time because recycled views keep the previous margins.
        if(position==resultBeans.size()-1){
            lineParams.leftMargin=0;
            lineParams.rightMargin=0;
        }else{
            lineParams.leftMargin=(int)CommonUtils.dip2px(18);
            lineParams.rightMargin=(int)CommonUtils.dip2px(18);
        }
        holder.mLine.setLayoutParams(lineParams);

        // Removes any three-line cap from a recycled row before setting the title, so the later
        // line count reflects the whole title.
        holder.mContent_txt.setMaxLines(9999);
        holder.mContent_txt.setText(data.getTitle());
        // Line count is only known after layout, so decide folding once the text is measured
        holder.mContent_txt.post(()->{
            // Titles of three lines or fewer hide the toggle. Longer ones show it, and the fold
            // state comes from the item.
            if(holder.mContent_txt.getLineCount()>3){
                holder.whole_layout.setVisibility(View.VISIBLE);
                // An expanded item shows the part_txt label and collapses on click. Otherwise the
                // body is cut to three lines with the whole_txt label and expands on click.
                if(data.isApp_showAllAnswer()){
                    holder.mContent_txt.setMaxLines(9999);
                    holder.mWhole_txt.setText(R.string.part_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        data.setApp_showAllAnswer(false);
                        // Rebinding the whole list reruns this measurement with the new flag.
                        notifyDataSetChanged();
                    });
                }else{
                    holder.mContent_txt.setMaxLines(3);
                    holder.mWhole_txt.setText(R.string.whole_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        data.setApp_showAllAnswer(true);
                        notifyDataSetChanged();
                    });
                }
            }else{
                holder.whole_layout.setVisibility(View.GONE);
            }
        });

        // A missing rate or "-1" shows "/". Any other value gets a percent sign, so "42" shows
        // "42%".
        if(data.getRate()==null || "-1".equals(data.getRate()))
            holder.mRate_txt.setText("/");
        else
            holder.mRate_txt.setText(data.getRate()+"%");
        return convertView;
    }

    /**
     * Holds the views found once at inflation and stored in the row's tag.
     */
    class Holder {
        private TextView mRate_txt;
        private ConstraintLayout mTitle_layout;
        private ImageView mPic_img;
        private TextView mContent_txt;
        private View whole_layout;
        private TextView mWhole_txt;
        private View mLine;
    }
}
