/*
 * Gson maps a response's "data" object onto the nested Data holder, adding it to whatever
 * ResponseData already parses. Data's fields carry no annotations, so Gson matches them by their
 * exact field names, for example img_url and float_btn. If a key is absent, its field keeps the
 * Java default: null for strings, false for the booleans and 0 for img_ver.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PopNcovResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The getters and setters only read and write the fields; nothing here checks or converts the
     * values.
     */
    public static class Data{
        private String img_url;
        private String float_img;
        private boolean float_btn;
        private boolean popup;
        private String wxa_path;
        private int img_ver;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public boolean isFloat_btn() {
            return float_btn;
        }

        public void setFloat_btn(boolean float_btn) {
            this.float_btn = float_btn;
        }

        public String getWxa_path() {
            return wxa_path;
        }

        public void setWxa_path(String wxa_path) {
            this.wxa_path = wxa_path;
        }

        public int getImg_ver() {
            return img_ver;
        }

        public void setImg_ver(int img_ver) {
            this.img_ver = img_ver;
        }

        public String getFloat_img() {
            return float_img;
        }

        public void setFloat_img(String float_img) {
            this.float_img = float_img;
        }

        public boolean isPopup() {
            return popup;
        }

        public void setPopup(boolean popup) {
            this.popup = popup;
        }
    }
}
