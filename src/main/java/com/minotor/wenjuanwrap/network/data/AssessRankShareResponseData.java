/*
 * Parsed share setting of a test ranking, read through the nested Data from the "data" key; its
 * setters let the app update the password and the switch on the held copy.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Share setting of a test ranking. passwd_on: 0 no password, 1 password protected.
 */
public class AssessRankShareResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("share_passwd")
        private String share_passwd;
        @SerializedName("passwd_on")
        private int passwd_on;

        public String getShare_passwd() {
            return share_passwd;
        }

        public void setShare_passwd(String share_passwd) {
            this.share_passwd = share_passwd;
        }

        /**
         * Despite the is prefix this returns the raw int flag rather than a boolean, so callers
         * compare it with 0 or 1.
         */
        public int isPasswd_on() {
            return passwd_on;
        }

        public void setPasswd_on(int passwd_on) {
            this.passwd_on = passwd_on;
        }
    }
}
