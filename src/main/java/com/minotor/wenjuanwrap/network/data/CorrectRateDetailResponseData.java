/*
 * Holds one page of per-question accuracy results. page and page_count are read from the top level
 * of the response, beside the inherited ResponseData fields, and the "data" array gives one Data
 * per question. Each Data carries an accuracy string, a response count, two question ids, options
 * and custom attributes typed by ProjectResponseData classes, a per-option accuracy map and two
 * nested tables.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CorrectRateDetailResponseData extends ResponseData {

    /**
     * These are top-level JSON keys, not inside "data"; both stay 0 when missing.
     */
    private int page;
    private int page_count;
    private List<Data> data;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * accuracy is kept as text, not a number, so callers convert it before computing with it.
         */
        private String accuracy;
        private String cid;
        private String prev_qid;
        private String raw_title;
        private String next_qid;
        /**
         * rspd_count is a long rather than an int, so counts above 2,147,483,647 still parse.
         */
        private long rspd_count;

        private List<ProjectResponseData.Option_list> option_list;

        /**
         * The JSON key is question_type_num, while the field and accessors say question_type; a
         * missing key reads 0.
         */
        @SerializedName("question_type_num")
        private int question_type;
        /**
         * Declared as a HashMap, so Gson fills a HashMap directly. Each entry maps one string key
         * to one string value, and the map is null when the key is absent.
         */
        private HashMap<String, String> option_accuracy;

        private ProjectResponseData.Custom_attr3 custom_attr;

        /**
         * Three levels of string arrays; for example, [[["a","b"],["c"]]] parses into one outer
         * list holding one list of two inner lists.
         */
        private List<List<List<String>>> base_data;

        /**
         * A list of lists of string-to-string maps; for example, [[{"k":"v"}]] gives one row
         * holding one map.
         */
        private List<List<HashMap<String,String>>> open_data;

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getPrev_qid() {
            return prev_qid;
        }

        public void setPrev_qid(String prev_qid) {
            this.prev_qid = prev_qid;
        }

        public String getRaw_title() {
            return raw_title;
        }

        public void setRaw_title(String raw_title) {
            this.raw_title = raw_title;
        }

        public String getNext_qid() {
            return next_qid;
        }

        public void setNext_qid(String next_qid) {
            this.next_qid = next_qid;
        }

        public long getRspd_count() {
            return rspd_count;
        }

        public void setRspd_count(long rspd_count) {
            this.rspd_count = rspd_count;
        }

        public List<ProjectResponseData.Option_list> getOption_list() {
            return option_list;
        }

        public void setOption_list(List<ProjectResponseData.Option_list> option_list) {
            this.option_list = option_list;
        }

        public int getQuestion_type() {
            return question_type;
        }

        public void setQuestion_type(int question_type) {
            this.question_type = question_type;
        }

        public List<List<List<String>>> getBase_data() {
            return base_data;
        }

        public void setBase_data(List<List<List<String>>> base_data) {
            this.base_data = base_data;
        }

        public HashMap<String, String> getOption_accuracy() {
            return option_accuracy;
        }

        public void setOption_accuracy(HashMap<String, String> option_accuracy) {
            this.option_accuracy = option_accuracy;
        }

        public ProjectResponseData.Custom_attr3 getCustom_attr() {
            return custom_attr;
        }

        public void setCustom_attr(ProjectResponseData.Custom_attr3 custom_attr) {
            this.custom_attr = custom_attr;
        }

        public List<List<HashMap<String, String>>> getOpen_data() {
            return open_data;
        }

        public void setOpen_data(List<List<HashMap<String, String>>> open_data) {
            this.open_data = open_data;
        }
    }
}
