/*
 * Reads the report links for a project: ResponseData's header plus a "data" object with the
 * project id and two URLs.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class ReportLinkResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("project_id")
        private String project_id;

        //已发布之后的结果报表链接
        @SerializedName("report_url")
        private String report_url;

        /**
         * rspd_detail_url, like the other two, is null when the server does not send it.
         */
        @SerializedName("rspd_detail_url")
        private String rspd_detail_url;

        public String getRspd_detail_url() {
            return rspd_detail_url;
        }


        public String getProject_id() {
            return project_id;
        }

        public String getReport_url() {
            return report_url;
        }
    }
}
