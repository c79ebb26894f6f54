/*
 * Holds one row of an action sheet: a title, an optional description and end icon, click and color
 * overrides, and a style that ActionSheetDialog's adapter uses to pick the row layout.
 */
package com.minotor.wenjuanwrap.widget.actionsheet;

public class ActionSheetItem {
    /**
     * Normal rows show centered text, selection rows add a check icon, and selection-color rows
     * show a color swatch in place of the text.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_SELECTION = 1;
    public static final int STYLE_SELECTION_COLOR = 2;
    private String title;
    private String description;
    /**
     * 0 means no icon.
     */
    private int resId;
    /**
     * Rows are clickable unless turned off; a non-clickable row is drawn in the disabled color and
     * ignores taps.
     */
    private boolean clickable = true;
    /**
     * 0 means no override, so the dialog's selected or default color is used.
     */
    private int textColor;
    private int style = STYLE_NORMAL;

    public ActionSheetItem(String title) {
        this.title = title;
    }

    public ActionSheetItem(String title, int style) {
        this.title = title;
        this.style = style;
    }

    public ActionSheetItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
