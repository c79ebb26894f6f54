/*
 * Reads remaining balances. Data holds available_rmb and available_ticket as doubles, each 0.0
 * when its key is absent, and getData returns null when there is no "data".
 */
package com.minotor.wenjuanwrap.network.data;

public class GetSurplusMoneyResponseData extends ResponseData {

    //剩余额度

    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {

        private double available_rmb;

        private double available_ticket;

        public double getAvailable_rmb() {
            return available_rmb;
        }

        public double getAvailable_ticket() {
            return available_ticket;
        }
    }


}
