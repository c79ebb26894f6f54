package com.minotor.wenjuanwrap.ui.template.helper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A project built from an AI result, sent as project_json to the import service: project type and
 * function id of the scene, title, welcome text and questions.
 */
public class AIImportProject implements Serializable {

    @SerializedName("p_type")
    private int p_type;

    @SerializedName("type_id")
    private String type_id;

    @SerializedName("title")
    private String title;

    @SerializedName("welcome")
    private String welcome;

    @SerializedName("question_list")
    private List<AIImportQuestion> question_list;

    public void setP_type(int p_type) {
        this.p_type = p_type;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setQuestion_list(List<AIImportQuestion> question_list) {
        this.question_list = question_list;
    }
}
