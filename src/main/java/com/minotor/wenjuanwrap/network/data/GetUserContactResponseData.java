/*
 * Reads the user's contact value as a single string under "data.emailormobile"; nothing in the
 * type records which kind of contact the string holds.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class GetUserContactResponseData extends ResponseData {

    //用户联系方式

    @SerializedName("data")
    private UserContactData data;

    public UserContactData getData() {
        return data;
    }

    public void setData(UserContactData data) {
        this.data = data;
    }

    public static class UserContactData {

        @SerializedName("emailormobile")
        private String emailormobile;

        public String getEmailormobile() {
            return emailormobile;
        }

        public void setEmailormobile(String emailormobile) {
            this.emailormobile = emailormobile;
        }

    }

}
