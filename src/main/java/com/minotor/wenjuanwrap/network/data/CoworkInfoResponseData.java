/*
 * Wraps a CoworkInfoData read from the response's "data" key on top of ResponseData; getData
 * returns null if that key is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CoworkInfoResponseData extends ResponseData {

    @SerializedName("data")
    private CoworkInfoData data;


    public CoworkInfoData getData() {
        return data;
    }

    public void setData(CoworkInfoData data) {
        this.data = data;
    }

}
