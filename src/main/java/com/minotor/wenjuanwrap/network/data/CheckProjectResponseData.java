/*
 * Reports a project's state as five ints parsed from the JSON "data" object: can_edit, two
 * response counts, need_archive and a status code.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CheckProjectResponseData extends ResponseData  {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * can_edit and need_archive are ints, not booleans, so callers compare them as numbers. Any
     * missing key leaves the field at 0.
     */
    public static class Data {

        @SerializedName("can_edit")
        private int can_edit;
        @SerializedName("rspd_count")
        private int rspd_count;
        @SerializedName("need_archive")
        private int need_archive;
        /**
         * status and total_rspd_count carry no annotation and bind to the JSON keys with the same
         * names.
         */
        private int status;
        private int total_rspd_count;

        public int getCan_edit() {
            return can_edit;
        }

        public void setCan_edit(int can_edit) {
            this.can_edit = can_edit;
        }

        public int getRspd_count() {
            return rspd_count;
        }

        public void setRspd_count(int rspd_count) {
            this.rspd_count = rspd_count;
        }

        public int getNeed_archive() {
            return need_archive;
        }

        public void setNeed_archive(int need_archive) {
            this.need_archive = need_archive;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotal_rspd_count() {
            return total_rspd_count;
        }

        public void setTotal_rspd_count(int total_rspd_count) {
            this.total_rspd_count = total_rspd_count;
        }
    }
}
