/*
 * Carries the result of an update check. Data holds the download url, the version string and
 * number, update_type and hide_flag. It has setters so it can also be built or changed locally.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * url : http://download.example/link/
         * short_ver : 1.1.1
         * desc : 测试更新C
         * build_ver : 11
         * update_type:是否强制更新,0强制，1,不强制
         * hide_flag: 是否在友盟更新弹窗中展示更新
         */
        @SerializedName("url")
        private String url;
        private String short_ver;
        private String desc;
        /**
         * build_ver is an int while short_ver stays a string, so only build_ver compares
         * numerically. A missing build_ver reads 0.
         */
        private int build_ver;
        /**
         * A missing update_type defaults to 0, which the note above gives as the forced-update
         * value.
         */
        private int update_type;
        /**
         * The JSON key hide_flag maps to the camel-case field hideFlag, which is read through
         * isHideFlag.
         */
        @SerializedName("hide_flag")
        private boolean hideFlag;

        /**
         * Prints hideFlag as the text true or false under the label "hide_flag ", for logging the
         * parsed result.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "url='" + url + '\'' +
                    ", short_ver='" + short_ver + '\'' +
                    ", desc='" + desc + '\'' +
                    ", build_ver=" + build_ver +
                    ", update_type=" + update_type +
                    ", hide_flag =" + (hideFlag ? "true" : "false") +
                    '}';
        }

        public int getUpdate_type() {
            return update_type;
        }

        public void setUpdate_type(int update_type) {
            this.update_type = update_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShort_ver() {
            return short_ver;
        }

        public void setShort_ver(String short_ver) {
            this.short_ver = short_ver;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getBuild_ver() {
            return build_ver;
        }

        public void setBuild_ver(int build_ver) {
            this.build_ver = build_ver;
        }

        public boolean isHideFlag() {
            return hideFlag;
        }

        public void setHideFlag(boolean hideFlag) {
            this.hideFlag = hideFlag;
        }
    }
}
