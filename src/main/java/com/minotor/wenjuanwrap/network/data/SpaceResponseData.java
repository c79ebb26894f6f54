/*
 * Maps the reply's "data" object to one CurrentSpaceData, and the setter lets code swap it after
 * parsing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class SpaceResponseData extends ResponseData{
    @SerializedName("data")
    private CurrentSpaceData data;

    public CurrentSpaceData getData() {
        return data;
    }

    public void setData(CurrentSpaceData data) {
        this.data = data;
    }
}
