/*
 * Shows a poster from the "poster_url" extra and supplies its bitmap to the base class's save
 * flow. Glide loads the URL twice: once into the on-screen view, and once as a full bitmap kept in
 * originBitmap. refreshBitmap prefers a copy of that full bitmap. Until the full load arrives, or
 * if it was recycled, it captures the view instead.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class PosterQRSaveActivity extends BaseQrcodeActivity {

    private ImageView partImageView;
    private Bitmap originBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.download_poster_title));
        partImageView = findViewById(R.id.partImageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) partImageView.getLayoutParams();
        // The view is as wide as the screen minus a 48dp margin on each side, but never under
        // 300dp; on a 360dp screen, 360 - 96 = 264dp, so 300dp is used.
        layoutParams.width = (int) Math.max(CommonUtils.dip2px(300),CommonUtils.getDisplayWidth() - CommonUtils.dip2px(1.5f * 32) * 2);
        partImageView.setLayoutParams(layoutParams);

        String posterUrl = getIntent().getStringExtra("poster_url");

        //获取原图
        Glide.with(this)
                .asBitmap()
                .load(posterUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Kept as the full-resolution source for refreshBitmap; a failed load
                        // leaves it null, so saving then falls back to capturing the view.
                        originBitmap = resource;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


        Glide.with(this)
                .load(posterUrl)
                .into(partImageView);

    }

    @Override
    public Bitmap refreshBitmap() {
        if(originBitmap == null || originBitmap.isRecycled()){
            return CommonUtils.getBitmap(partImageView);
        }else {
            // A copy, because the base class recycles the returned bitmap while Glide still owns
            // originBitmap.
            return originBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

    }

    @Override
    public int getImageLayout() {
        return R.layout.part_poster_imageview;
    }


}
