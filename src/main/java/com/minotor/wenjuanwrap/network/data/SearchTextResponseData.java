/*
 * Gson maps this answer, which puts the search box's default keyword and the template count under
 * data. A missing keyword reads as null and a missing count as 0, so a zero count cannot be told
 * apart from an absent one.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Placeholder keyword of the template search and the number of templates.
 */
public class SearchTextResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("default_keyword")
        private String default_keyword;
        @SerializedName("template_count")
        private int templateCount;

        public String getDefault_keyword() {
            return default_keyword;
        }

        public int getTemplateCount() {
            return templateCount;
        }
    }
}
