/*
 * Mutable picker item pairing a Theme constant with a title, a picture resource and a checked
 * flag. The Theme constants are declared as 22 and 23 first, then 11 through 20, so a constant's
 * ordinal differs from its numeric code; use getCode for the number.
 */
package com.minotor.wenjuanwrap.models;

public class ThemeType {

    private Theme type;
    private String title;
    private int picRes;
    private boolean checked;

    public ThemeType(Theme type, String title, int picRes, boolean checked) {
        this.type = type;
        this.title = title;
        this.picRes = picRes;
        this.checked = checked;
    }

    public Theme getType() {
        return type;
    }

    public void setType(Theme type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPicRes() {
        return picRes;
    }

    public void setPicRes(int picRes) {
        this.picRes = picRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Ordinal and code differ, for example THEME_11 has ordinal 2 but code 11, so do not use
     * ordinal() as the theme number.
     */
    public enum Theme {
        THEME_22(22),
        THEME_23(23),
        THEME_11(11),
        THEME_12(12),
        THEME_13(13),
        THEME_14(14),
        THEME_15(15),
        THEME_16(16),
        THEME_17(17),
        THEME_18(18),
        THEME_19(19),
        THEME_20(20);
        /**
         * Set only by the constructor, with no setter, so each constant keeps its code.
         */
        private int code;

        Theme(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
