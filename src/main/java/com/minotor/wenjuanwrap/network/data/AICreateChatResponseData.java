package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to the AI chat creation. The result id is polled afterwards through queryAICreateResult.
 */
public class AICreateChatResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("result_id")
        private String resultId;
        @SerializedName("valid_action")
        private boolean validAction;

        public String getResultId() {
            return resultId;
        }

        public boolean isValidAction() {
            return validAction;
        }
    }
}
