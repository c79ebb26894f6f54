/*
 * Reads the answer to a cover image upload: the other fields come from ResponseData, and the
 * uploaded image's url sits under data.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to uploading a cover image.
 */
public class UploadCoverResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    /**
     * Null when the answer carries no data object.
     */
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
