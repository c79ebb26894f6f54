/*
 * Describes one creation option: a category drawn from the nested enum, a title, an int image
 * value and a hot flag.
 */
package com.minotor.wenjuanwrap.models;

public class ChoiceType {
    public enum CreateType {
        BLANK,
        COPY,
        NORMAL,
        SATIS,
        SIGN,
        VOTE,
        TEST,
        FOLDER,
        DISEASE,
        IMPORT,
        NONE,
        OCR
    }

    /**
     * isHot is not a constructor argument, so a new option starts with it false.
     */
    public ChoiceType(CreateType type, String title, int picRes) {
        this.type = type;
        this.title = title;
        this.picRes = picRes;
    }


    private CreateType type;
    private String title;
    private int picRes;
    /**
     * Changed only through setHot; nothing else in this class reads or sets it.
     */
    private boolean isHot;

    public CreateType getType() {
        return type;
    }

    public void setType(CreateType type) {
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

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }
}
