package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A mini program to share: its id, page path and type (0 release, 1 test, 2 preview).
 */
public class MiniProgram implements Serializable {
    @SerializedName("appid")
    private String appid;
    @SerializedName("path")
    private String path;
    @SerializedName("type")
    private int type;

    public String getAppid() {
        return appid;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
