/*
 * Reads the result of exchanging a code: the "data" object holds a single "title" string, returned
 * by Data.getTitle.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class ExchangeCodeResponseData extends ResponseData {

    //{"title":"xxx"}

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
