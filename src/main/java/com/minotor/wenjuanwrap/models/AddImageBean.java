/*
 * Holds a display name together with a weakly held bitmap, so holding this object does not by
 * itself keep the bitmap in memory.
 */
package com.minotor.wenjuanwrap.models;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class AddImageBean {
    private String name;
    /**
     * Once the bitmap has been garbage-collected, get() on this reference returns null, so every
     * read through it needs a null check.
     */
    private WeakReference<Bitmap> bitmapWeakReference;

    public AddImageBean(String name, WeakReference<Bitmap> bitmapWeakReference) {
        this.name = name;
        this.bitmapWeakReference = bitmapWeakReference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WeakReference<Bitmap> getBitmapWeakReference() {
        return bitmapWeakReference;
    }

    public void setBitmapWeakReference(WeakReference<Bitmap> bitmapWeakReference) {
        this.bitmapWeakReference = bitmapWeakReference;
    }
}
