package com.minotor.wenjuanwrap.ui.template.helper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An option of a question imported from an AI-generated project.
 */
public class AIImportOption implements Serializable {

    @SerializedName("title")
    private String title;

    public AIImportOption(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
