/*
 * Gson maps this answer, which lists a test's result queries under data.query_list as
 * TestQueryBean items. Each bean is read-only except is_open, which setIs_open changes in place,
 * so a caller can record a new open state on the parsed object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Result queries set up for a test.
 */
public class TestQueryListData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("query_list")
        private List<TestQueryBean> query_list;

        public List<TestQueryBean> getQuery_list() {
            return query_list;
        }
    }

    /**
     * A result query: its page and whether it is open (1) or closed (0).
     */
    public static class TestQueryBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        /**
         * Read from description but exposed as content, the same mapping TestQueryDetailData uses.
         */
        @SerializedName("description")
        private String content;
        /**
         * An int code with no meaning defined here; 0 when absent.
         */
        @SerializedName("audit_status")
        private int audit_status;
        @SerializedName("is_open")
        private int is_open;
        /**
         * web_url and qrcode_img are strings used as sent; each is null when absent.
         */
        @SerializedName("web_url")
        private String web_url;
        @SerializedName("qrcode_img")
        private String qrcode_img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public String getWeb_url() {
            return web_url;
        }

        public String getQrcode_img() {
            return qrcode_img;
        }
    }
}
