/*
 * Maps the reply's "data" object to ProjectResponseData.Images, reusing that nested type rather
 * than declaring one here.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class UploadPicResponseData extends ResponseData {
    @SerializedName("data")
    private ProjectResponseData.Images data;

    public ProjectResponseData.Images getData() {
        return data;
    }
}
