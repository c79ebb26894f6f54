/*
 * Describes one scene template as read by Gson, with a getter and setter per field plus an
 * app-side listType. It does not extend ResponseData, so it carries no error header of its own.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class SceneTemplate {

    /**
     * The default listType of 0 equals neither of these constants.
     */
    public static final int LIST_TYPE_CREATE = 1;

    public static final int LIST_TYPE_AI = 2;

    @SerializedName("begin_desc")
    private String beginDesc;
    /**
     * JSON flags named is_appraise and is_hot map to plain boolean fields, so their accessors read
     * isAppraise and isHot.
     */
    @SerializedName("is_appraise")
    private boolean appraise;
    /**
     * collect_status is an int rather than a boolean; nothing here limits its values.
     */
    @SerializedName("collect_status")
    private int collectStatus;
    @SerializedName("is_hot")
    private boolean hot;
    @SerializedName("lib_id")
    private String libId;
    /**
     * project_func_id keeps the underscore form of its key in the field and accessor names, unlike
     * beginDesc or libId.
     */
    @SerializedName("project_func_id")
    private String project_func_id;

    /**
     * This setter sits among the fields, but it writes scene_type, declared further down.
     */
    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    @SerializedName("project_id")
    private String project_id;
    @SerializedName("question_count")
    private int question_count;
    /**
     * question_count and ref_count stay 0 when missing, the same as a real 0.
     */
    @SerializedName("ref_count")
    private int ref_count;
    @SerializedName("scene_type")
    private String scene_type;
    @SerializedName("show_id")
    private String show_id;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("title")
    private String title;

    public String getBeginDesc() {
        return beginDesc;
    }

    public void setBeginDesc(String beginDesc) {
        this.beginDesc = beginDesc;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public boolean isAppraise() {
        return appraise;
    }

    public void setAppraise(boolean appraise) {
        this.appraise = appraise;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getLibId() {
        return libId;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public String getProject_func_id() {
        return project_func_id;
    }

    public void setProject_func_id(String project_func_id) {
        this.project_func_id = project_func_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public int getRef_count() {
        return ref_count;
    }

    public void setRef_count(int ref_count) {
        this.ref_count = ref_count;
    }

    public String getScene_type() {
        return scene_type;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * listType has no annotation, so Gson would match it only to a "listType" key; otherwise it
     * keeps 0 until setListType is called.
     */
    private int listType = 0;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
