/*
 * Holds one question parsed from JSON, with snake_case keys from the annotations filling
 * camel-case fields. It is Serializable and has only getters, so its values come solely from
 * parsing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AIResultQuestion implements Serializable {

    @SerializedName("question_content")
    private String questionContent;
    @SerializedName("question_id")
    private int questionId;

    @SerializedName("question_type")
    private String questionType;
    /**
     * The JSON key is "options" while the field and getter say optionList; an absent key leaves it
     * null.
     */
    @SerializedName("options")
    private List<String> optionList;

    public String getQuestionContent() {
        return questionContent;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public List<String> getOptionList() {
        return optionList;
    }
}
