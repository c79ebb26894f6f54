/*
 * Gson maps this answer, which gives a project copy's state as the string data.copy_status; no
 * status values are defined here, and a missing status reads as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * State of a project copy in progress.
 */
public class QueryCopyProjectResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("copy_status")
        private String copyStatus;

        public String getCopyStatus() {
            return copyStatus;
        }
    }
}
