/*
 * Supplies hot-word strings by unwrapping the JSON "data" object, whose "results" array becomes
 * word_list. getWord_list returns null when "data" is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleHotWordResponseData extends BaseHotWordResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public List<String> getWord_list() {
        return data == null ? null : data.getWord_list();
    }

    public static class Data {
        /**
         * The JSON key here is "results", not word_list.
         */
        @SerializedName("results")
        private List<String> word_list;

        public List<String> getWord_list() {
            return word_list;
        }
    }
}
