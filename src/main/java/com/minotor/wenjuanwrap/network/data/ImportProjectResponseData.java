package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to starting a project import; the fingerprint is polled afterwards.
 */
public class ImportProjectResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("fingerprint")
        private String fingerprint;

        public String getFingerprint() {
            return fingerprint;
        }
    }
}
