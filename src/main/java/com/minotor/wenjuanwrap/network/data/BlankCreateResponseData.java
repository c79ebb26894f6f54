/*
 * Parsed answer to creating a blank project; the new id sits at data.project_id, and getData
 * returns null when the answer had no "data" object, so callers check it first.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to creating a blank project: the new project id.
 */
public class BlankCreateResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("project_id")
        private String project_id;

        public String getProject_id() {
            return project_id;
        }
    }
}
