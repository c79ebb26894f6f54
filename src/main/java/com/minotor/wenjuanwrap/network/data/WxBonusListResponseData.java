/*
 * Gson model for a list of bonus records: "data" holds a "history" array whose entries become
 * Bonus objects, each of which may carry a Custom_attr. Money values stay as strings as received,
 * while counts and codes are ints, so callers must parse amounts themselves before doing
 * arithmetic. Bonus and Custom_attr are Serializable, so a single record can be handed on through
 * Java serialization. Custom_attr has to be Serializable as well, because Bonus holds a reference
 * to one.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WxBonusListResponseData extends ResponseData{

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        /**
         * Null when the reply has no "history" key; an empty array gives an empty list.
         */
        private List<Bonus> history;

        public List<Bonus> getHistory() {
            return history;
        }

        public void setHistory(List<Bonus> history) {
            this.history = history;
        }
    }

    public static class Bonus implements Serializable{

        /**
         * The JSON key "status" is read into state and "l_type" into type, so these getters are
         * named differently from the keys. status_desc and l_type_desc hold the matching
         * descriptions and are read by field name.
         */
        @SerializedName("status")
        private int state;

        @SerializedName("l_type")
        private int type;

        /**
         * Amounts stay as text; a missing key gives null rather than zero.
         */
        private String amount;
        private String number;
        private String l_type_desc;
        private String oid;
        private String status_desc;
        private String rest_money;
        private int rest_count;
        private boolean was_passed;  // 过期状态
        /**
         * Null when the record has no "custom_attr" object.
         */
        private Custom_attr custom_attr;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getL_type_desc() {
            return l_type_desc;
        }

        public void setL_type_desc(String l_type_desc) {
            this.l_type_desc = l_type_desc;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getRest_money() {
            return rest_money;
        }

        public void setRest_money(String rest_money) {
            this.rest_money = rest_money;
        }

        public int getRest_count() {
            return rest_count;
        }

        public void setRest_count(int rest_count) {
            this.rest_count = rest_count;
        }

        public boolean isWas_passed() {
            return was_passed;
        }

        public void setWas_passed(boolean was_passed) {
            this.was_passed = was_passed;
        }

        public Custom_attr getCustom_attr() {
            return custom_attr;
        }

        public void setCustom_attr(Custom_attr custom_attr) {
            this.custom_attr = custom_attr;
        }

        /**
         * Read by field name, like the fields above; picker_count is 0 when the key is missing.
         */
        private String picked_money;
        private  int picker_count;

        public String getPicked_money() {
            return picked_money;
        }

        public void setPicked_money(String picked_money) {
            this.picked_money = picked_money;
        }

        public int getPicker_count() {
            return picker_count;
        }

        public void setPicker_count(int picker_count) {
            this.picker_count = picker_count;
        }
    }

    public static class Custom_attr implements Serializable{

        /**
         * Stored as a float; a missing key leaves 0.0.
         */
        private float rate;

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }
    }

}
