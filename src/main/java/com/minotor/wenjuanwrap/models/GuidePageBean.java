/*
 * Immutable holder for one guide page: all three values are set once in the constructor, and no
 * getter changes them.
 */
package com.minotor.wenjuanwrap.models;

/**
 * A page of the first-run guide.
 */
public class GuidePageBean {
    private int bg_res;
    private String title;
    private String subTitle;

    public GuidePageBean(int bg_res, String title, String subTitle) {
        this.bg_res = bg_res;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getBg_res() {
        return bg_res;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
