/*
 * Holds a user's package details from JSON: a version string, its "version_en" counterpart, and a
 * count taken from "answer_ad_free_left_count".
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class UUPackageInfo {
    @SerializedName("version")
    private String version;

    @SerializedName("version_en")
    private String versionEn;

    /**
     * The count is stored as an int in freeAdCount and reads 0 when the key is absent.
     */
    @SerializedName("answer_ad_free_left_count")
    private int freeAdCount;

    public String getVersion() {
        return version;
    }

    public String getVersionEn() {
        return versionEn;
    }

    public int getFreeAdCount() {
        return freeAdCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionEn(String versionEn) {
        this.versionEn = versionEn;
    }

    public void setFreeAdCount(int freeAdCount) {
        this.freeAdCount = freeAdCount;
    }
}
