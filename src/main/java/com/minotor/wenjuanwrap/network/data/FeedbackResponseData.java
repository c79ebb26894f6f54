/*
 * Parsed answer to sending feedback; getData().getMsg() gives the service's message text, null
 * when the msg key is missing, and getData() itself is null without a "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to sending feedback: the message to show.
 */
public class FeedbackResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("msg")
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
