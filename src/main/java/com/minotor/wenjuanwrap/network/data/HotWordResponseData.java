/*
 * Supplies words from "data.word_list" and fulfils getWord_list declared by
 * BaseHotWordResponseData.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWordResponseData extends BaseHotWordResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Returns null, not an empty list, when "data" is missing, so callers using the base type must
     * handle null.
     */
    @Override
    public List<String> getWord_list() {
        return data == null ? null : data.getWord_list();
    }

    public static class Data {
        @SerializedName("word_list")
        private List<String> word_list;

        public List<String> getWord_list() {
            return word_list;
        }
    }
}
