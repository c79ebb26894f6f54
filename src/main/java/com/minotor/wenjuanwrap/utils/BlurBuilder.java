package com.minotor.wenjuanwrap.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Keeps one snapshot of a screen (without the status bar) and makes a blurred copy of it, used as
 * the background of the create screen. recycle() frees both.
 */
public class BlurBuilder {

    /**
     * The snapshot is shrunk by this factor before blurring; the result is smaller and softer.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    private static BlurBuilder sInstance;

    private Bitmap mSnapshot;
    private Bitmap mBlurred;

    public static synchronized BlurBuilder getInstance() {
        if (sInstance == null) {
            sInstance = new BlurBuilder();
        }
        return sInstance;
    }

    /**
     * Captures the activity's window below the status bar; a new capture replaces the old one.
     */
    public void snapShotWithoutStatusBar(Activity activity) {
        recycle();
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = Math.max(0, Math.min(frame.top, height - 1));
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(full));
        mSnapshot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
        if (mSnapshot != full) {
            full.recycle();
        }
    }

    /**
     * The blurred snapshot, or null when there is none.
     */
    public Bitmap blur() {
        if (mBlurred != null && !mBlurred.isRecycled()) {
            return mBlurred;
        }
        if (mSnapshot == null || mSnapshot.isRecycled()) {
            return null;
        }
        int width = Math.max(1, mSnapshot.getWidth() / SCALE);
        int height = Math.max(1, mSnapshot.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(mSnapshot, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (small != mSnapshot) {
            small.recycle();
        }
        mBlurred = result;
        return mBlurred;
    }

    public void recycle() {
        if (mSnapshot != null && !mSnapshot.isRecycled()) {
            mSnapshot.recycle();
        }
        if (mBlurred != null && !mBlurred.isRecycled()) {
            mBlurred.recycle();
        }
        mSnapshot = null;
        mBlurred = null;
    }

    /**
     * Two passes (rows, then columns) of a box average of width 2 * RADIUS + 1.
     */
    private static void boxBlur(int[] pixels, int width, int height) {
        int[] buffer = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                buffer[x] = average(pixels, y * width, 1, width, x);
            }
            System.arraycopy(buffer, 0, pixels, y * width, width);
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                buffer[y] = average(pixels, x, width, height, y);
            }
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = buffer[y];
            }
        }
    }

    private static int average(int[] pixels, int start, int step, int count, int center) {
        int a = 0, r = 0, g = 0, b = 0, n = 0;
        for (int i = Math.max(0, center - RADIUS); i <= Math.min(count - 1, center + RADIUS); i++) {
            int p = pixels[start + i * step];
            a += (p >>> 24) & 0xFF;
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
            n++;
        }
        return ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
    }
}
