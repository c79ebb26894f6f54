/*
 * Represents one folder collaborator: a collaboration id, a creator flag, the nested user read
 * from "ent_user" and that member's roles read from "roles". Because it implements Serializable,
 * the nested field values must be serializable too for Java serialization of the object to
 * succeed.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.CoworkRole;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹协作成员信息
 */

public class FolderCoworkMember implements Serializable {
    private String collaboration_id;
    private boolean creator;

    @SerializedName("ent_user")
    private FolderCoworkUser entUser;

    @SerializedName("roles")
    private List<CoworkRole> roleList;


    public String getCollaboration_id() {
        return collaboration_id;
    }

    public boolean isCreator() {
        return creator;
    }

    public List<CoworkRole> getRoleList() {
        return roleList;
    }

    public FolderCoworkUser getEntUser() {
        return entUser;
    }
}
