/*
 * Creator of a project as nested in list entries; oid and nickname stay raw strings that are null
 * when their keys are missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Creator of a project in the project list.
 */
public class Creator implements Serializable {
    @SerializedName("oid")
    private String oid;
    @SerializedName("nickname")
    private String nickname;

    public String getOid() {
        return oid;
    }

    public String getNickname() {
        return nickname;
    }
}
