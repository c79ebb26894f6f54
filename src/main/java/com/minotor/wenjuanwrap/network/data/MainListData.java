/*
 * Wraps a template list reply. The "data" object yields TemplateBean entries and a scene label. A
 * total_page count is bound both at the top level and inside data.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class MainListData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Reads the top-level total_page, not Data.total_page. The two come from separate keys and are
     * held in separate fields.
     */
    public int getTotal_page() {
        return total_page;
    }

    @SerializedName("total_page")
    private int total_page;

    public static class Data {

        /**
         * The list key is "projectlib_list". If that key is absent, the list is null rather than
         * empty.
         */
        @SerializedName("projectlib_list")
        private List<TemplateBean> mainListBeans;

        @SerializedName("scene")
        private String scene; //列表类型 推荐 最新 分类 标签
        @SerializedName("total_page")
        private int total_page; //如果有值 则代表是翻页的数据

        public List<TemplateBean> getMainListBeans() {
            return mainListBeans;
        }

        public String getScene() {
            return scene;
        }

        public int getTotal_page() {
            return total_page;
        }
    }
}
