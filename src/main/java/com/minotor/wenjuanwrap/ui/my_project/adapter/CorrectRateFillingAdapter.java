/*
 * Renders fill-in answer rows, each with a number text, an answer body that can fold to three
 * lines, and an optional picture in front of it. getView reuses a cached Holder, sets the divider
 * margins, then posts a task that runs after the body text is laid out. Only then is the line
 * count known, so that task decides the fold toggle and the picture margins. The toggle flips the
 * item's own app_showAllAnswer flag and calls notifyDataSetChanged, so the next bind redraws the
 * row in its new state.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class CorrectRateFillingAdapter extends BaseRateDetailAdapter<CorrectRateFillingAdapter.FillingRate> {
    @Override
    public int getCount() {
        // A null inherited list counts as empty, so the list shows no rows.
        if(resultBeans==null)
            return 0;
        else
            return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check is made here, so position must be below getCount().
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The Holder is created once per inflated view and kept as its tag, so recycled views skip
        // the findViewById lookups.
        final Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_correct_rate_filling,parent,false);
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

        final FillingRate rate=resultBeans.get(position);

        //Line
        ConstraintLayout.LayoutParams lineParams=(ConstraintLayout.LayoutParams) holder.mLine.getLayoutParams();
        // The last row's divider runs the full width, and every other row's divider is inset 18dp
        // on each side. Both branches set both margins because a recycled view keeps whatever
        // margins its previous row left.
        if(position==resultBeans.size()-1){
            lineParams.leftMargin=0;
            lineParams.rightMargin=0;
        }else{
            lineParams.leftMargin=(int)CommonUtils.dip2px(18);
            lineParams.rightMargin=(int)CommonUtils.dip2px(18);
        }
        holder.mLine.setLayoutParams(lineParams);

        String num=rate.getNum();
        String content=rate.getContent();
        // Clears any three-line cap left on a recycled view before the new text goes in, so the
        // posted measurement sees the whole answer.
        holder.mContent_txt.setMaxLines(9999);
        holder.mContent_txt.setText(content);
        // Line count is only known after layout, so decide folding once the text is measured
        holder.mContent_txt.post(()->{
            // includePic only picks the body's top margin next to a picture. For example, a
            // two-line answer with a picture gets 2dp, while a one-line answer gets 7dp.
            boolean includePic=false;
            if(holder.mContent_txt.getLineCount()>1)
                includePic=true;
            // Only answers longer than three lines show the toggle. The item's flag chooses
            // expanded (part_txt label, a click collapses it) or collapsed to three lines
            // (whole_txt label, a click expands it).
            if(holder.mContent_txt.getLineCount()>3){
                holder.whole_layout.setVisibility(View.VISIBLE);
                if(rate.isApp_showAllAnswer()){
                    holder.mContent_txt.setMaxLines(9999);
                    holder.mWhole_txt.setText(R.string.part_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        rate.setApp_showAllAnswer(false);
                        // Rebinding the whole list reruns getView and this posted measurement,
                        // which applies the flipped flag.
                        notifyDataSetChanged();
                    });
                }else{
                    holder.mContent_txt.setMaxLines(3);
                    holder.mWhole_txt.setText(R.string.whole_txt);
                    holder.mWhole_txt.setOnClickListener(v -> {
                        rate.setApp_showAllAnswer(true);
                        notifyDataSetChanged();
                    });
                }
            }else{
                holder.whole_layout.setVisibility(View.GONE);
            }
            ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams) holder.mContent_txt.getLayoutParams();
            // A non-zero picRes is loaded through Glide with the application instance and pulls
            // the body 4dp from the picture. Zero hides the picture and indents the body 12dp
            // instead.
            if(rate.getPicRes()!=0){
                params.leftMargin=(int)CommonUtils.dip2px(4);
                if(!includePic)
                    params.topMargin=(int)CommonUtils.dip2px(7);
                else
                    params.topMargin=(int)CommonUtils.dip2px(2);
                holder.mPic_img.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance()).load(rate.getPicRes()).into(holder.mPic_img);
            }else{
                params.leftMargin=(int)CommonUtils.dip2px(12);
                params.topMargin=(int)CommonUtils.dip2px(7);
                holder.mPic_img.setVisibility(View.GONE);
            }
            holder.mContent_txt.setLayoutParams(params);
        });



        // The num string is written to rate_txt as given, with no formatting.
        holder.mRate_txt.setText(num);

        return convertView;
    }

    /**
     * Row model for this adapter. app_showAllAnswer holds the fold state on the item rather than
     * the view, so it survives view recycling. A picRes of 0 means no picture.
     */
    public static class FillingRate{
        private String num;
        private String content;
        private boolean app_showAllAnswer;
        private int picRes;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isApp_showAllAnswer() {
            return app_showAllAnswer;
        }

        public void setApp_showAllAnswer(boolean app_showAllAnswer) {
            this.app_showAllAnswer = app_showAllAnswer;
        }

        public int getPicRes() {
            return picRes;
        }

        public void setPicRes(int picRes) {
            this.picRes = picRes;
        }
    }

    /**
     * Holds the views found once at inflation and stored as the row's tag.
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
