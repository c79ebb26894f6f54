/*
 * Parsed page of red-packet winners: Gson fills Data from the "data" key with the page count, the
 * total count and the Winner list. total_page and total_count describe the whole result, while
 * winners holds only the entries of this page.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of winners of a red-packet bonus.
 */
public class BonusWinnerListData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("winners")
        private List<Winner> winners;

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_count() {
            return total_count;
        }

        public List<Winner> getWinners() {
            return winners;
        }
    }

    public static class Winner implements Serializable {
        @SerializedName("seq")
        private int seq;
        /**
         * amount is a float, so a value such as 0.1 is held only approximately; format it for
         * display rather than comparing it for equality.
         */
        @SerializedName("amount")
        private float amount;
        /**
         * status and create_time stay as the raw strings from the service; this class does no
         * parsing of them.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("create_time")
        private String create_time;
        @SerializedName("rspd_url")
        private String rspd_url;

        public int getSeq() {
            return seq;
        }

        public float getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRspd_url() {
            return rspd_url;
        }
    }
}
