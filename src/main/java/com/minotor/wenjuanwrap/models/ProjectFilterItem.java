/*
 * One row of a project filter list, either a group header or a normal option. Every row belongs to
 * one of the group names below. itemType tells the two kinds apart; only the two-argument
 * constructor sets it to header.
 */
package com.minotor.wenjuanwrap.models;

public class ProjectFilterItem {
    /**
     * The only two values this class assigns to itemType; setItemType itself accepts any int.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_GROUP = 1;

    /**
     * Group names for the group field; the constructors check nothing, so any string is accepted.
     */
    public static final String GROUP_SCENE = "scene";
    public static final String GROUP_STATUS = "status";
    public static final String GROUP_CREATOR = "creator";
    public static final String GROUP_INDUSTRY = "industry";
    public static final String GROUP_TIME = "time";

    private String key;
    private String text;
    private int iconResId;
    private String group;
    /**
     * Normal options keep this default because only the header constructor overwrites it.
     */
    private int itemType = ITEM_TYPE_NORMAL;

    // group header item constructor
    public ProjectFilterItem(String text, String group) {
        // A header gets no key or icon, so getKey returns null and getIconResId returns 0.
        this.text = text;
        itemType = ITEM_TYPE_GROUP;
        this.group = group;
    }

    /**
     * Builds a normal option with an icon.
     */
    public ProjectFilterItem(String key, String text, int iconResId, String group) {
        this.key = key;
        this.text = text;
        this.iconResId = iconResId;
        this.group =  group;

    }

    /**
     * Same as the four-argument form but without an icon, so iconResId stays 0.
     */
    public ProjectFilterItem(String key, String text, String group){
        this.key = key;
        this.text = text;
        this.group =  group;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * There is no setter for group, so the group is fixed once the item is constructed.
     */
    public String getGroup() {
        return group;
    }
}
