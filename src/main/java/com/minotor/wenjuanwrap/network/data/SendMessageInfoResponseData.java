package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the user must text to verify a phone number (mobile, number to text, code), and once checked,
 * valid: 1 received, 0 not yet, -1 must be sent again.
 */
public class SendMessageInfoResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("channel_number")
        private String channel_number;
        @SerializedName("code")
        private String code;
        @SerializedName("valid")
        private int valid;

        public String getMobile() {
            return mobile;
        }

        public String getChannel_number() {
            return channel_number;
        }

        public String getCode() {
            return code;
        }

        public int getValid() {
            return valid;
        }
    }
}
