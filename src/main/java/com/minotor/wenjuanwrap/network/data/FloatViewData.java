/*
 * Carries a list of floating-view entries. Each entry has a link id and type, a sequence value, a
 * clickable flag, an action, layer and popup image and URL fields, and app-share settings. None
 * has @SerializedName, so the snake_case field names are the keys under Gson's default naming.
 * Besides the server data, each DataList keeps a hasShown marker and exposes canShare, a boolean
 * derived from the share flag.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public class FloatViewData extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {

        /**
         * getDataList returns this list directly; it is null when the "data_list" key is missing.
         */
        private List<DataList> data_list;

        public List<DataList> getDataList() {
            return data_list;
        }

    }

    public static class DataList {

        private String link_id;

        private String link_type;

        private String seq;

        private String clickable;

        private String action;

        private String layer_img_src;

        private String layer_url;

        private String popup_img_src;

        private String popup_redirect_url;

        /**
         * Boxed Boolean initialised to false. DataList has an implicit no-arg constructor, so Gson
         * runs this initialiser and the value stays false unless the JSON has a "hasShown" key or
         * setHasShown changes it. Passing null to setHasShown makes getHasShown return null.
         */
        private Boolean hasShown = false;

        private String app_share_title;

        private int is_app_share;

        private String wx_mini_app_id;


        public String getLink_id() {
            return link_id;
        }

        public String getLink_type() {
            return link_type;
        }

        public String getSeq() {
            return seq;
        }

        public void setLayer_img_src(String layer_img_src) {
            this.layer_img_src = layer_img_src;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setLayer_url(String layer_url) {
            this.layer_url = layer_url;
        }

        public void setPopup_img_src(String popup_img_src) {
            this.popup_img_src = popup_img_src;
        }

        public void setClickable(String clickable) {
            this.clickable = clickable;
        }

        public void setPopup_redirect_url(String popup_redirect_url) {
            this.popup_redirect_url = popup_redirect_url;
        }


        public String getLayer_img_src() {
            return layer_img_src;
        }

        public String getAction() {
            return action;
        }

        public String getLayer_url() {
            return layer_url;
        }

        public String getPopup_img_src() {
            return popup_img_src;
        }

        public String getClickable() {
            return clickable;
        }

        public String getPopup_redirect_url() {
            return popup_redirect_url;
        }


        public Boolean getHasShown() {
            return hasShown;
        }

        public void setHasShown(Boolean hasShown) {
            this.hasShown = hasShown;
        }

        public String getApp_share_title() {
            return app_share_title;
        }

        public String getWx_mini_app_id() {
            return wx_mini_app_id;
        }

        /**
         * True for any non-zero is_app_share: 1 gives true, while 0 or an absent key (default 0)
         * gives false.
         */
        public boolean canShare() {
            return is_app_share != 0;
        }
    }
}
