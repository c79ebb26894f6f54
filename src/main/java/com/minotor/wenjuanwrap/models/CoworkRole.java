package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A collaboration role (e.g. editor, report maintainer). A disabled role is shown but can not be picked.
 */
public class CoworkRole implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("is_enabled")
    private boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
