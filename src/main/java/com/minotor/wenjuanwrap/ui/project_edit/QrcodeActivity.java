/*
 * Shows a QR code image from the "qrcode_image_url" extra. It hands the base class a bitmap of the
 * whole qrcodeLayout, drawn with a white colour argument, for saving.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class QrcodeActivity extends BaseQrcodeActivity {

    private LinearLayout qrcodeLayout;
    private ImageView qrcodeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qrcodeLayout = findViewById(R.id.qrcodeLayout);
        qrcodeImageView = findViewById(R.id.qrcodeImageView);

        ViewGroup.LayoutParams layoutParams = qrcodeImageView.getLayoutParams();
        // The image is square: the screen width minus 104dp, but at least 272dp; on a 360dp screen
        // that gives 256dp, so 272dp is used.
        layoutParams.width = layoutParams.height = (int) Math.max(CommonUtils.dip2px(272),
                CommonUtils.getDisplayWidth() - CommonUtils.dip2px(104));

        qrcodeImageView.setLayoutParams(layoutParams);

        String imgUrl = getIntent().getStringExtra("qrcode_image_url");
        GlideApp.with(this).load(imgUrl).into(qrcodeImageView);

    }

    @Override
    public Bitmap refreshBitmap() {
        // The capture covers the container layout, not just the image view.
        return CommonUtils.getBitmap(qrcodeLayout,"#ffffff");
    }

    @Override
    public int getImageLayout() {
        return R.layout.part_simple_qrcode;
    }
}
