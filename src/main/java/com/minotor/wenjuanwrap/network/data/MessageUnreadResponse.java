/*
 * Carries two unread flags from the "data" object of a message reply, each with a getter and a
 * setter.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class MessageUnreadResponse extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Both flags are primitive booleans, so an absent key leaves the flag false, which cannot
         * be told apart from an explicit false. The same holds for rewards_unread below.
         */
        @SerializedName("sys_unread")
        private boolean sys_unread;

        public boolean isSys_unread() {
            return sys_unread;
        }

        public void setSys_unread(boolean sys_unread) {
            this.sys_unread = sys_unread;
        }

        public boolean isRewards_unread() {
            return rewards_unread;
        }

        public void setRewards_unread(boolean rewards_unread) {
            this.rewards_unread = rewards_unread;
        }

        @SerializedName("rewards_unread")
        private boolean rewards_unread;
    }
}
