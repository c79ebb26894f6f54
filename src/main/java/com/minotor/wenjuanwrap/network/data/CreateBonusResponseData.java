/*
 * Parsed answer to creating a red-packet bonus; getData().getStatus() returns the numeric status
 * code, which is 0 when the key is absent, and getData() is null without a "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to creating a red-packet bonus: the bonus status.
 */
public class CreateBonusResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
