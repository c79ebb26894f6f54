/*
 * Fills a photo grid from PhotoBean entries. Each cell shows the picture from its file path, a
 * two-digit sequence number and a selection marker driven by the bean's state. setData replaces
 * the list and refreshes the grid. getView reuses inflated cells through Holder and resets the
 * image and number on every call.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.PhotoBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class OCRDeleteGridAdapter extends BaseAdapter {
    private List<PhotoBean> photoBeans;
    /**
     * Shared across binds. Position 0 shows "01" and position 11 shows "12"; values of 100 or more
     * keep all their digits, e.g. "100".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("00"); //数字不足2位时,会以0补足.

    public void setData(List<PhotoBean> photoBeans){
        this.photoBeans = photoBeans;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (photoBeans == null) {
            return 0;
        }
        return photoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return photoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is used only to resolve the colors for the marker tint.
        Context context = parent.getContext();
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.ocr_delete_grid_item, parent, false);
            holder.mPic = convertView.findViewById(R.id.pic_img);
            holder.mTitle_txt = convertView.findViewById(R.id.number_txt);
            holder.select_img = convertView.findViewById(R.id.select_img);
            holder.num_txt = convertView.findViewById(R.id.num_txt);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        PhotoBean bean = photoBeans.get(position);
        // When the file is missing, any pending load is cleared and the ImageView is emptied.
        File file = new File(bean.getPath());
        // Loads with the application instance, so the request follows the application's lifecycle
        // rather than the grid screen's.
        if(file.exists()){
            Glide.with(MyApplication.getInstance()).load(file).into(holder.mPic);
        }else {
            Glide.with(MyApplication.getInstance()).clear(holder.mPic);
            holder.mPic.setImageDrawable(null);
        }
        // Numbers start at 1: position 4 shows "05".
        String num_text=decimalFormat.format(position+1);
        holder.num_txt.setText(num_text);

        // Each listed state sets visibility, tint and image together, because a recycled cell may
        // still hold another state's marker.
        switch (bean.getState()) {
            /**禁止状态**/
            case DISABLE:{
                holder.select_img.setVisibility(View.GONE);
                break;
            }
            /**选中状态**/
            case SELECTED:{
                holder.select_img.setVisibility(View.VISIBLE);
                // The transparent filter leaves circle_select2 in its own colors, while SELECTABLE
                // below tints circle_select white.
                holder.select_img.setColorFilter(ResourcesCompat.getColor(context.getResources(),R.color.transparent, null));  //修改颜色
                holder.select_img.setImageResource(R.drawable.circle_select2);
                break;
            }
            /**可选状态**/
            case SELECTABLE:{
                holder.select_img.setVisibility(View.VISIBLE);
                holder.select_img.setColorFilter(ResourcesCompat.getColor(context.getResources(),R.color.white, null));  //修改颜色
                holder.select_img.setImageResource(R.drawable.circle_select);
                break;
            }
        }

        return convertView;
    }
    
    class Holder{
        private ImageView mPic;
        private TextView mTitle_txt;
        private ImageView select_img;
        private TextView num_txt;
    }
}
