/*
 * Gson parses a paged template-search response whose "data" object holds the page count, the total
 * and a list of TemplateBean. The overrides of BaseSearchResultResponseData pass straight through
 * to that nested Data, so callers can page through results without knowing the JSON layout.
 * ResultBean maps a single search hit, and reading it yields its parsed fields only.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class SearchResultResponseData extends BaseSearchResultResponseData<TemplateBean> {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * This and the other two overrides read from data without a null check, so a response parsed
     * without a "data" object throws NullPointerException here.
     */
    @Override
    public int getTotal_page() {
        return data.getTotal_page();
    }

    @Override
    public List<TemplateBean> getResultData() {
        return data.getResultData();
    }

    @Override
    public int getTotal() {
        return data.getTotal();
    }

    public static class Data{
        @SerializedName("total_page")
        private int total_page;
        /**
         * The list arrives under the JSON key "projectlib_list", so the field name differs from
         * the wire name.
         */
        @SerializedName("projectlib_list")
        private List<TemplateBean> resultData;
        @SerializedName("total")
        private int total;
        /**
         * Without an annotation Gson reads this from the key "total_count". It is a long, unlike
         * the int total, and it is the only Data field with a setter.
         */
        private long total_count;

        public int getTotal_page() {
            return total_page;
        }

        public List<TemplateBean> getResultData() {
            return resultData;
        }

        public int getTotal() {
            return total;
        }

        public long getTotal_count() {
            return total_count;
        }

        public void setTotal_count(long total_count) {
            this.total_count = total_count;
        }
    }

    public static class ResultBean {
        @SerializedName("id")
        private String id;
        /**
         * The JSON key "title" fills a field with a different name, so code that builds JSON from
         * this class by hand has to use "title".
         */
        @SerializedName("title")
        private String title_as_txt;
        @SerializedName("project_id")
        private String project_id;
        @SerializedName("ref_count")
        private int ref_count;
        @SerializedName("question_count")
        private int question_count;
        @SerializedName("p_type")
        private String p_type;
        /**
         * With no annotation, scene is read from the key "scene"; if the key is missing it stays
         * null.
         */
        private String scene;


        public int getQuestion_count() {
            return question_count;
        }

        public int getRef_count() {
            return ref_count;
        }

        public String getTitle_as_txt() {
            return title_as_txt;
        }

        public String getId() {
            return id;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getP_type() {
            return p_type;
        }

        public String getScene() {
            return scene;
        }
    }
}
