/*
 * Gson maps this answer, whose data.success flag reports the outcome; getData returns null when
 * "data" is absent, and an absent success reads as false.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Plain success answer.
 */
public class SimpleResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("success")
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
