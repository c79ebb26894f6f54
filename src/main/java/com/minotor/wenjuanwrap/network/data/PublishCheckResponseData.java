/*
 * Reads the result of a publish check: the common header from ResponseData plus one flag under
 * "data".
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PublishCheckResponseData extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Stays false when has_navigation is missing.
         */
        @SerializedName("has_navigation")
        private boolean hasMapNavigation;

        public boolean isHasMapNavigation() {
            return hasMapNavigation;
        }
    }
}
