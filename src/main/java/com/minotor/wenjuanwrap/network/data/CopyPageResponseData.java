/*
 * Parsed answer to copying a page; the copy's id is at getData().getPage_id(), with getData() null
 * when the response carried no "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to copying a page: the id of the copy.
 */
public class CopyPageResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("page_id")
        private String page_id;

        public String getPage_id() {
            return page_id;
        }
    }
}
