/*
 * Reads a scene list response and exposes only the list found under data.scene_list.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneListResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    /**
     * A missing "data" object or a missing scene_list both give null instead of an empty list.
     */
    public List<SceneData> getSceneList() {
        if (data == null) {
            return null;
        }

        return data.getSceneList();
    }

    class Data {
        @SerializedName("scene_list")
        private List<SceneData> sceneList;

        public List<SceneData> getSceneList() {
            return sceneList;
        }

        public void setSceneList(List<SceneData> sceneList) {
            this.sceneList = sceneList;
        }
    }
}
