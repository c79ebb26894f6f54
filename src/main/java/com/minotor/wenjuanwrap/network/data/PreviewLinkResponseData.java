/*
 * Holds the results of a preview reply's data object: a survey link, a preview survey link, a
 * copy_from_pid flag and a shared_template_switch number. Each has a getter and a setter. The two
 * links are bound by annotation; the flag and the number are bound by field name.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PreviewLinkResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public Boolean getCopy_from_pid() {
            return copy_from_pid;
        }

        public void setCopy_from_pid(Boolean copy_from_pid) {
            this.copy_from_pid = copy_from_pid;
        }

        /**
         * This is a boxed Boolean, so an absent key leaves null. Unboxing that null into a boolean
         * throws NullPointerException, so callers should test for null first.
         */
        private Boolean copy_from_pid;

        public int getShared_template_switch() {
            return shared_template_switch;
        }

        public void setShared_template_switch(int shared_template_switch) {
            this.shared_template_switch = shared_template_switch;
        }

        /**
         * Unlike copy_from_pid, this is a primitive int, so it reads 0 when its key is absent.
         */
        private int shared_template_switch;
        @SerializedName("survey_link")
        private String survey_link;

        public String getSurvey_link() {
            return survey_link;
        }

        public void setSurvey_link(String survey_link) {
            this.survey_link = survey_link;
        }

        public String getPreview_survey_link() {
            return preview_survey_link;
        }

        public void setPreview_survey_link(String preview_survey_link) {
            this.preview_survey_link = preview_survey_link;
        }

        @SerializedName("preview_survey_link")
        private String preview_survey_link;
    }
}
