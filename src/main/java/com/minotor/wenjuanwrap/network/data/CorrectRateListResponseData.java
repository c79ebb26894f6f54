/*
 * Parsed page of per-question correct rates for a test: Data carries total_page and the
 * Question_info list of this page. Each Question_info mixes service fields with app_index, which
 * the app fills through setApp_index after parsing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of per-question correct rates of a test.
 */
public class CorrectRateListResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("total_page")
        private int total_page;
        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList and callers get that
         * concrete type without copying.
         */
        @SerializedName("question_infos")
        private ArrayList<Question_info> question_infos;

        public int getTotal_page() {
            return total_page;
        }

        public ArrayList<Question_info> getQuestion_infos() {
            return question_infos;
        }
    }

    /**
     * rate is a percentage as text, "-1" when not applicable. app_index is the displayed number, set by
     * the app (-1 when the question is shown without number).
     */
    public static class Question_info implements Serializable {
        @SerializedName("qid")
        private String qid;
        @SerializedName("question_cid")
        private String question_cid;
        @SerializedName("title")
        private String title;
        /**
         * show_seq is kept as the service's string, not a number.
         */
        @SerializedName("show_seq")
        private String show_seq;
        /**
         * Check for "-1" before treating rate as a number; parsing "-1" as a percentage would show
         * a negative rate.
         */
        @SerializedName("rate")
        private String rate;
        /**
         * As an int it reads 0 on a fresh instance before setApp_index runs.
         */
        private int app_index;

        public String getQid() {
            return qid;
        }

        public String getQuestion_cid() {
            return question_cid;
        }

        public String getTitle() {
            return title;
        }

        public String getShow_seq() {
            return show_seq;
        }

        public String getRate() {
            return rate;
        }

        public int getApp_index() {
            return app_index;
        }

        public void setApp_index(int app_index) {
            this.app_index = app_index;
        }
    }
}
