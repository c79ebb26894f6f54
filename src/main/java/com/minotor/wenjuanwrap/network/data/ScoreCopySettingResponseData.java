/*
 * Maps a JSON reply whose "data" object carries a "data_list" array into a list of Question_info
 * entries, read through getData().getSelect_info(). Each entry holds a question's ids, title,
 * display type text and a can_select flag. The list, the Data object and any string field are null
 * when the reply leaves them out, and can_select is false then.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreCopySettingResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Question_info implements Serializable {
        private boolean can_select;
        private String disp_type_cn;
        private String question_cid;
        private String question_id;
        private String question_title;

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

        public String getQuestion_title() {
            return question_title;
        }

        public void setQuestion_title(String question_title) {
            this.question_title = question_title;
        }
    }

    public static class Data {
        /**
         * The JSON key "data_list" fills the field select_info, so the wire name and the accessor
         * name differ.
         */
        @SerializedName("data_list")
        private ArrayList<Question_info> select_info;

        public ArrayList<ScoreCopySettingResponseData.Question_info> getSelect_info() {
            return select_info;
        }

        public void setSelect_info(ArrayList<ScoreCopySettingResponseData.Question_info> select_info) {
            this.select_info = select_info;
        }
    }
}
