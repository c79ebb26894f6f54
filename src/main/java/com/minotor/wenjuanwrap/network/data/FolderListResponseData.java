/*
 * Parsed list of the user's project folders; Data holds the Folder list from the data_list key,
 * and each Folder combines the service id and name with a select flag the app sets while a folder
 * is picked.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The user's project folders.
 */
public class FolderListResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("data_list")
        private List<Folder> data_list;

        public List<Folder> getData_list() {
            return data_list;
        }
    }

    /**
     * A folder. The entry without _id stands for the top level; select is the picker state.
     */
    public static class Folder implements Serializable {
        /**
         * _id shares its type with ProjectResponseData, and since the top-level entry has none,
         * get_id() must be null-checked before use.
         */
        @SerializedName("_id")
        private ProjectResponseData._id _id;
        /**
         * The JSON key is name but the field and accessors use folder_name; setFolder_name changes
         * the name on the held instance.
         */
        @SerializedName("name")
        private String folder_name;
        private boolean select;

        public ProjectResponseData._id get_id() {
            return _id;
        }

        public String getFolder_name() {
            return folder_name;
        }

        public void setFolder_name(String folder_name) {
            this.folder_name = folder_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
