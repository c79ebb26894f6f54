/*
 * Reads a scene's detail response and exposes only its tab list, unwrapping the nested "data"
 * object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneDetailResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    /**
     * Returns null both when "data" is missing and when it lacks tab_list, so callers see one null
     * case.
     */
    public List<SceneTab> getSceneTabList() {
        if (data == null) {
            return null;
        }

        return data.getSceneTabList();
    }

    class Data {
        @SerializedName("tab_list")
        private List<SceneTab> sceneTabList;

        public List<SceneTab> getSceneTabList() {
            return sceneTabList;
        }

        public void setSceneTabList(List<SceneTab> sceneTabList) {
            this.sceneTabList = sceneTabList;
        }
    }
}
