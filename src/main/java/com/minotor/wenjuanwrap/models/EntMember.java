/*
 * Read-only Gson model: it has no setters, so values come only from parsed JSON, and any key
 * missing from the JSON leaves its field null.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member of the user's enterprise account.
 */
public class EntMember implements Serializable {
    @SerializedName("oid")
    private String oid;
    @SerializedName("username")
    private String username;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("portrait")
    private String portrait;

    public String getOid() {
        return oid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }
}
