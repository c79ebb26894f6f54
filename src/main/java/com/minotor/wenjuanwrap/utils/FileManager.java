package com.minotor.wenjuanwrap.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its image files: an "images" folder in the app's cache (external when
 * available), which the FileProvider paths cover.
 */
public class FileManager {

    private static final String IMAGE_DIR = "images";

    public static String getImageCacheDirPath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, IMAGE_DIR).getAbsolutePath();
    }

    /**
     * A new, not yet existing image file (e.g. for a camera picture); its folder is created.
     */
    public static File getImgFile(Context context) {
        File dir = new File(getImageCacheDirPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
