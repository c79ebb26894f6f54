package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to posting an AI import. The fingerprint is polled afterwards through queryAIImport.
 */
public class AIImportResponseData extends ResponseData {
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
