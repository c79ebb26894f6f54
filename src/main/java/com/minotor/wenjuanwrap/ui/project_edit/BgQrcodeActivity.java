/*
 * Renders a shareable poster: a title and a QR image on a background chosen by colour name, taken
 * from the launching intent. The base class inflates the poster layout and handles sharing and
 * saving; this class fills it in and captures itemContainer as the exported bitmap.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QRItem;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class BgQrcodeActivity extends BaseQrcodeActivity {

    private LinearLayout itemContainer;
    private QRItem qrItem;
    private TextView qrcodeTitleTextView;
    private LinearLayout qrCodeImageLayout;
    private ImageView qrCodeImageView;
    private TextView scanTextView;

    @Override
    public int getImageLayout() {
        return R.layout.item_share_qrcode_big;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates item_share_qrcode_big into the image container, so the
        // findViewById calls below only succeed after this call.
        super.onCreate(savedInstanceState);

        // Replaces the title the base class set.
        setTitle(getString(R.string.poster_save));

        String title = getIntent().getStringExtra("title");
        String qrcodeImageUrl = getIntent().getStringExtra("qrcode_image_url");
        String color = getIntent().getStringExtra("color");

        itemContainer = findViewById(R.id.itemContainer);
        // The colour name selects both the background resource and, below, the text and frame
        // styling.
        qrItem = QRItem.findByColorName(color);
        itemContainer.setBackgroundResource(qrItem.getBgResId());

        qrcodeTitleTextView = findViewById(R.id.qrcodeTitleTextView);
        qrcodeTitleTextView.setText(title);
        qrCodeImageLayout = findViewById(R.id.qrCodeImageLayout);
        qrCodeImageView = findViewById(R.id.qrCodeImageView);
        scanTextView = findViewById(R.id.scanTextView);

        // With an empty or missing URL the image view keeps its layout default.
        if(!TextUtils.isEmpty(qrcodeImageUrl)) {
            Glide.with(BgQrcodeActivity.this)
                    .load(qrcodeImageUrl)
                    .into(qrCodeImageView);
        }

        // A white background gets dark grey text and a flex frame; every other colour gets white
        // title text, semi-transparent white hint text and a white frame.
        if("white".equals(qrItem.getColorName())) {
            qrcodeTitleTextView.setTextColor(Color.parseColor("#333333"));
            scanTextView.setTextColor(Color.parseColor("#999999"));
            qrCodeImageLayout.setBackgroundResource(R.drawable.xml_rounded_view_flex_8);
        } else {
            qrcodeTitleTextView.setTextColor(Color.WHITE);
            scanTextView.setTextColor(Color.parseColor("#A8ffffff"));
            qrCodeImageLayout.setBackgroundResource(R.drawable.xml_rounded_view_white2);
        }
    }

    @Override
    public Bitmap refreshBitmap() {
        return CommonUtils.getBitmap(itemContainer);
    }
}
