/*
 * Reads a page of deleted projects. RecycleData gives the total count from "total_count" and the
 * entries from "project_list". Each RecycleBean holds a project id, title and deletion time.
 * RecycleBean also keeps an unannotated selection flag, set through setSelected, so entries can be
 * marked and unmarked after loading.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRecycleListResponseData extends ResponseData {
    @SerializedName("data")
    private RecycleData data;

    public RecycleData getData() {
        return data;
    }

    public static class RecycleData {
        /**
         * Primitive int: it is 0 both for an empty recycle list and for a missing key.
         */
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("project_list")
        private List<RecycleBean> project_list;

        public int getTotal_count() {
            return total_count;
        }

        public List<RecycleBean> getProject_list() {
            return project_list;
        }

        public void setProject_list(List<RecycleBean> project_list) {
            this.project_list = project_list;
        }
    }

    public static class RecycleBean {
        @SerializedName("project_id")
        private String project_id;
        @SerializedName("title")
        private String title;
        @SerializedName("deleted_time")
        private String deleted_time;
        /**
         * Not annotated and defaults to false. Gson fills it only if the JSON carries an
         * "isSelected" key, so normally it changes only through setSelected.
         */
        private boolean isSelected;

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDeleted_time() {
            return deleted_time;
        }

        public void setDeleted_time(String deleted_time) {
            this.deleted_time = deleted_time;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }


}
