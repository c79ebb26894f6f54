/*
 * Holds a scene type, a type string and one project list entry in a single mutable bean, read and
 * written through plain getters and setters; nothing here ties the scene type to the entry's own
 * scene type.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;

public class NotifyData {

    private String scene_type;

    private ProjectListResponseData.ResultBean resultBean;

    private String type;

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public ProjectListResponseData.ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ProjectListResponseData.ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
