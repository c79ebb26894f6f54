/*
 * A single search-suggestion entry that Gson builds from one JSON object; the annotations map
 * snake_case keys such as project_id and is_hot onto camelCase fields.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A template suggested while typing a search.
 */
public class AssociateTemplate implements Serializable {
    @SerializedName("oid")
    private String oid;
    @SerializedName("project_id")
    private String projectId;
    @SerializedName("title")
    private String title;
    @SerializedName("scene_type")
    private String sceneType;
    /**
     * The key p_func_id maps to pFuncId, whose getter is spelled getpFuncId.
     */
    @SerializedName("p_func_id")
    private String pFuncId;
    /**
     * refCount reads 0 and the two flags read false when their keys are absent, since Gson leaves
     * primitives at their Java defaults.
     */
    @SerializedName("ref_count")
    private int refCount;
    @SerializedName("is_hot")
    private boolean hot;
    @SerializedName("is_official")
    private boolean official;

    public String getOid() {
        return oid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getpFuncId() {
        return pFuncId;
    }

    public int getRefCount() {
        return refCount;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isOfficial() {
        return official;
    }
}
