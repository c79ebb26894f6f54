/*
 * Gson maps one tab of a scene page: a tab name and title, plus the tab's templates read from the
 * JSON key lib_list into templateList as SceneTemplate items; a missing list reads as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of a scene page with its templates.
 */
public class SceneTab implements Serializable {
    @SerializedName("tab_name")
    private String tabName;
    @SerializedName("tab_title")
    private String tabTitle;
    @SerializedName("lib_list")
    private List<SceneTemplate> templateList;

    public String getTabName() {
        return tabName;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public List<SceneTemplate> getTemplateList() {
        return templateList;
    }
}
