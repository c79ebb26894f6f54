/*
 * Fills a photo grid from PhotoBean entries, loading each picture from its file path and marking
 * its state. Disabled photos get a shadow overlay and selected photos get a check image. setData
 * replaces the list and refreshes the grid, and getView reuses inflated cells through Holder,
 * rebinding them on each call.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.PhotoBean;

import java.io.File;
import java.util.List;

public class OCRPhotoGridAdapter extends BaseAdapter {
    private List<PhotoBean> photoBeans;
    
    public void setData(List<PhotoBean> photoBeans){
        this.photoBeans = photoBeans;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (photoBeans == null) {
            // The grid stays empty until setData supplies a list.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.ocr_photo_grid_item, parent, false);
            holder.mPic = convertView.findViewById(R.id.pic_img);
            holder.mTitle_txt = convertView.findViewById(R.id.number_txt);
            holder.select_img = convertView.findViewById(R.id.select_img);
            holder.shadow_view = convertView.findViewById(R.id.shadow_view);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        PhotoBean bean = photoBeans.get(position);
        File file = new File(bean.getPath());
        // Loads through the application-scoped Glide instance; a path with no file starts no load.
        if(file.exists()){
            Glide.with(MyApplication.getInstance()).load(file).into(holder.mPic);
        }
        // Each listed state sets both the check image and the shadow, because a recycled cell may
        // still show the previous state's views. SELECTABLE hides both.
        switch (bean.getState()) {
            /**禁止状态**/
            case DISABLE:{
                holder.select_img.setVisibility(View.GONE);
                holder.shadow_view.setVisibility(View.VISIBLE);
                break;
            }
            /**选中状态**/
            case SELECTED:{
                holder.select_img.setVisibility(View.VISIBLE);
                holder.shadow_view.setVisibility(View.GONE);
                break;
            }
            /**可选状态**/
            case SELECTABLE:{
                holder.select_img.setVisibility(View.GONE);
                holder.shadow_view.setVisibility(View.GONE);
                break;
            }
        }

        return convertView;
    }
    
    class Holder{
        private ImageView mPic;
        private TextView mTitle_txt;
        private ImageView select_img;
        private View shadow_view;
    }
}
