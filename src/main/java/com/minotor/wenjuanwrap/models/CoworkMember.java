/*
 * Gson model of one collaborator, with fields filled from the JSON keys named in SerializedName.
 * It is Serializable, and its roles are CoworkRole objects, which are Serializable too.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A collaborator of a project or folder. type: "1" creator, "2" invited by link, "3" member.
 */
public class CoworkMember implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Kept as a String, so compare it with "1", "2" or "3" and not with numbers.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("username")
    private String username;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("portrait")
    private String portrait;
    /**
     * Gson leaves this null when the JSON has no roles key, so callers must check for null before
     * iterating.
     */
    @SerializedName("roles")
    private List<CoworkRole> roles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this member.
     */
    public List<CoworkRole> getRoles() {
        return roles;
    }

    public void setRoles(List<CoworkRole> roles) {
        this.roles = roles;
    }
}
