package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * Status of a project (e.g. 1-3 collecting or paused, 100 under audit).
 */
public class GetProjectStatusResponseData extends ResponseData {
    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
