/*
 * Gson model for notification settings: the "data" object holds on/off switches and mode strings,
 * and two helpers turn the raw switch text into booleans.
 */
package com.minotor.wenjuanwrap.network.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WxMessageAlertResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        @SerializedName("is_note_me")
        private  String alertOpen;

        @SerializedName("rate_notify")
        private String alertMode;

        @SerializedName("night_notify")
        private String nightNotify;

        @SerializedName("notify_others_type")
        private String notifyOthersType;

        /**
         * True only for the exact text "on". Null, empty, "off" or "ON" all give false, because
         * the comparison is case-sensitive.
         */
        public boolean isAlertOpen() {
            return (!TextUtils.isEmpty(alertOpen)) && alertOpen.equals("on");
        }

        public void setAlertOpen(String alertOpen) {
            this.alertOpen = alertOpen;
        }

        /**
         * Returned raw, unlike the switches, so callers interpret the "rate_notify" value
         * themselves.
         */
        public String getAlertMode() {
            return alertMode;
        }

        public void setAlertMode(String alertMode) {
            this.alertMode = alertMode;
        }

        /**
         * Follows the same "on" rule as isAlertOpen; getNightNotify below returns the raw text.
         */
        public boolean isNightNotify() {
            return (!TextUtils.isEmpty(nightNotify)) && nightNotify.equals("on");
        }

        public String getNightNotify() {
            return nightNotify;
        }

        public String getNotifyOthersType() {
            return notifyOthersType;
        }

        public void setNotifyOthersType(String notifyOthersType) {
            this.notifyOthersType = notifyOthersType;
        }
    }

}
