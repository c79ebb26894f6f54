/*
 * Gson-mapped template record. Server fields arrive through @SerializedName, and only title, image
 * and the four app* fields have setters. The app* fields carry no annotation, so Gson binds them
 * only to keys spelled exactly as the field names; otherwise they are filled through their
 * setters.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

public class TemplateBean {

    @SerializedName("image")
    private String image;

    /**
     * Either "id" or "oid" fills this field; if both keys appear, Gson keeps the one read last.
     */
    @SerializedName(alternate = {"oid"}, value = "id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * Missing count keys leave question_count and ref_count at 0.
     */
    @SerializedName("question_count")
    private int question_count;

    @SerializedName("ref_count")
    private int ref_count;

    @SerializedName("project_id")
    private String project_id;

    @SerializedName("scene_type")
    private String scene_type;

    @SerializedName("begin_desc")
    private String begin_desc;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("proj_type")
    private String projType;

    //类型名子
    @SerializedName("proj_type_name")
    private String proj_type_name;

    /**
     * "p_func_id" is the primary key and "project_func_id" the alternate; the getter is spelled
     * getpFuncId.
     */
    @SerializedName(value = "p_func_id",alternate = {"project_func_id"})
    private String pFuncId;

    @SerializedName("scene")
    private String scene;


    /**
     * appTargetUrl, appShareDesc and appShareTitle stay null until set.
     */
    private String appTargetUrl;
    private String appShareDesc;
    private String appShareTitle;
    /**
     * Stays 0 until set; 0 is not a valid Android resource id.
     */
    private int appCoverResource;


    public String getThumbnail() {
        return thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public String getProject_id() {
        return project_id;
    }

    public int getRef_count() {
        return ref_count;
    }

    public String getTitle() {
        return title;
    }

    public String getBegin_desc() {
        return begin_desc;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAppTargetUrl() {
        return appTargetUrl;
    }

    public void setAppTargetUrl(String appTargetUrl) {
        this.appTargetUrl = appTargetUrl;
    }

    public String getAppShareDesc() {
        return appShareDesc;
    }

    public void setAppShareDesc(String appShareDesc) {
        this.appShareDesc = appShareDesc;
    }

    public String getAppShareTitle() {
        return appShareTitle;
    }

    public void setAppShareTitle(String appShareTitle) {
        this.appShareTitle = appShareTitle;
    }

    public int getAppCoverResource() {
        return appCoverResource;
    }

    public void setAppCoverResource(int appCoverResource) {
        this.appCoverResource = appCoverResource;
    }

    public String getScene_type() {
        return scene_type;
    }

    public String getScene() {
        return scene;
    }

    public String getProjType() {
        return projType;
    }


    public String getProj_type_name() {
        return proj_type_name;
    }


    public String getpFuncId() {
        return pFuncId;
    }
}
