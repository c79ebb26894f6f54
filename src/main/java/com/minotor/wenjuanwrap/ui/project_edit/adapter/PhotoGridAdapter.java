/*
 * Fills a photo picker grid from PhotoBean entries, loading each image from its file path and
 * labelling the cell with the bean's select index. setData replaces the list and refreshes the
 * grid, and getView reuses inflated cells through Holder.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.text.TextUtils;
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

/**
 * 选择图片列表适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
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
            convertView = inflater.inflate(R.layout.photo_grid_item, parent, false);
            holder.mPic = convertView.findViewById(R.id.pic_img);
            holder.mTitle_txt = convertView.findViewById(R.id.number_txt);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        PhotoBean bean = photoBeans.get(position);
        File file = new File(bean.getPath());
        // A path with no file starts no load.
        if(file.exists()){
            Glide.with(MyApplication.getInstance()).load(file).into(holder.mPic);
        }

        // TextUtils.isEmpty treats null and "" the same way. An unselected photo gets no label and
        // the xml_photo_select_layer background, while a selected one shows its index, e.g. "3",
        // on xml_select_photo_circle. Both branches set the text and the background, so a recycled
        // cell never keeps an old label.
        if (TextUtils.isEmpty(bean.getSelectIndex())) {
            holder.mTitle_txt.setText("");
            holder.mTitle_txt.setBackgroundResource(R.drawable.xml_photo_select_layer);
        } else {
            holder.mTitle_txt.setText(bean.getSelectIndex());
            holder.mTitle_txt.setBackgroundResource(R.drawable.xml_select_photo_circle);
        }
        return convertView;
    }
    
    class Holder{
        private ImageView mPic;
        private TextView mTitle_txt;
    }
}
