/*
 * Reads a list of entries under "data.data_list". Each ResultBean carries an id, scene type,
 * title, question count, reference count, project id and p_type. Most keys are named explicitly
 * with @SerializedName; scene_type has none and relies on its field name as the key. Only the
 * title, reference count and scene type have setters.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotModelResponseData extends ResponseData {


    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("data_list")
        private List<ResultBean> resultData;

        public List<ResultBean> getResultData() {
            return resultData;
        }
    }

    public static class ResultBean {

        @SerializedName("id")
        private String id;

        private String scene_type;

        /**
         * Filled from the key "title", not "title_as_txt", so JSON that uses the longer name
         * leaves this field null.
         */
        @SerializedName("title")
        private String title_as_txt;

        /**
         * Both counts are primitive ints and read as 0 when their keys are absent.
         */
        @SerializedName("question_count")
        private int question_count;

        @SerializedName("ref_count")
        private int ref_count;

        @SerializedName("project_id")
        private String project_id;

        @SerializedName("p_type")
        private String p_type;


        public int getQuestion_count() {
            return question_count;
        }

        public int getRef_count() {
            return ref_count;
        }

        public String getTitle_as_txt() {
            return title_as_txt;
        }

        public String getId() {
            return id;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getP_type() {
            return p_type;
        }

        public void setTitle_as_txt(String title_as_txt) {
            this.title_as_txt = title_as_txt;
        }

        public void setRef_count(int ref_count) {
            this.ref_count = ref_count;
        }

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }
    }



}
