/*
 * Parsed answer to importing a document; getData().getContent() returns the text the service read
 * out of it as one string, null when missing, and getData() is null without a "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Text read from an imported document.
 */
public class ImportWordResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
