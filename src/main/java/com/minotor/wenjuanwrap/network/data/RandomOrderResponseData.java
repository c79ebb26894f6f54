/*
 * Reads the question order settings and lets the app edit them. Data holds the questions that can
 * be picked, a list of order rules and a switch value. Each OrderQuestionStruct is a rule spanning
 * a start and an end OrderQuestion plus a random setting; it extends java.util.Observable, so
 * changing start, end or random immediately tells every registered Observer, while the transient
 * app-side fields change silently. Observers have to be added by other code before edits are made,
 * or they miss those changes.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Observable;

public class RandomOrderResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Any of the three members falls back to null or 0 when its key is missing.
     */
    public static class Data {
        //题目分组信息列表
        private List<OrderQuestion> select_list;

        //题目排序设置信息列表
        private List<OrderQuestionStruct> setting_list;

        //1开启题目乱序
        private int switch_code;

        public List<OrderQuestion> getSelect_list() {
            return select_list;
        }

        public void setSelect_list(List<OrderQuestion> select_list) {
            this.select_list = select_list;
        }

        public List<OrderQuestionStruct> getSetting_list() {
            return setting_list;
        }

        public void setSetting_list(List<OrderQuestionStruct> setting_list) {
            this.setting_list = setting_list;
        }

        public int getSwitch_code() {
            return switch_code;
        }

        public void setSwitch_code(int switch_code) {
            this.switch_code = switch_code;
        }
    }

    public static class OrderQuestion {
        //题目oid
        private String question_cid;

        private String question_id;

        private String question_title;

        /**
         * 题型描述
         * "single"表示为单选题
         * "multi"表示为多选题
         * "select"表示为下拉框题目
         * "matrix-radio"，单选的矩阵题
         * "matrix-check"多选的矩阵题
         * "group"表示为分组信息
         */
        private String disp_type_cn;

        /**
         * question_score is a float, so fractional scores survive; it is 0 when absent.
         */
        private float question_score;

        /**
         * can_select and app_show_score default to false when the server leaves them out.
         */
        private boolean can_select;

        private boolean app_show_score;

        public boolean isCan_select() {
            return can_select;
        }

        public void setCan_select(boolean can_select) {
            this.can_select = can_select;
        }

        public String getDisp_type_cn() {
            return disp_type_cn;
        }

        public void setDisp_type_cn(String disp_type_cn) {
            this.disp_type_cn = disp_type_cn;
        }

        public String getQuestion_cid() {
            return question_cid;
        }

        public void setQuestion_cid(String question_cid) {
            this.question_cid = question_cid;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public float getQuestion_score() {
            return question_score;
        }

        public void setQuestion_score(float question_score) {
            this.question_score = question_score;
        }

        public String getQuestion_title() {
            return question_title;
        }

        public void setQuestion_title(String question_title) {
            this.question_title = question_title;
        }

        public boolean isApp_show_score() {
            return app_show_score;
        }

        public void setApp_show_score(boolean app_show_score) {
            this.app_show_score = app_show_score;
        }
    }

    //被观察者
    public static class OrderQuestionStruct extends Observable {

        //序号随机参数
        private transient String app_random;

        /**
         * random and the two end questions are the fields Gson reads and writes; the transient
         * ones are skipped by Gson.
         */
        private String random;

        private OrderQuestion start_question;

        private OrderQuestion end_question;

        //记录合法序号数量
        private transient int validCount;

        //判定是否可以序号随机合法对象
        private transient boolean countInValid;

        public OrderQuestion getStart_question() {
            return start_question;
        }

        /**
         * setChanged must run first: notifyObservers returns without calling anyone unless the
         * changed flag is set, and it resets the flag, so each setter call causes exactly one
         * round of updates. Observers get this struct as the argument, on the thread that called
         * the setter.
         */
        public void setStart_question(OrderQuestion start_question) {
            this.start_question = start_question;

            //当发生变化的时候，通知观察者
            setChanged();
            notifyObservers(this);
        }

        public OrderQuestion getEnd_question() {
            return end_question;
        }

        public void setEnd_question(OrderQuestion end_question) {
            this.end_question = end_question;

            //当发生变化的时候，通知观察者
            setChanged();
            notifyObservers(this);
        }

        public String getRandom() {
            return random;
        }

        /**
         * Same pattern as the other two setters; a new value equal to the old one still triggers a
         * notification.
         */
        public void setRandom(String random) {
            this.random = random;

            //当发生变化的时候，通知观察者
            setChanged();
            notifyObservers(this);
        }

        public String getApp_random() {
            return app_random;
        }

        /**
         * Unlike start, end and random, the app-side fields below notify nobody when set.
         */
        public void setApp_random(String app_random) {
            this.app_random = app_random;
        }

        public boolean isCountInValid() {
            return countInValid;
        }

        public void setCountInValid(boolean countInValid) {
            this.countInValid = countInValid;
        }

        public int getValidCount() {
            return validCount;
        }

        /**
         * validCount and countInValid are only stored here; nothing in this class computes them.
         */
        public void setValidCount(int validCount) {
            this.validCount = validCount;
        }
    }
}
