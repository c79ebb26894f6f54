package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A template scene, type or industry to filter by. selected and isDefault ("all" entry) are kept by the app.
 */
public class SelectedModelTypeBean implements Serializable {
    @SerializedName("oid")
    private String oid;
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;
    @SerializedName("scene")
    private int sceneNumber;
    private boolean selected;
    private boolean isDefault;

    public SelectedModelTypeBean() {
    }

    /**
     * An entry that filters nothing, shown with the given title.
     */
    public SelectedModelTypeBean(String title) {
        this.title = title;
        this.name = title;
    }

    public String getOid() {
        return oid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
