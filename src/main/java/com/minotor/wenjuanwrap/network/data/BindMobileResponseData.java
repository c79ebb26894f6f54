/*
 * Wraps a phone-binding result: the inherited ResponseData fields plus a Data object holding three
 * boolean flags and a username.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * 绑定手机号接口反馈数据
 */
public class BindMobileResponseData extends ResponseData {

    /**
     * bind_type : true
     * 已绑定过邮箱，可进行绑定手机操作
     * <p>
     * is_bind_other_account: true
     * 该手机号已经绑定过其他账号,用户必须重新输入其他带有验证码的手机号
     * <p>
     * can_merge: true
     * 发送成功,且不合并账号
     * <p>
     * can_merge: false
     * 发送成功，可以合并账号
     */

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Booleans default to false when a key is missing, so an absent can_merge reads the same as an
     * explicit false.
     */
    public static class Data {
        @SerializedName("bind_type")
        private boolean bind_type;
        @SerializedName("is_bind_other_account")
        private boolean is_bind_other_account;
        @SerializedName("can_merge")
        private boolean can_merge;
        private String username;

        public boolean isBind_type() {
            return bind_type;
        }

        public void setBind_type(boolean bind_type) {
            this.bind_type = bind_type;
        }

        public boolean isIs_bind_other_account() {
            return is_bind_other_account;
        }

        public void setIs_bind_other_account(boolean is_bind_other_account) {
            this.is_bind_other_account = is_bind_other_account;
        }

        public boolean isCan_merge() {
            return can_merge;
        }

        public void setCan_merge(boolean can_merge) {
            this.can_merge = can_merge;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
