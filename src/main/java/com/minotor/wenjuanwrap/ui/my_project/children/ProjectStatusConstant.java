/*
 * Maps a project status code to a foreground colour string and a background colour string for
 * status labels. Only not-started, collecting and under-review have their own cases. Review-failed
 * (100) and every other code fall to the default branch in both switches.
 */
package com.minotor.wenjuanwrap.ui.my_project.children;

public class ProjectStatusConstant {
    public static final int STATUS_NOT = 0;
    public static final int STATUS_COLLECTING = 1;
    public static final int STATUS_UNDER_REVIEW = 99;
    public static final int STATUS_REVIEW_FAILED = 100;

    public static String getColorByStatus(int status) {
        String colorString;
        switch (status) {
            case STATUS_NOT:
                colorString = "#FFBE3A";
                break;
            case STATUS_COLLECTING:
                colorString = "#00BF6F";
                break;
            case STATUS_UNDER_REVIEW:
                colorString = "#FF6D56";
                break;
            default:
                colorString = "#666666";
                break;
        }
        return colorString;
    }

    /**
     * Uses the same three cases as getColorByStatus, so a status gets its own pair or the default
     * pair.
     */
    public static String getBgColorByStatus(int status) {
        String colorString;
        switch (status) {
            case STATUS_NOT:
                colorString = "#1AFFBE3A";
                break;
            case STATUS_COLLECTING:
                colorString = "#1A00BF6F";
                break;
            case STATUS_UNDER_REVIEW:
                colorString = "#1AFF6D56";
                break;
            default:
                colorString = "#F5F6FA";
                break;
        }
        return colorString;
    }


}
