/*
 * Holds one topic from JSON: its id, title and domain_suffix, a list of TopicTab entries under
 * "tab_list" and a list of templates under "lib_list". Every field has a getter and a setter, and
 * lists missing from the JSON stay null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class TopicInfo{

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("domain_suffix")
    private String domain_suffix;

    @SerializedName("tab_list")
    private List<TopicTab> tabList;

    /**
     * The JSON key "lib_list" fills defaultLibList, so the accessors carry a "Default" prefix that
     * the wire name lacks.
     */
    @SerializedName("lib_list")
    private List<TemplateBean> defaultLibList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain_suffix() {
        return domain_suffix;
    }

    public void setDomain_suffix(String domain_suffix) {
        this.domain_suffix = domain_suffix;
    }

    public List<TopicTab> getTabList() {
        return tabList;
    }

    public void setTabList(List<TopicTab> tabList) {
        this.tabList = tabList;
    }

    public List<TemplateBean> getDefaultLibList() {
        return defaultLibList;
    }

    public void setDefaultLibList(List<TemplateBean> defaultLibList) {
        this.defaultLibList = defaultLibList;
    }
}
