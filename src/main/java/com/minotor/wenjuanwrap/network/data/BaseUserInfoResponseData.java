/*
 * Exposes the JSON "data" object as a UUBaseInfo; getData returns null when the key is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class BaseUserInfoResponseData extends ResponseData {

    @SerializedName("data")
    private UUBaseInfo data;

    public UUBaseInfo getData() {
        return data;
    }
}
