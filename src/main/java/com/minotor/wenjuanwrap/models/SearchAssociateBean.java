/*
 * Gson-mapped search suggestion item whose name, domain suffix and word type are read from the
 * JSON keys shown. associateTemplate has no @SerializedName, so Gson binds it only to a key
 * spelled exactly "associateTemplate"; otherwise it is filled through its setter.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.network.data.AssociateTemplate;

import java.io.Serializable;

public class SearchAssociateBean implements Serializable {
    /**
     * These values are compared against wordType; no constant is defined for 2.
     */
    public static final int WORD_TYPE_SEARCH = 1;
    public static final int WORD_TYPE_TEMPLATE = 4;//模板
    public static final int WORD_TYPE_TOPIC = 3;//题目

    //名字
    @SerializedName("name")
    private String name;

    //域名
    @SerializedName("domain_suffix")
    private String domainSuffix;

    /**
     * A missing "word_type" key leaves the int at 0, which matches none of the constants above.
     */
    @SerializedName("word_type")
    private int wordType;

    private AssociateTemplate associateTemplate;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomainSuffix() {
        return domainSuffix;
    }

    public void setDomainSuffix(String domainSuffix) {
        this.domainSuffix = domainSuffix;
    }

    public int getWordType() {
        return wordType;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public AssociateTemplate getAssociateTemplate() {
        return associateTemplate;
    }

    public void setAssociateTemplate(AssociateTemplate associateTemplate) {
        this.associateTemplate = associateTemplate;
    }
}
