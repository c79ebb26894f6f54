/*
 * Describes the current team space: logo, admin flag, enterprise id and name, and space type, each
 * read from its snake_case JSON key.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * 当前团队信息
 */

public class CurrentSpaceData {

    @SerializedName("logo")
    private String logo;

    /**
     * Kept as the raw int from "is_admin"; isAdmin turns it into a boolean.
     */
    @SerializedName("is_admin")
    private int admin;

    @SerializedName("ent_id")
    private String entId;

    @SerializedName("ent_name")
    private String entName;

    @SerializedName("space_type")
    private String spaceType;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * True only for exactly 1: a value of 2, 0 or an absent key (which gives 0) all return false.
     */
    public boolean isAdmin() {
        return admin == 1;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public String getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }
}
