/*
 * Gson maps this answer, which lists library questions in data.questions. Each Question carries
 * its id, category, type code and type text, and its options typed as
 * ProjectResponseData.Option_list, so option parsing is shared with that class. The selected flag
 * has no mapped key; it holds the picker's choice and starts false.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Questions of the question library.
 */
public class QLibReponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("questions")
        private List<Question> questions;

        public List<Question> getQuestions() {
            return questions;
        }
    }

    /**
     * A library question; selected is the picker state.
     */
    public static class Question implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("category_id")
        private String category_id;
        @SerializedName("title")
        private String title;
        @SerializedName("question_type")
        private int question_type;
        @SerializedName("question_type_desc")
        private String question_type_desc;
        @SerializedName("option_list")
        private List<ProjectResponseData.Option_list> option_list;
        /**
         * Has no SerializedName, so parsing leaves it false unless the JSON has a key literally
         * named selected; setSelected changes it on the parsed object itself.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Numeric type code, with its readable text in question_type_desc; a missing code reads as
         * 0.
         */
        public int getQuestion_type() {
            return question_type;
        }

        public String getQuestion_type_desc() {
            return question_type_desc;
        }

        public List<ProjectResponseData.Option_list> getOption_list() {
            return option_list;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
