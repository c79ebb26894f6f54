/*
 * Gson maps this answer, whose data.uptoken holds the upload token string; getData and getUptoken
 * return null when the answer lacks them.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Upload token for the file store.
 */
public class QnTokenResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("uptoken")
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }
    }
}
