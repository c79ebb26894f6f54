/*
 * Gson maps this answer, which holds one result query's setting as a TestQueryDetailBean under
 * "data". Every field of the bean has a setter, so a screen can load it and change the title,
 * times, access code and the four lists on the parsed object. QueryCondition implements
 * showInWheelAdapter, so conditions can be picked from a list that shows their titles. QueryResult
 * and PrivacyProtect each carry an is_displayed integer that setIs_displayed changes in place.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Setting of one result query of a test.
 */
public class TestQueryDetailData extends ResponseData {
    @SerializedName("data")
    private TestQueryDetailBean data;

    /**
     * Returns the bean itself, not a copy, so setter calls on it change this answer.
     */
    public TestQueryDetailBean getData() {
        return data;
    }

    /**
     * query_condition: questions that can be asked for; query_options: those picked; query_result: what the
     * result page shows; privacy_protect: personal data shown masked or not.
     */
    public static class TestQueryDetailBean implements Serializable {
        @SerializedName("title")
        private String title;
        /**
         * Read from the JSON key description but exposed as content through getContent and
         * setContent.
         */
        @SerializedName("description")
        private String content;
        /**
         * query_type and access_type are numeric codes whose meanings are not defined here; absent
         * ones read as 0.
         */
        @SerializedName("query_type")
        private int query_type;
        @SerializedName("access_type")
        private int access_type;
        /**
         * Kept as a string as sent; null when absent.
         */
        @SerializedName("access_code")
        private String access_code;
        /**
         * An integer duration with no unit stated here; 0 when absent.
         */
        @SerializedName("valid_duration")
        private int valid_duration;
        /**
         * start_time and end_time stay raw strings; this class neither parses nor compares them.
         */
        @SerializedName("start_time")
        private String start_time;
        @SerializedName("end_time")
        private String end_time;
        /**
         * query_condition and query_options share the QueryCondition type, so an item from the
         * offered list can go into the picked list without conversion.
         */
        @SerializedName("query_condition")
        private List<QueryCondition> query_condition;
        @SerializedName("query_options")
        private List<QueryCondition> query_options;
        @SerializedName("query_result")
        private List<QueryResult> query_result;
        @SerializedName("privacy_protect")
        private List<PrivacyProtect> privacy_protect;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getQuery_type() {
            return query_type;
        }

        public void setQuery_type(int query_type) {
            this.query_type = query_type;
        }

        public int getAccess_type() {
            return access_type;
        }

        public void setAccess_type(int access_type) {
            this.access_type = access_type;
        }

        public String getAccess_code() {
            return access_code;
        }

        public void setAccess_code(String access_code) {
            this.access_code = access_code;
        }

        public int getValid_duration() {
            return valid_duration;
        }

        public void setValid_duration(int valid_duration) {
            this.valid_duration = valid_duration;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public List<QueryCondition> getQuery_condition() {
            return query_condition;
        }

        /**
         * Replaces the list reference, so the caller's list becomes this bean's list.
         */
        public void setQuery_condition(List<QueryCondition> query_condition) {
            this.query_condition = query_condition;
        }

        public List<QueryCondition> getQuery_options() {
            return query_options;
        }

        public void setQuery_options(List<QueryCondition> query_options) {
            this.query_options = query_options;
        }

        public List<QueryResult> getQuery_result() {
            return query_result;
        }

        public void setQuery_result(List<QueryResult> query_result) {
            this.query_result = query_result;
        }

        public List<PrivacyProtect> getPrivacy_protect() {
            return privacy_protect;
        }

        public void setPrivacy_protect(List<PrivacyProtect> privacy_protect) {
            this.privacy_protect = privacy_protect;
        }
    }

    /**
     * A question that can be asked for, identified by id; its getContent returns the title for
     * showInWheelAdapter.
     */
    public static class QueryCondition implements Serializable, showInWheelAdapter {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;

        /**
         * Same value as getTitle.
         */
        @Override
        public String getContent() {
            return title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One item of the result page; is_displayed is kept as the server's int rather than a boolean,
     * and setIs_displayed writes the int back.
     */
    public static class QueryResult implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("is_displayed")
        private int is_displayed;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIs_displayed() {
            return is_displayed;
        }

        public void setIs_displayed(int is_displayed) {
            this.is_displayed = is_displayed;
        }
    }

    /**
     * One kind of personal data, named by the p_type string, with its own is_displayed int that
     * setIs_displayed changes in place.
     */
    public static class PrivacyProtect implements Serializable {
        @SerializedName("p_type")
        private String p_type;
        @SerializedName("is_displayed")
        private int is_displayed;

        public String getP_type() {
            return p_type;
        }

        public int getIs_displayed() {
            return is_displayed;
        }

        public void setIs_displayed(int is_displayed) {
            this.is_displayed = is_displayed;
        }
    }
}
