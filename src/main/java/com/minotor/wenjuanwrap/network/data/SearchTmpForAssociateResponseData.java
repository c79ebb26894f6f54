/*
 * Maps a reply whose "data" object carries "lib_list", a list of AssociateTemplate, and "total",
 * an int that stays 0 when the key is absent; both are read through getData().
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTmpForAssociateResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("lib_list")
        private List<AssociateTemplate> libList;
        /**
         * total is parsed on its own and is never checked against libList.size().
         */
        @SerializedName("total")
        private int total;

        public List<AssociateTemplate> getLibList() {
            return libList;
        }

        public void setLibList(List<AssociateTemplate> libList) {
            this.libList = libList;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
