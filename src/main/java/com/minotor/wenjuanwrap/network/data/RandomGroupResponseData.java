/*
 * Reads the settings for random question groups: ResponseData's header plus a "data" object
 * holding two lists of Group. Each Group names a set of question ids, the group's type and title,
 * and how many of its questions are shown at random. All fields are plain and settable, so the app
 * can edit a Group in place.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RandomGroupResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }


    /**
     * question_ids：对应的题目id列表
     * question_type：题型，"random_radio"表示为单选组，"random_check"表示为多选组，"random_dropdown"表示为下拉框组
     * random_num：当前组的题目随机显示数量
     * question_title：当前组的标题
     */
    public static class Group {
        /**
         * Null, not empty, when question_ids is absent from the JSON.
         */
        private List<String> question_ids;
        private String question_type;
        /**
         * Stays 0 when random_num is missing; nothing here checks it against the size of
         * question_ids.
         */
        private int random_num;
        private String question_title;

        public List<String> getQuestion_ids() {
            return question_ids;
        }

        public void setQuestion_ids(List<String> question_ids) {
            this.question_ids = question_ids;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public void setQuestion_type(String question_type) {
            this.question_type = question_type;
        }

        public int getRandom_num() {
            return random_num;
        }

        public void setRandom_num(int random_num) {
            this.random_num = random_num;
        }

        public String getQuestion_title() {
            return question_title;
        }

        public void setQuestion_title(String question_title) {
            this.question_title = question_title;
        }
    }


    /**
     * Both lists are null when their keys are absent.
     */
    public static class Data {
        private List<Group> select_list; //题目分组信息列表
        private List<Group> setting_list; //非矩阵题类型随机设置列表

        public List<Group> getSelect_list() {
            return select_list;
        }

        public void setSelect_list(List<Group> select_list) {
            this.select_list = select_list;
        }

        public List<Group> getSetting_list() {
            return setting_list;
        }

        public void setSetting_list(List<Group> setting_list) {
            this.setting_list = setting_list;
        }
    }
}
