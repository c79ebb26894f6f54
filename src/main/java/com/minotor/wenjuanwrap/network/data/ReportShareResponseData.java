/*
 * Reads a report's sharing settings: whether the result share uses a password, the password itself
 * and the data type, all held as strings with setters so the app can change them.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class ReportShareResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The flag is a String, not a boolean, so callers compare its text rather than testing
         * true or false.
         */
        private String is_result_shared_pw;

        private String result_shared_pw;

        private String result_data_type;


        public String getResult_shared_pw() {
            return result_shared_pw;
        }

        public void setResult_shared_pw(String result_shared_pw) {
            this.result_shared_pw = result_shared_pw;
        }

        public String getIs_result_shared_pw() {
            return is_result_shared_pw;
        }

        public void setIs_result_shared_pw(String is_result_shared_pw) {
            this.is_result_shared_pw = is_result_shared_pw;
        }


        public String getResult_data_type() {
            return result_data_type;
        }

        public void setResult_data_type(String result_data_type) {
            this.result_data_type = result_data_type;
        }

    }


}
