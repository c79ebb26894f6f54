/*
 * Gson maps this audit count-down answer, which puts the type, a finished flag and the remaining
 * seconds in data.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Audit count-down of a project: type 1 before the audit starts, 2 while it runs.
 */
public class ProjectCountDownResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Absent from the JSON it reads as 0, which is neither of the two types listed above.
         */
        @SerializedName("count_down_type")
        private int count_down_type;
        @SerializedName("finished")
        private boolean finished;
        /**
         * Held as a long, so large second counts parse without int overflow; an absent value reads
         * as 0.
         */
        @SerializedName("count_down_seconds")
        private long count_down_seconds;

        public int getCount_down_type() {
            return count_down_type;
        }

        public boolean isFinished() {
            return finished;
        }

        public long getCount_down_seconds() {
            return count_down_seconds;
        }
    }
}
