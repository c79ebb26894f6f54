package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How a test picks its end description: setting_type -1 same for all, 0 by score (grade_switch 0) or
 * by result, 1 by option.
 */
public class EndDescTypeResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("setting_type")
        private int setting_type;
        @SerializedName("grade_switch")
        private int grade_switch;

        public int getSetting_type() {
            return setting_type;
        }

        public int getGrade_switch() {
            return grade_switch;
        }
    }
}
