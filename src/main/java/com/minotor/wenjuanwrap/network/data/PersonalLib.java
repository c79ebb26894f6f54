/*
 * Gson maps one library template from keys such as project_id and question_count. Every field
 * except sceneNameEn is read-only after parsing. Numbers absent from the JSON read as 0 and
 * strings as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A template in the user's own library.
 */
public class PersonalLib implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("project_id")
    private String projectId;
    @SerializedName("title")
    private String title;
    @SerializedName("scene")
    private int scene;
    @SerializedName("scene_name_en")
    private String sceneNameEn;
    @SerializedName("question_count")
    private int questionCount;
    /**
     * A display string used as sent; nothing in this class derives it from created.
     */
    @SerializedName("time_diff_display")
    private String timeDiffDisplay;
    @SerializedName("created")
    private String created;

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }

    public int getScene() {
        return scene;
    }

    public String getSceneNameEn() {
        return sceneNameEn;
    }

    /**
     * The only setter, so a caller can replace the English scene name after parsing.
     */
    public void setSceneNameEn(String sceneNameEn) {
        this.sceneNameEn = sceneNameEn;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getTimeDiffDisplay() {
        return timeDiffDisplay;
    }

    public String getCreated() {
        return created;
    }
}
