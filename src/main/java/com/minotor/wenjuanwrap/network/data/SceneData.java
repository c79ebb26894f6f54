package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A project scene (survey, test, vote, form, ...): names, icon, the scene number and the project type
 * and function id a new project of this scene is created with.
 */
public class SceneData implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("name_short")
    private String nameShort;
    @SerializedName("name_en")
    private String nameEn;
    @SerializedName("scene_type")
    private int sceneType;
    @SerializedName("mobile_icon")
    private String mobileIcon;
    @SerializedName("p_func_id")
    private String pFuncId;
    @SerializedName("p_type")
    private String pType;

    /**
     * The project type as a number; 0 when it is missing or not a number.
     */
    public int getPTypeValue() {
        try {
            return pType == null ? 0 : Integer.parseInt(pType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() {
        return name;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public String getpFuncId() {
        return pFuncId;
    }

    public String getpType() {
        return pType;
    }
}
