/*
 * Carries a list of display entries returned by the server: the inherited ResponseData fields plus
 * a JSON array "data" whose elements become Data objects. Each Data is a flat set of string fields
 * plus one string list, with accessors that map one to one onto them.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public class AdResponseData extends ResponseData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String href_to;
        private String display_user;
        private String bg_color;
        private String id;
        /**
         * A JSON array of strings; it is null when the key is absent, so check it before
         * iterating.
         */
        private List<String> display_condition;
        private String img_src;
        private String share_title; // 分享语
        private String wx_mini_app_id;

        public String getHref_to() {
            return href_to;
        }

        public void setHref_to(String href_to) {
            this.href_to = href_to;
        }

        public String getDisplay_user() {
            return display_user;
        }

        public void setDisplay_user(String display_user) {
            this.display_user = display_user;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getDisplay_condition() {
            return display_condition;
        }

        public void setDisplay_condition(List<String> display_condition) {
            this.display_condition = display_condition;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        /**
         * wx_mini_app_id and share_title have getters but no setters, so only parsing sets them.
         */
        public String getWx_mini_app_id() {
            return wx_mini_app_id;
        }

        public String getShare_title() {
            return share_title;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "href_to='" + href_to + '\'' +
                    ", display_user='" + display_user + '\'' +
                    ", bg_color='" + bg_color + '\'' +
                    ", id='" + id + '\'' +
                    ", display_condition=" + display_condition +
                    ", img_src='" + img_src + '\'' +
                    '}';
        }
    }
}
