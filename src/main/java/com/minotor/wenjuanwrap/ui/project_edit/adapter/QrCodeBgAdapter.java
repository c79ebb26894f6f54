/*
 * Feeds a ViewPager2 with share cards that repeat a fixed set of QRItem backgrounds, each card
 * showing the same title and QR image. The item count is Integer.MAX_VALUE and every position is
 * reduced modulo the QRItem count, so paging cycles through the backgrounds. getCurrentColor
 * applies the same reduction to name the background on the current page.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QRItem;

import java.util.Arrays;
import java.util.List;

public class QrCodeBgAdapter extends RecyclerView.Adapter<ShareQRCodeViewHolder>{

    private Context context;
    /**
     * Filled once from QRItem.values() in enum order, and its size is the divisor for every
     * position.
     */
    private List<QRItem>qrItemList = Arrays.asList(QRItem.values());
    private String title;
    private String qrcodeImageUrl;

    public QrCodeBgAdapter(Context context, String title, String qrcodeImageUrl){
        this.context = context;
        this.title = title;
        this.qrcodeImageUrl = qrcodeImageUrl;
    }

    public String getCurrentColor(ViewPager2 pager2){
        int index = pager2.getCurrentItem();

        // Uses the same modulo as onBindViewHolder, so the color matches the card shown: with 4
        // entries, page 10 gives index 2.
        int actualIndex = index % qrItemList.size();
        return qrItemList.get(actualIndex).getColorName();

    }

    private View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ShareQRCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_qrcode_small, parent, false);
        return new ShareQRCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareQRCodeViewHolder holder, int position) {
        QRItem qrItem = qrItemList.get(position % qrItemList.size());
        holder.containerView.setBackgroundResource(qrItem.getBgResId());
        holder.qrcodeTitleTextView.setText(title);
        // With an empty URL no load is made, and the image view keeps whatever it held before.
        if(!TextUtils.isEmpty(qrcodeImageUrl)){
            Glide.with(context).load(qrcodeImageUrl).into(holder.imageView);
        }

        // The white background gets dark text and its own image frame, and every other color gets
        // white and translucent white text.
        if ("white".equals(qrItem.getColorName())){
            holder.qrcodeTitleTextView.setTextColor(Color.parseColor("#333333"));
            holder.scanTextView.setTextColor(Color.parseColor("#999999"));
            holder.imageContainer.setBackgroundResource(R.drawable.xml_rounded_view_flex_8);
        }else{
            holder.qrcodeTitleTextView.setTextColor(Color.WHITE);
            holder.scanTextView.setTextColor(Color.parseColor("#A8ffffff"));
            holder.imageContainer.setBackgroundResource(R.drawable.xml_rounded_view_white2);
        }

        // The raw pager position goes in the tag so the shared click listener can tell which card
        // was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
