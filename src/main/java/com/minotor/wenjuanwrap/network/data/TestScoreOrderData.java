/*
 * Gson maps this answer, which holds one page of a test's score ranking. It carries the summary
 * scores as floats, the project title, the paging totals (total_page, total_count) and the page's
 * rows as OrderBean items. Every field is read-only after parsing; absent numbers read as 0 and
 * absent objects or lists as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the score ranking of a test.
 */
public class TestScoreOrderData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("max_score")
        private float max_score;
        @SerializedName("min_score")
        private float min_score;
        @SerializedName("average_score")
        private float average_score;
        @SerializedName("project")
        private Project project;
        /**
         * Totals for the whole ranking; data_list holds only the rows of the current page.
         */
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("data_list")
        private List<OrderBean> data_list;

        public float getMax_score() {
            return max_score;
        }

        public float getMin_score() {
            return min_score;
        }

        public float getAverage_score() {
            return average_score;
        }

        public Project getProject() {
            return project;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_count() {
            return total_count;
        }

        public List<OrderBean> getData_list() {
            return data_list;
        }

        /**
         * Nested only to carry the project's title from data.project.
         */
        public static class Project implements Serializable {
            @SerializedName("title")
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * One row: the rank in order and the name, with score and time as strings exactly as sent,
     * unlike the float summary scores in Data.
     */
    public static class OrderBean implements Serializable {
        @SerializedName("order")
        private int order;
        @SerializedName("name")
        private String name;
        @SerializedName("score")
        private String score;
        @SerializedName("time")
        private String time;

        public int getOrder() {
            return order;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }
    }
}
