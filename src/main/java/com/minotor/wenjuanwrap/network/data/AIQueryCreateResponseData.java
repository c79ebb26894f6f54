/*
 * Gson fills data from the poll answer's data object; callers read status first, then result or
 * message.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Poll answer for an AI-generated project: status 1 finished (result set), 0 still generating, else failed with message.
 */
public class AIQueryCreateResponseData extends ResponseData {
    /**
     * Null when the answer has no data object.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("status")
        private int status;
        @SerializedName("result")
        private AIQueryResult result;
        @SerializedName("message")
        private String message;

        /**
         * This is a primitive int, so an answer without status reads as 0, the same as still
         * generating.
         */
        public int getStatus() {
            return status;
        }

        public AIQueryResult getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }
    }
}
