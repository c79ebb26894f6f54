/*
 * Reads the reply to a recharge order: ResponseData's header plus a "data" object with the trade
 * number, a message and the payment parameters. Which payment field is filled depends on the
 * payment channel; the other stays null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class RechargeBillData extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        //订单号/流水号
        private String out_trade_no;

        //提示消息
        private String return_msg;

        //微信支付参数值（支付宝没有）
        private Value wechatpay_value;

        //支付宝支付参数值（微信没有）
        private String alipay_value;

        public String getReturn_msg() {
            return return_msg;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        /**
         * Returns null for an Alipay order, whose parameters arrive instead as the single string
         * from getAlipay_value.
         */
        public Value getWechatpay_value() {
            return wechatpay_value;
        }

        public String getAlipay_value() {
            return alipay_value;
        }
    }


    public static class Value {
        /**
         * appid
         * noncestr
         * partnerid
         * prepayid
         * package
         * timestamp
         * sign
         */
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageStr and the annotation maps it
         * back to the "package" key.
         */
        @SerializedName("package")
        private String packageStr;
        private String timestamp;
        private String sign;

        public String getErr_code_des() {
            return err_code_des;
        }

        /**
         * err_code_des is read like the other keys but is left out of toString.
         */
        private String err_code_des;

        public String getAppid() {
            return appid;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPrepayid() {
            return prepayid;
        }

        @Override
        public String toString() {
            // Builds one "name:value" line per field, in the order appid, noncestr, prepayid,
            // packageStr, partnerid, timestamp, sign; a missing value prints as "null".
            return "appid:" + appid + "\n"
                    + "noncestr:" + noncestr + "\n"
                    + "prepayid:" + prepayid + "\n"
                    + "packageStr:" + packageStr + "\n"
                    + "partnerid:" + partnerid + "\n"
                    + "timestamp:" + timestamp + "\n"
                    + "sign:" + sign;
        }

        public String getNoncestr() {
            return noncestr;
        }
    }
}
