/*
 * Stand-in for the Umeng share SDK's shared image, which no registry here serves. It holds the
 * image source (resource id, URL, bitmap or bytes), its thumbnail and compress format.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, byte[] data) {
        mSource = data;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
