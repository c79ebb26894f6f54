/*
 * Gson model for a user-profile reply: the top-level "data" object becomes Data, which carries
 * identity and contact fields, project counts, a package status and the bound third-party
 * accounts. Fields with @SerializedName take that JSON key, and the rest are matched by their own
 * field names, so renaming one of those fields changes which key it reads. Keys absent from the
 * reply leave numbers at 0, booleans false and objects null, so callers must null-check the nested
 * objects before reading them.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResponseData extends ResponseData{

    /**
     * Null when the reply carries no "data" object.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }



    /**
     * One third-party account entry, read from the JSON keys "nickname" and "is_bound" by field
     * name; is_bound is false when that key is missing.
     */
    public static class ThirdName{
        private String nickname;
        private boolean is_bound;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean isIs_bound() {
            return is_bound;
        }

        public void setIs_bound(boolean is_bound) {
            this.is_bound = is_bound;
        }
    }

    /**
     * Holds the three third-party account slots under the keys "weixin", "sina" and "qq"; a slot
     * absent from the reply stays null.
     */
    public static class Third{
        private ThirdName weixin;
        private ThirdName sina;
        private ThirdName qq;

        public ThirdName getWeixin() {
            return weixin;
        }

        public void setWeixin(ThirdName weixin) {
            this.weixin = weixin;
        }

        public ThirdName getSina() {
            return sina;
        }

        public void setSina(ThirdName sina) {
            this.sina = sina;
        }

        public ThirdName getQq() {
            return qq;
        }

        public void setQq(ThirdName qq) {
            this.qq = qq;
        }
    }

    /**
     * Read from the "package_status" key by field name. It implements Serializable, so it can go
     * through Java serialization on its own, while the enclosing Data does not implement it.
     */
    public static class Package_status implements Serializable{
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class Data{

        @SerializedName("id")
        private String id;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("portrait")
        private String portrait;

        @SerializedName("email")
        private String email;

        @SerializedName("mobile")
        private String mobile;

        /**
         * "created_project", "created_project_count" and "created_project_count2" are three
         * separate keys; all are ints, so a missing key reads as 0.
         */
        @SerializedName("created_project")
        private int created_project;

        @SerializedName("created_project_count")
        private int created_project_count;

        @SerializedName("created_project_count2")
        private int created_project_count2;

        private String flag;

        /**
         * Kept as an int, not a boolean: isHas_pwd returns the raw number, and a missing key gives
         * 0.
         */
        private  int has_pwd;

        // 第三方登录账号信息
        private  Third third_party;


        @SerializedName("is_bind_third_account")
        private boolean is_bind_third_account;

        public String getMerchant_settled() {
            return merchant_settled;
        }

        /**
         * Kept as a string exactly as received; null when the key is absent.
         */
        @SerializedName("merchant_settled")
        private String merchant_settled;

        public boolean isIs_bind_third_account() {
            return is_bind_third_account;
        }

        private Package_status package_status;

        public Package_status getPackage_status() {
            return package_status;
        }

        public void setPackage_status(Package_status package_status) {
            this.package_status = package_status;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public int getCreated_project() {
            return created_project;
        }

        public int getCreated_project_count() {
            return created_project_count;
        }

        public int getCreated_project_count2() {
            return created_project_count2;
        }

        public void setCreated_project_count(int created_project_count) {
            this.created_project_count = created_project_count;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public Third getThird_party() {
            return third_party;
        }

        public void setThird_party(Third third_party) {
            this.third_party = third_party;
        }

        public int isHas_pwd() {
            return has_pwd;
        }

        public void setHas_pwd(int has_pwd) {
            this.has_pwd = has_pwd;
        }
    }
}
