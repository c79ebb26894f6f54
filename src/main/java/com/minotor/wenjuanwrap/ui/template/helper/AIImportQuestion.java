/*
 * Holds one question of an AI import project, which Gson writes under the names title,
 * question_type, custom_attr and option_list. Attributes and options can be set as whole
 * collections or added one by one, and the add methods create the collection on first use.
 */
package com.minotor.wenjuanwrap.ui.template.helper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A question of a project imported from an AI result: its title, the question type constant
 * (QUESTION_TYPE_SINGLE, ...), custom attributes such as disp_type, and its options.
 */
public class AIImportQuestion implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("question_type")
    private String questionType;

    @SerializedName("custom_attr")
    private Map<String, Object> customAttr;

    @SerializedName("option_list")
    private List<AIImportOption> optionList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public Map<String, Object> getCustomAttr() {
        return customAttr;
    }

    public void setCustomAttr(Map<String, Object> customAttr) {
        this.customAttr = customAttr;
    }

    public void addCustomAttr(String key, Object value) {
        // A LinkedHashMap keeps the attributes in the order they were added, so the JSON lists
        // them in that order.
        if (customAttr == null) {
            customAttr = new LinkedHashMap<>();
        }
        customAttr.put(key, value);
    }

    public List<AIImportOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<AIImportOption> optionList) {
        this.optionList = optionList;
    }

    public void addOption(String title) {
        // Options keep the order of the addOption calls; a list passed to setOptionList is
        // appended to directly.
        if (optionList == null) {
            optionList = new ArrayList<>();
        }
        optionList.add(new AIImportOption(title));
    }
}
