/*
 * Turns a reply whose "data" key is an array into a list of SearchAssociateBean items; getData()
 * returns null if the key is missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.SearchAssociateBean;

import java.util.List;

public class SearchAssociateResponseData extends ResponseData {

    @SerializedName("data")
    private List<SearchAssociateBean> data;

    public List<SearchAssociateBean> getData() {
        return data;
    }
}
