/*
 * Shows the share link plus a paged carousel of poster backgrounds, and opens BgQrcodeActivity
 * with the selected background. The link, title and QR image URL come from the launching intent;
 * the title and URL are handed to QrCodeBgAdapter and forwarded unchanged to the poster screen.
 * Neighbouring pages are faded and shrunk by a custom page transformer so the centred page stands
 * out.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.QrCodeBgAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class CopyLinkDialog extends BaseDialog implements View.OnClickListener {

    private QrCodeBgAdapter qrCodeBgAdapter;
    private ViewPager2 viewPager2;

    private String title;
    private String qrcodeImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copy_link);
        findViewById(R.id.cancelTextView).setOnClickListener(this);
        findViewById(R.id.savePosterTextView).setOnClickListener(this);

        TextView linkTextView = findViewById(R.id.linkTextView);
        linkTextView.setText(getIntent().getStringExtra("link"));
        title = getIntent().getStringExtra("title");
        qrcodeImageUrl = getIntent().getStringExtra("qrcode_url");

        qrCodeBgAdapter = new QrCodeBgAdapter(this, title, qrcodeImageUrl);
        // Tapping a page scrolls to it; the position comes from the view tag the adapter sets. The
        // lambda reads viewPager2 at click time, so assigning the field on the next line is early
        // enough.
        qrCodeBgAdapter.setOnItemClickListener(itemView -> {
            int position = (Integer) itemView.getTag();
            viewPager2.setCurrentItem(position);
        });
        viewPager2 = findViewById(R.id.viewPager2);
        viewPager2.setAdapter(qrCodeBgAdapter);
        // Keeps one page on each side of the current one built, so neighbours are already laid out
        // when they scroll in.
        viewPager2.setOffscreenPageLimit(1);

        CompositePageTransformer pageTransformer = new CompositePageTransformer();
        pageTransformer.addTransformer(new MarginPageTransformer((int) CommonUtils.dip2px(6)));
        pageTransformer.addTransformer(new ViewPager2.PageTransformer() {

            private float MIN_SCALE = 0.85f;
            private float MIN_ALPHA = 0.4f;

            @Override
            public void transformPage(@NonNull View view, float v) {

                // v is the page offset from centre: 0 centred, -1 one page left, 1 one page right.
                // Pages further out only get the minimum alpha; their scale is left unchanged.
                if (v < -1) {
                    view.setAlpha(MIN_ALPHA);
                } else if (v <= 0) {
                    // Linear ramp from 0.4 at v = -1 to 1 at v = 0; for v = -0.5 alpha is 0.4 +
                    // 0.5 * 0.6 = 0.7 and scale is 0.85 + 0.5 * 0.15 = 0.925.
                    float alpha = MIN_ALPHA + (v + 1) * (1 - MIN_ALPHA);
                    view.setAlpha(alpha);

                    float scale = MIN_SCALE + (v + 1) * (1 - MIN_SCALE);
                    view.setScaleX(scale);
                    view.setScaleY(scale);

                } else if (v <= 1) {
                    // Mirror of the left-side ramp, so v = 0.5 also gives alpha 0.7 and scale
                    // 0.925.
                    float alpha = MIN_ALPHA + (1 - v) * (1 - MIN_ALPHA);
                    view.setAlpha(alpha);

                    float scale = MIN_SCALE + (1 - v) * (1 - MIN_SCALE);
                    view.setScaleX(scale);
                    view.setScaleY(scale);

                } else {
                    view.setAlpha(MIN_ALPHA);
                }
            }
        });
        viewPager2.setPageTransformer(pageTransformer);

        // Opens at position 1073741823; which background that shows depends on how the adapter
        // maps positions.
        viewPager2.setCurrentItem(Integer.MAX_VALUE / 2);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cancelTextView) {
            finishAfterTransition();
        } else if(view.getId() == R.id.savePosterTextView) {
            Intent intent = new Intent(CopyLinkDialog.this, BgQrcodeActivity.class);
            // These extra keys must match the ones BgQrcodeActivity reads; note this dialog's own
            // URL extra is named qrcode_url.
            intent.putExtra("qrcode_image_url", qrcodeImageUrl);
            intent.putExtra("title", title);
            // The adapter turns the currently visible page into the colour name that
            // BgQrcodeActivity resolves through QRItem.
            intent.putExtra("color", qrCodeBgAdapter.getCurrentColor(viewPager2));
            startActivity(intent);
            finish();
        }
    }
}
