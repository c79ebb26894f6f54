/*
 * Parses the JSON "data" object into a finish count and a has_pconvert flag. These fall back to 0
 * and false when their keys are missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CheckSSOrderResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The fields map to JSON keys by their own names.
     */
    public static class Data {

        private int finish_count;
        private boolean has_pconvert;

        public int getFinish_count() {
            return finish_count;
        }

        public void setFinish_count(int finish_count) {
            this.finish_count = finish_count;
        }

        public boolean isHas_pconvert() {
            return has_pconvert;
        }

        public void setHas_pconvert(boolean has_pconvert) {
            this.has_pconvert = has_pconvert;
        }
    }
}
