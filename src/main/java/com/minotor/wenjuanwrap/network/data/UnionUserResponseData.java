/*
 * Maps a user summary reply whose "data" object bundles five sections: basic info, package info,
 * wallet, coupon and rewards. Each section is parsed into its own type and read through getData().
 * Any section missing from the JSON comes back null from its getter, so each one needs its own
 * null check.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class UnionUserResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Rewards section holding one int "amount", which reads 0 when the key is absent.
     */
    public static class UURewardsInfo {
        @SerializedName("amount")
        private int amount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    public static class UUCouponInfo {
        /**
         * total_count is read as a String rather than a number, while is_new_coupon is an int flag
         * kept in newCouponFlag that reads 0 when absent.
         */
        @SerializedName("total_count")
        private String totalCount;

        @SerializedName("is_new_coupon")
        private int newCouponFlag;

        public int getNewCouponFlag() {
            return newCouponFlag;
        }

        public void setNewCouponFlag(int newCouponFlag) {
            this.newCouponFlag = newCouponFlag;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }
    }

    public static class UUWalletInfo {
        /**
         * "useful_account" is kept as text in usefulAccount, and no number parsing happens here.
         */
        @SerializedName("useful_account")
        private String usefulAccount;

        public String getUsefulAccount() {
            return usefulAccount;
        }

        public void setUsefulAccount(String usefulAccount) {
            this.usefulAccount = usefulAccount;
        }
    }

    /**
     * Each field is a separate nested object in the JSON, keyed basic_info, package_info,
     * wallet_info, coupon_info and rewards_info. They map to UUBaseInfo, UUPackageInfo and the
     * three nested classes above, and every one has its own getter and setter.
     */
    public static class Data{

        @SerializedName("basic_info")
        private UUBaseInfo baseInfo;

        @SerializedName("package_info")
        private UUPackageInfo packageInfo;

        @SerializedName("wallet_info")
        private UUWalletInfo walletInfo;

        @SerializedName("coupon_info")
        private UUCouponInfo couponInfo;

        @SerializedName("rewards_info")
        private UURewardsInfo rewardsInfo;

        public UUBaseInfo getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(UUBaseInfo baseInfo) {
            this.baseInfo = baseInfo;
        }

        public UUPackageInfo getPackageInfo() {
            return packageInfo;
        }

        public void setPackageInfo(UUPackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        public UUWalletInfo getWalletInfo() {
            return walletInfo;
        }

        public void setWalletInfo(UUWalletInfo walletInfo) {
            this.walletInfo = walletInfo;
        }

        public UUCouponInfo getCouponInfo() {
            return couponInfo;
        }

        public void setCouponInfo(UUCouponInfo couponInfo) {
            this.couponInfo = couponInfo;
        }

        public UURewardsInfo getRewardsInfo() {
            return rewardsInfo;
        }

        public void setRewardsInfo(UURewardsInfo rewardsInfo) {
            this.rewardsInfo = rewardsInfo;
        }
    }
}
