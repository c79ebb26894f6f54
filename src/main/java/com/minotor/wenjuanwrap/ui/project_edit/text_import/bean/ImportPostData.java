/*
 * A plain holder of five strings, json, folderId, pid, pType and pFuncId, each with a getter and
 * setter that do no checks; any field left unset stays null.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.bean;

public class ImportPostData {
    private String json,folderId,pid,pType,pFuncId;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getpFuncId() {
        return pFuncId;
    }

    public void setpFuncId(String pFuncId) {
        this.pFuncId = pFuncId;
    }
}
