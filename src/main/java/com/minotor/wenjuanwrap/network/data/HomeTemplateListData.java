/*
 * Reads one page of home templates. It holds a page count, a TemplateBean list, and three
 * SelectedModelTypeBean lists from the keys industry_list, label_list and scene_list. Each field
 * maps from its own snake_case key, and every list getter returns null when its key is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class HomeTemplateListData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The JSON key is "page_count", read through getTotal_page; it is 0 when absent.
         */
        @SerializedName("page_count")
        private int total_page;
        private List<TemplateBean> data_list;
        private List<SelectedModelTypeBean> industry_list;
        private List<SelectedModelTypeBean> label_list;
        private List<SelectedModelTypeBean> scene_list;

        public int getTotal_page() {
            return total_page;
        }

        public List<TemplateBean> getData_list() {
            return data_list;
        }

        /**
         * Each setter stores the list reference it is given, with no copy, so later changes to
         * that list show through the matching getter.
         */
        public void setData_list(List<TemplateBean> data_list) {
            this.data_list = data_list;
        }

        public List<SelectedModelTypeBean> getIndustry_list() {
            return industry_list;
        }

        public void setIndustry_list(List<SelectedModelTypeBean> industry_list) {
            this.industry_list = industry_list;
        }




        public List<SelectedModelTypeBean> getLabel_list() {
            return label_list;
        }

        public void setLabel_list(List<SelectedModelTypeBean> label_list) {
            this.label_list = label_list;
        }

        public List<SelectedModelTypeBean> getScene_list() {
            return scene_list;
        }

        public void setScene_list(List<SelectedModelTypeBean> scene_list) {
            this.scene_list = scene_list;
        }


    }
}
