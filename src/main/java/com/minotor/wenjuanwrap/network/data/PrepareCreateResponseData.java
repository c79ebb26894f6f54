/*
 * Reads a prepare-create reply whose data object holds a string vvv and three int codes.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PrepareCreateResponseData extends ResponseData {

    /**
     * This field is unannotated, so it is filled from the key "data".
     */
    private PrepareData data;

    public PrepareData getData() {
        return data;
    }

    public static class PrepareData {
        @SerializedName("vvv")
        private String vvv;

        public String getVvv() {
            return vvv;
        }

        public void setVvv(String vvv) {
            this.vvv = vvv;
        }

        public int getsCode() {
            return sCode;
        }

        public int getVvCode() {
            return vvCode;
        }

        public int getsFuncId() {
            return sFuncId;
        }

        /**
         * The keys "s_code", "vvcode" and "s_func_id" fill sCode, vvCode and sFuncId. As
         * primitives, each reads 0 when absent, the same as an explicit 0.
         */
        @SerializedName("s_code")
        private int sCode;
        @SerializedName("vvcode")
        private int vvCode;

        @SerializedName("s_func_id")
        private int sFuncId;

    }
}
