/*
 * Gson fills this entity from the "industry_sector_list" JSON array and exposes it read-only as
 * SelectedModelTypeBean items; the list is null when the key is absent.
 */
package com.minotor.wenjuanwrap.network.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

import java.util.List;

public class SearchIndustryInfo {

    @SerializedName("industry_sector_list")
    private List<SelectedModelTypeBean> industrySectorList;

    public List<SelectedModelTypeBean> getIndustrySectorList() {
        return industrySectorList;
    }
}
