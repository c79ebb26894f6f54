/*
 * Gson maps this answer, which gives the sort choices (sort_info) and the question titles
 * (question_title_list) for setting up a ranking list. SortInfo, DuplicateTypeInfo and RankListDta
 * each implement showInWheelAdapter by returning their title from getContent. Any of them can
 * therefore fill the same picker and show its title, while type_key or the ids identify the
 * choice. DuplicateTypeInfo is not part of the parsed answer; its constructor lets the app build
 * entries itself.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * What a ranking list can be sorted by and which questions it can show.
 */
public class RankListBasicResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("sort_info")
        private List<SortInfo> sort_info;
        @SerializedName("question_title_list")
        private List<RankListDta> question_title_list;

        public List<SortInfo> getSort_info() {
            return sort_info;
        }

        public List<RankListDta> getQuestion_title_list() {
            return question_title_list;
        }
    }

    /**
     * One sort choice: type_key identifies it and title is what is shown.
     */
    public static class SortInfo implements Serializable, showInWheelAdapter {
        @SerializedName("type_key")
        private String type_key;
        @SerializedName("title")
        private String title;

        /**
         * Returns title, the same value as getTitle.
         */
        @Override
        public String getContent() {
            return title;
        }

        public String getType_key() {
            return type_key;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * How repeated answers are handled: "no", "last" or "score".
     */
    public static class DuplicateTypeInfo implements Serializable, showInWheelAdapter {
        @SerializedName("type_key")
        private String type_key;
        @SerializedName("title")
        private String title;

        /**
         * The only constructor, taking the key and its shown title, so entries are made in code
         * rather than parsed.
         */
        public DuplicateTypeInfo(String type_key, String title) {
            this.type_key = type_key;
            this.title = title;
        }

        @Override
        public String getContent() {
            return title;
        }

        public String getType_key() {
            return type_key;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A question (or one of its options) a ranking list can show.
     */
    public static class RankListDta implements Serializable, showInWheelAdapter {
        /**
         * Identifies the question; option_id is filled when the entry stands for a single option
         * of that question.
         */
        @SerializedName("question_id")
        private String question_id;
        @SerializedName("option_id")
        private String option_id;
        @SerializedName("title")
        private String title;

        @Override
        public String getContent() {
            return title;
        }

        public String getQuestion_id() {
            return question_id;
        }

        /**
         * The three setters let a caller change the ids and title after parsing; getContent then
         * returns the new title.
         */
        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
