package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Extra information of a template: whether the user collected it and its share link.
 */
public class ModelExtraInfoResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("is_collected")
        private boolean collected;
        @SerializedName("share_url")
        private String share_url;

        public boolean isCollected() {
            return collected;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
