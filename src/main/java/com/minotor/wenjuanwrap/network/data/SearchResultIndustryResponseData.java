/*
 * Holds the reply's "data" object as one SearchIndustryInfo, bound by the field name since no
 * @SerializedName is given.
 */
package com.minotor.wenjuanwrap.network.data;

import com.minotor.wenjuanwrap.network.retrofit.entity.SearchIndustryInfo;

public class SearchResultIndustryResponseData extends ResponseData {

    private SearchIndustryInfo data;

    public SearchIndustryInfo getData() {
        return data;
    }

}
