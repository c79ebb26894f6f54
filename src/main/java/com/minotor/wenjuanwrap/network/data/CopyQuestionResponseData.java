/*
 * Parsed answer to copying a question; the copy's id is at getData().getQuestion_id(), with
 * getData() null when the response carried no "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to copying a question: the id of the copy.
 */
public class CopyQuestionResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("question_id")
        private String question_id;

        public String getQuestion_id() {
            return question_id;
        }
    }
}
