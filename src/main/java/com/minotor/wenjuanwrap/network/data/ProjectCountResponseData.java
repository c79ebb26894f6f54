package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answer counts of projects, keyed by project short id.
 */
public class ProjectCountResponseData extends ResponseData {
    @SerializedName("data")
    private Map<String, Integer> countMap;

    public Map<String, Integer> getCountMap() {
        return countMap;
    }
}
