package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Poll answer for an AI import. An empty project id means the import has not finished yet.
 */
public class AIQueryImportResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("project_id")
        private String projectId;

        public String getProjectId() {
            return projectId;
        }
    }
}
