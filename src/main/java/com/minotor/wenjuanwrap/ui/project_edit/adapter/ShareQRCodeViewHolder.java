/*
 * Looks up the views of the QR code share card once: its themed container, the QR image, the
 * title, the scan hint and the frame around the image. ShareItemAdapter creates it for the
 * non-zero view type and sets these views' colours and backgrounds per theme.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;

public class ShareQRCodeViewHolder extends RecyclerView.ViewHolder {
    protected LinearLayout containerView;
    protected ImageView imageView;
    protected TextView qrcodeTitleTextView;
    protected TextView scanTextView;
    protected LinearLayout imageContainer;

    public ShareQRCodeViewHolder(@NonNull View itemView) {
        super(itemView);
        // The container comes from the itemLayout id and is the view that receives the theme
        // background.
        containerView = itemView.findViewById(R.id.itemLayout);
        imageView = itemView.findViewById(R.id.imageView);
        qrcodeTitleTextView = itemView.findViewById(R.id.qrcodeTitleTextView);
        scanTextView = itemView.findViewById(R.id.scanTextView);
        imageContainer = itemView.findViewById(R.id.imageContainer);
    }

}
