/*
 * Reads report filter conditions: "data" is a list of maps, each map keying ConditionData objects
 * by string. A ConditionData names a question, a relation value, a status and its own list of maps
 * of Ops. Both nested classes are Serializable and settable, and each carries one transient field
 * that the app fills in itself and that neither Gson nor Java serialization keeps.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReportFilterResponseData extends ResponseData {

    private List<Map<String, ConditionData>> data;

    public List<Map<String, ConditionData>> getData() {
        return data;
    }

    public void setData(List<Map<String, ConditionData>> data) {
        this.data = data;
    }

    public static class ConditionData implements Serializable {
        /**
         * The JSON key is "app_qid", though the field and its accessors say question_id.
         */
        @SerializedName("app_qid")
        private String question_id;

        private String rela;

        private int status;

        /**
         * A null ops means the key was absent; an empty list means it was sent empty.
         */
        private List<Map<String, Ops>> ops;

        /**
         * Being transient, question_list comes back null after this object is read from JSON or
         * restored through Java serialization, and must be set again.
         */
        private transient ProjectResponseData.Question_list question_list;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getRela() {
            return rela;
        }

        public void setRela(String rela) {
            this.rela = rela;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Map<String, Ops>> getOps() {
            return ops;
        }

        public void setOps(List<Map<String, Ops>> ops) {
            this.ops = ops;
        }

        public ProjectResponseData.Question_list getQuestion_list() {
            return question_list;
        }

        public void setQuestion_list(ProjectResponseData.Question_list question_list) {
            this.question_list = question_list;
        }

        public static class Ops implements Serializable {

            private transient String option_id;

            private String con;

            private String value;

            public String getOption_id() {
                return option_id;
            }

            public void setOption_id(String option_id) {
                this.option_id = option_id;
            }

            public String getCon() {
                return con;
            }

            public void setCon(String con) {
                this.con = con;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
