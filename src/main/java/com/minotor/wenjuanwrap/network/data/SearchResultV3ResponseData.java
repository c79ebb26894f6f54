/*
 * Maps a search reply whose "data" object carries a total count and three arrays. Templates come
 * under "lib_list", and two lists of SelectedModelTypeBean come under "industry_list" and
 * "label_list". Callers read them through getData(); any missing list is null and a missing total
 * is 0.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class SearchResultV3ResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Nothing in this class ties total to libList.size(); both are read separately from the
         * JSON, so a caller cannot assume they agree.
         */
        @SerializedName("total")
        private int total;
        @SerializedName("lib_list")
        private List<TemplateBean> libList;
        @SerializedName("industry_list")
        private List<SelectedModelTypeBean> industryList;
        @SerializedName("label_list")
        private List<SelectedModelTypeBean> labelList;

        public List<TemplateBean> getLibList() {
            return libList;
        }

        public void setLibList(List<TemplateBean> libList) {
            this.libList = libList;
        }

        public List<SelectedModelTypeBean> getIndustryList() {
            return industryList;
        }

        public void setIndustryList(List<SelectedModelTypeBean> industryList) {
            this.industryList = industryList;
        }

        public List<SelectedModelTypeBean> getLabelList() {
            return labelList;
        }

        public void setLabelList(List<SelectedModelTypeBean> labelList) {
            this.labelList = labelList;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
