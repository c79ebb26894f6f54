/*
 * Mutable public static flags and caches that any class can read and write directly, with no
 * synchronization; they hold their values only for the life of the process.
 */
package com.minotor.wenjuanwrap.utils;

import com.minotor.wenjuanwrap.network.data.SceneData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempConstants {
    public static boolean refreshProjectList = false;
    //是否已经获取过
    public static boolean hasFolder = false;

    public static boolean refreshFolderProjectList = false;

    /**
     * Starts empty, not null, so callers can look up or add entries without a null check.
     */
    public static Map<String, String> topicSelectedMap = new HashMap<>();

    public static boolean payTest001 = false;

    public static boolean hasCreatedProject = false;

    public static boolean copy360 = false;

    public static boolean copyVideo = false;

    public static boolean templateVideo = false;

    public static boolean template360 = false;

    public static boolean showSampleError = false;

    public static boolean goFirstTab = false;

    /**
     * Unlike the other fields, this starts null, not empty, so readers must check for null.
     */
    public static List<SceneData> sceneDataList;
}
