/*
 * Holds fixed build switches and the image cache directory path; init creates that directory,
 * printing an IOException rather than rethrowing it.
 */
package com.minotor.wenjuanwrap.utils;

import com.minotor.wenjuanwrap.MyApplication;

import java.io.IOException;

public class Config {
    //是否是调试阶段
    public static final boolean isDebug = false;
    private static final boolean isSimulator = false;//是否是模拟器运行

    /**
     * Evaluated when Config is first loaded, so MyApplication.getInstance() must already be set by
     * then.
     */
    public static final String IMAGE_PATH = FileManager.getImageCacheDirPath(MyApplication.getInstance());

    public static void init() {
        try {
            CommonUtils.createDir(IMAGE_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isOnSimulator() {
        return isSimulator;
    }
}
