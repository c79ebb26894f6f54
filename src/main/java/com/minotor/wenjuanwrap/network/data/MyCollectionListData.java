/*
 * Parsed page of the user's collected templates; Data maps the data_list key onto beanList of
 * TemplateBean and carries total_page, which reads 0 when the key is missing, and getData() is
 * null without a "data" object.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's collected templates.
 */
public class MyCollectionListData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("data_list")
        private List<TemplateBean> beanList;

        public int getTotal_page() {
            return total_page;
        }

        public List<TemplateBean> getBeanList() {
            return beanList;
        }
    }
}
