/*
 * Wraps a paged project list. The top-level getters read through the nested data object and return
 * defaults when that object is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectListV3ResponseData extends ResponseData {
    private Data data;

    /**
     * With no data object this returns 0, so an empty reply gives 0 pages instead of throwing.
     */
    public int getTotal_page() {
        return data == null ? 0 : data.total_page;
    }

    /**
     * Unlike the two counters, this returns null rather than an empty list when data is absent, so
     * callers need a null check.
     */
    public List<ProjectV3> getProjectList() {
        return data == null ? null : data.getProjectV3List();
    }

    public int getTotal() {
        // Reads Data's private total_count directly, which the enclosing class may do because Data
        // is nested and offers no getter for it.
        return data == null ? 0 : data.total_count;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("project_list")
        private List<ProjectV3> projectV3List;

        public int getTotal_page() {
            return total_page;
        }

        public List<ProjectV3> getProjectV3List() {
            return projectV3List;
        }
    }
}
