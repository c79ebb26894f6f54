/*
 * Models a popup reply: a top-level "show" flag sits beside a "data" object with the popup's id,
 * name, image, app hint, interval and link. Setters let code overwrite show, data, name,
 * invoke_app and href_to after decoding. Getters alone expose popup_id, image and interval.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PopDisplayResponseData extends ResponseData {

    /**
     * This is a primitive, so a reply without "show" decodes as false.
     */
    @SerializedName("show")
    private boolean show;

    @SerializedName("data")
    private Data data;

    public static class Data {
        /**
         * JSON "id" fills popup_id, and the single string under "images" fills image.
         */
        @SerializedName("id")
        private String popup_id;
        @SerializedName("name")
        private String name;
        @SerializedName("images")
        private String image;
        @SerializedName("invoke_app")
        private String invoke_app;
        /**
         * This is a long, so a missing "interval" reads as 0.
         */
        @SerializedName("interval")
        private long interval;
        @SerializedName("href_to")
        private String href_to;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPopup_id() {
            return popup_id;
        }

        public String getInvoke_app() {
            return invoke_app;
        }

        public String getImage() {
            return image;
        }

        public String getHref_to() {
            return href_to;
        }

        public long getInterval() {
            return interval;
        }

        public void setInvoke_app(String invoke_app) {
            this.invoke_app = invoke_app;
        }

        public void setHref_to(String href_to) {
            this.href_to = href_to;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
