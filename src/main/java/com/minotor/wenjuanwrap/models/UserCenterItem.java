/*
 * Immutable user centre row: its Type tells rows apart, with the title and picRes beside it, all
 * fixed in the constructor.
 */
package com.minotor.wenjuanwrap.models;

/**
 * A row of the user centre list.
 */
public class UserCenterItem {
    private Type type;
    private String title;
    private int picRes;

    public UserCenterItem(Type type, String title, int picRes) {
        this.type = type;
        this.title = title;
        this.picRes = picRes;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPicRes() {
        return picRes;
    }

    /**
     * Four row kinds, and only this value marks which one a row is.
     */
    public enum Type {
        RECYCLE,
        HELP,
        CONTACT,
        SETTING
    }
}
