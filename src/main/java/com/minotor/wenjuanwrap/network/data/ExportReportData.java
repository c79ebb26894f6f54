package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to exporting a report: where the file can be downloaded.
 */
public class ExportReportData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("file_url")
        private String file_url;

        public String getFile_url() {
            return file_url;
        }
    }
}
