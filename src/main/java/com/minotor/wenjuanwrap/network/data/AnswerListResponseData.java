/*
 * Adapts a list of answer records to the generic search-result contract of
 * BaseSearchResultResponseData. Gson fills the outer "data" object, whose "data_list" array holds
 * the AnswerData records and whose "protocol_host" sits beside that array. The three overrides
 * read only that list, so search screens can treat it like any paged result. Each record may carry
 * a list of AnswerDataBtn entries, each a named link with a type and an open mode.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerListResponseData extends BaseSearchResultResponseData<AnswerListResponseData.AnswerData> {


    /**
     * This is a wrapper object, not the list itself; the records sit one level down in
     * Data.data_list.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns null rather than an empty list when the response had no "data" object, so callers
     * must null-check the result.
     */
    @Override
    public List<AnswerData> getResultData() {
        return data == null ? null : data.data_list;
    }

    /**
     * Counts the records actually received instead of reading a total from the server. With no
     * "data" object it returns 0, and for three records it returns 3.
     */
    @Override
    public int getTotal() {
        return data == null ? 0 : data.data_list.size();
    }

    /**
     * Fixed at 1, which declares that all records arrive in a single page.
     */
    @Override
    public int getTotal_page() {
        return 1;
    }

    /**
     * Mirrors the JSON "data" object. It is an inner, non-static class, so each instance is tied
     * to an enclosing AnswerListResponseData.
     */
    public class Data {
        @SerializedName("data_list")
        private List<AnswerData> data_list;

        public List<AnswerData> getData_list() {
            return data_list;
        }

        public void setData_list(List<AnswerData> data_list) {
            this.data_list = data_list;
        }

        /**
         * protocol_host is not reached through getResultData, so code that needs it must go
         * through getData().
         */
        @SerializedName("protocol_host")
        private String protocol_host;

        public String getProtocol_host() {
            return protocol_host;
        }

        public void setProtocol_host(String protocol_host) {
            this.protocol_host = protocol_host;
        }
    }

    /**
     * One answer record. Every field, including the dates and activated, is kept as the raw JSON
     * string, so callers parse or compare the text themselves.
     */
    public class AnswerData {
        @SerializedName("title")
        private String title;
        @SerializedName("begin_date")
        private String begin_date;
        @SerializedName("submit_date")
        private String submit_date;
        @SerializedName("submit_date_zh")
        private String submit_date_zh;
        @SerializedName("scene_name")
        private String scene_name;
        @SerializedName("scene_type")
        private String scene_type;
        @SerializedName("creator")
        private String creator;
        @SerializedName("finish_date")
        private String finish_date;
        @SerializedName("activated")
        private String activated;
        @SerializedName("short_id")
        private String short_id;
        /**
         * Buttons to show for this record; the list is null when the key is absent.
         */
        @SerializedName("btn_info_list")
        private List<AnswerDataBtn> btn_info_list;
        @SerializedName("btn_title")
        private String btn_title;

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public String getSubmit_date() {
            return submit_date;
        }

        public void setSubmit_date(String submit_date) {
            this.submit_date = submit_date;
        }

        public String getSubmit_date_zh() {
            return submit_date_zh;
        }

        public void setSubmit_date_zh(String submit_date_zh) {
            this.submit_date_zh = submit_date_zh;
        }

        public String getScene_name() {
            return scene_name;
        }

        public void setScene_name(String scene_name) {
            this.scene_name = scene_name;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getFinish_date() {
            return finish_date;
        }

        public void setFinish_date(String finish_date) {
            this.finish_date = finish_date;
        }

        public String getActivated() {
            return activated;
        }

        public void setActivated(String activated) {
            this.activated = activated;
        }

        public String getShort_id() {
            return short_id;
        }

        public void setShort_id(String short_id) {
            this.short_id = short_id;
        }

        public List<AnswerDataBtn> getBtn_info_list() {
            return btn_info_list;
        }

        public void setBtn_info_list(List<AnswerDataBtn> btn_info_list) {
            this.btn_info_list = btn_info_list;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * One action entry of a record. name, link, type and open_mode are all strings copied from the
     * JSON keys of the same names.
     */
    public class AnswerDataBtn {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @SerializedName("link")
        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @SerializedName("open_mode")
        private String open_mode;

        public String getOpen_mode() {
            return open_mode;
        }

        public void setOpen_mode(String open_mode) {
            this.open_mode = open_mode;
        }
    }
}
