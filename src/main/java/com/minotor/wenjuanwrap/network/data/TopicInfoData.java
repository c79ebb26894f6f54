/*
 * Gson maps this answer, whose "data" object gives a topic page's title and description; getData
 * returns null when "data" is absent, and absent strings read as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Title and share text of a topic page.
 */
public class TopicInfoData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
