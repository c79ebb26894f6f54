package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to pushing a project audit: when the audit result is expected.
 */
public class AuditPushResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("timestamp")
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }
    }
}
