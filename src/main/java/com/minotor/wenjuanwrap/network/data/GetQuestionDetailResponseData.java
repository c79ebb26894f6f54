/*
 * Parses the "data" payload into ProjectResponseData.Question_list, so a question detail uses the
 * same type ProjectResponseData uses for its questions.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class GetQuestionDetailResponseData extends ResponseData {

    @SerializedName("data")
    private ProjectResponseData.Question_list data;

    public ProjectResponseData.Question_list getData() {
        return data;
    }

    public void setData(ProjectResponseData.Question_list data) {
        this.data = data;
    }

}
