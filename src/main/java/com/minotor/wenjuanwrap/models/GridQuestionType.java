/*
 * Serializable value describing one question kind: an enum category, a title and two int image
 * values, all set by the constructor.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

public class GridQuestionType implements Serializable {
    /**
     * Enum constants are serialized by name, so renaming a constant breaks previously stored
     * instances while reordering them does not.
     */
    public enum CreateType {
        SINGLE_CHOOSE,
        MULTI_CHOOSE,
        FILLING,
        SCORE,
        DROPDOWN,
        VOTE,
        ORDER,
        REMARK,
        MOBILE,
        EMAIL,
        SEX,
        DATE,
        TIME,
        ADDRESS,
        NPS,
        GOODS,
        UPLOAD,
        UPLOAD_IMG,
        PAGE,
        NAME,
        AGE,
        JUDGE,
        ANSWER,
        SCALE,
        MULTIPLE_FILLING,
        HORZ_FILLING,
        WORK_ID,
        DEPARTMENT,
        STUDENT_ID,
        CLASS,
        TEXT_IMPORT,
        PHOTO_IMPORT,
        SINGLE_SCORE,
        WORK_AGE
    }

    /**
     * Every field is assigned here, and nothing else runs, so a type built this way is complete.
     */
    public GridQuestionType(CreateType type, String title, int picRes, int selectPicRes) {
        this.type = type;
        this.title = title;
        this.picRes = picRes;
        this.selectPicRes = selectPicRes;
    }


    /**
     * No serialVersionUID is declared, so the runtime derives one from the class structure;
     * adding, removing or changing members makes earlier serialized forms unreadable.
     */
    private CreateType type;
    private String title;
    private int picRes;
    /**
     * Stored and returned unchanged; nothing in this class picks between it and picRes.
     */
    private int selectPicRes;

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

    public int getSelectPicRes() {
        return selectPicRes;
    }

    public void setSelectPicRes(int selectPicRes) {
        this.selectPicRes = selectPicRes;
    }
}
