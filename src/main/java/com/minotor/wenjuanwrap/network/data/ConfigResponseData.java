/*
 * Parsed app settings served by the service, reached through getData(); qiniu_cdn and
 * projectlib_feedback_url are kept as raw strings, each null when its key is missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * App settings served by the service.
 */
public class ConfigResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("qiniu_cdn")
        private String qiniu_cdn;
        @SerializedName("projectlib_feedback_url")
        private String projectlib_feedback_url;

        public String getQiniu_cdn() {
            return qiniu_cdn;
        }

        public String getProjectlib_feedback_url() {
            return projectlib_feedback_url;
        }
    }
}
