/*
 * Holds the strings for an epidemic special-topic template page and a process-wide flag saying
 * whether that page is enabled; goDiseaseWeb uses the strings to open the page in
 * CommonWebActivity.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.content.Intent;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

/**
 * 疫情专题模板相关
 */
public class DiseaseUtil {

    /**
     * 疫情专题模板Web路径
     */
    public static final String DISEASE_URL = "/m/2019-ncov";
    /**
     * URL参数
     */
    public static final String URL_PARAM = "from=android&build_version=112";
    /**
     * 疫情专题模板名称
     */
    public static final String CREATE_TITLE = "疫情专题";
    /**
     * 疫情专题模板分享名称
     */
    public static final String SHARE_TITLE = "疫情防控专题模板";
    /**
     * 疫情专题模板分享描述
     */
    public static final String SHARE_DESC = "用问卷网疫情防控专题模板监测防控疫情，一起为湖北加油！";

    /**
     * Static, so it is shared across the process and stays false until setInDiseasePeriod runs.
     */
    private static boolean IN_DISEASE_PERIOD = false;



    public static boolean isInDiseasePeriod() {
        return IN_DISEASE_PERIOD;
    }

    public static void setInDiseasePeriod(String pageShow) {
        // Only the exact lowercase "on" enables the flag; null, "ON" or anything else disables it.
        IN_DISEASE_PERIOD = "on".equals(pageShow);
    }

    /**
     * Reuses the caller's Intent, so extras it already holds reach the activity, while setClass
     * replaces any earlier target.
     */
    public static void goDiseaseWeb(Intent intent, Context context) {
        intent.setClass(context, CommonWebActivity.class);
        intent.putExtra("url_tag", Api.BASE_URL + DISEASE_URL);
        intent.putExtra("add_param", URL_PARAM);
        intent.putExtra("title", SHARE_TITLE);
        intent.putExtra("share_desc", SHARE_DESC);
        intent.putExtra("share", true);
        intent.putExtra("theme", "white");
        context.startActivity(intent);
    }

}
