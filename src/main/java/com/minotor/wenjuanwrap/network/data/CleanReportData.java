/*
 * Parsed answer to clearing a report; data.count holds the number of answers left, and it reads 0
 * both when the value was 0 and when the key was absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to clearing a report: the answer count left.
 */
public class CleanReportData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }
    }
}
