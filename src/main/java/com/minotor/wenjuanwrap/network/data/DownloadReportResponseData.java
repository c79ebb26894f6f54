/*
 * Extracts a report download URL from the "file_url" key inside the response's "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class DownloadReportResponseData extends ResponseData {
    @SerializedName("data")
    private DownloadReportData data;

    /**
     * Returns null instead of throwing when "data" is missing; otherwise it returns the nested
     * URL, which may itself be null.
     */
    public String getReportUrl() {
        if (data == null) return null;
        return data.getReportUrl();
    }

    public static class DownloadReportData {
        @SerializedName("file_url")
        private String reportUrl;

        public String getReportUrl() {
            return reportUrl;
        }
    }
}
