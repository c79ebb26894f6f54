/*
 * Models a login reply. The "data" object becomes LoginData, holding identity fields, a token pair
 * and a StatData block. The "steal_data" object becomes StealData, holding its own token and a
 * mobile number. A nested object absent from the JSON stays null, so a chain such as
 * getUser().getStatData().getUser_type() needs a null check at each step.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class LoginResponseData extends ResponseData {

    /**
     * The JSON key "data" fills the field named user, and getUser returns it.
     */
    @SerializedName("data")
    private LoginData user;

    @SerializedName("steal_data")
    private StealData steal_data;

    public static class StatData {
        /**
         * These four fields have no annotation, so their keys must match the field names as
         * written.
         */
        private String login_type;
        private String reg_source;
        private String reg_type;
        private String user_type;

        public String getLogin_type() {
            return login_type;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getReg_source() {
            return reg_source;
        }

        public String getReg_type() {
            return reg_type;
        }
    }

    public static class LoginData {

        @SerializedName("portrait")
        private String portrait;
        @SerializedName("nickname")
        private String nickName;
        /**
         * This field is unannotated, so it binds to the key "stat_data" and is read through
         * getStatData.
         */
        private StatData stat_data;
        @SerializedName("id")
        private String userId;
        /**
         * This is a primitive int, so when "new_flag" is absent the field stays 0 and reads the
         * same as an explicit 0.
         */
        @SerializedName("new_flag")
        private int new_flag;//0为老用户, 1为新用户

        @SerializedName("token")
        private String token;
        @SerializedName("refresh_token")
        private String refresh_token;

        public StatData getStatData() {
            return stat_data;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public int getNew_flag() {
            return new_flag;
        }

        public String getToken() {
            return token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }
    }

    public static class StealData {
        @SerializedName("token")
        private String token;
        @SerializedName("member_mobile")
        private String member_mobile;

        public String getToken() {
            return token;
        }

        public String getMember_mobile() {
            return member_mobile;
        }

        /**
         * Builds a string of the form StealData{token='…', member_mobile='…'}. A null field prints
         * as the text null inside the quotes: with no token, the result contains token='null'.
         */
        @Override
        public String toString() {
            return "StealData{" +
                    "token='" + token + '\'' +
                    ", member_mobile='" + member_mobile + '\'' +
                    '}';
        }
    }

    public LoginData getUser() {
        return user;
    }

    public StealData getSteal_data() {
        return steal_data;
    }
}
