/*
 * Mutable bag of settings for a WeChat red-envelope bonus on one project. Every setting except
 * isTest is kept as a String, so amounts, counts and flags are not parsed or range-checked here.
 * toString writes the thirteen String fields as "key:value" lines, leaves out isTest, and prints
 * "null" for unset fields.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

public class WxBonusSetPostData implements Serializable {
    /**
     * Each String field starts as null until its setter runs.
     */
    private String project_id;
    private String en_type;//红包类型,拼手气红包还是普通红包
    /**
     * Kept as text; nothing in this class checks its format or whether it agrees with en_count and
     * en_each_money.
     */
    private String en_money;
    private String en_count;//红包数量
    private String en_each_money;//每人能领箱包的金额(无拼手气红包)
    private String weixin_only_once;//本次活动微信用户只能领取一次红包
    private String probability;//抽中概率
    private String expected_person;//期望填写问卷人数
    private String en_send_name;
    private String rspd_time;
    /**
     * Kept as text like the other settings and printed by toString.
     */
    private String score;
    private String en_money_range;//范围
    private String scan_declare;

    /**
     * The only non-String field; it defaults to false, is read by isTest() and set by setTest(),
     * and toString leaves it out.
     */
    private boolean isTest;

    /**
     * Fields are joined with "\n" and there is no trailing newline after scan_declare. The key
     * names match the field names, so the output can be compared directly against the fields.
     */
    @Override
    public String toString() {
        return "project_id:" + project_id +"\n"
                + "en_type:"+en_type +"\n"
                +"en_money:"+en_money +"\n"
                +"en_count:"+en_count+"\n"
                +"en_each_money:"+en_each_money +"\n"
                +"weixin_only_once:"+weixin_only_once+"\n"
                +"probability:"+probability+"\n"
                +"expected_person:"+expected_person+"\n"
                +"en_send_name:"+en_send_name+"\n"
                +"rspd_time:"+rspd_time+"\n"
                +"score:"+score+"\n"
                +"en_money_range:"+en_money_range+"\n"
                +"scan_declare:"+scan_declare;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getEn_type() {
        return en_type;
    }

    public void setEn_type(String en_type) {
        this.en_type = en_type;
    }

    public String getEn_money() {
        return en_money;
    }

    public void setEn_money(String en_money) {
        this.en_money = en_money;
    }

    public String getEn_count() {
        return en_count;
    }

    public void setEn_count(String en_count) {
        this.en_count = en_count;
    }

    public String getEn_each_money() {
        return en_each_money;
    }

    public void setEn_each_money(String en_each_money) {
        this.en_each_money = en_each_money;
    }

    public String getWeixin_only_once() {
        return weixin_only_once;
    }

    public void setWeixin_only_once(String weixin_only_once) {
        this.weixin_only_once = weixin_only_once;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getExpected_person() {
        return expected_person;
    }

    public void setExpected_person(String expected_person) {
        this.expected_person = expected_person;
    }

    public String getEn_send_name() {
        return en_send_name;
    }

    public void setEn_send_name(String en_send_name) {
        this.en_send_name = en_send_name;
    }

    public String getRspd_time() {
        return rspd_time;
    }

    public void setRspd_time(String rspd_time) {
        this.rspd_time = rspd_time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEn_money_range() {
        return en_money_range;
    }

    public void setEn_money_range(String en_money_range) {
        this.en_money_range = en_money_range;
    }

    public String getScan_declare() {
        return scan_declare;
    }

    public void setScan_declare(String scan_declare) {
        this.scan_declare = scan_declare;
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * The setter is named setTest, not setIsTest, because the field itself is named isTest.
     */
    public void setTest(boolean test) {
        isTest = test;
    }
}
