/*
 * Holds the reply's "data" array as a list of SelectedModelTypeBean, bound by the field name since
 * no @SerializedName is given.
 */
package com.minotor.wenjuanwrap.network.data;

import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

import java.util.List;

public class SearchResultSceneResponseData extends ResponseData {

    private List<SelectedModelTypeBean> data;

    public List<SelectedModelTypeBean> getData() {
        return data;
    }

}
