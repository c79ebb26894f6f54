/*
 * Gson maps this answer, which holds library templates as PersonalLib items in data.lib_list, with
 * total_count as a separate server number; nothing here ties total_count to the size of lib_list.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own template library.
 */
public class PersonalLibResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("lib_list")
        private List<PersonalLib> libList;

        public int getTotalCount() {
            return totalCount;
        }

        public List<PersonalLib> getLibList() {
            return libList;
        }
    }
}
