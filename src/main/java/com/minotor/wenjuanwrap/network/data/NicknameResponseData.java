/*
 * Gson maps this answer, whose "data" object holds the single flag can_modify_nickname; getData
 * returns null when "data" is absent, and an absent flag reads as false.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the user may still change the nickname.
 */
public class NicknameResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("can_modify_nickname")
        private boolean canModifyNickname;

        public boolean isCanModifyNickname() {
            return canModifyNickname;
        }
    }
}
