/*
 * Models a paged list of download tasks. Data carries the total count, page number and page size
 * together with a list of TaskList entries. Each entry describes one file task by name, URL,
 * sizes, status and times. No field has @SerializedName, so under Gson's default naming the
 * snake_case names are the JSON keys. Reads go through getters; only some TaskList fields have
 * setters, and the rest change only through deserialization.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public class DownloadInfosData extends ResponseData {

    /**
     * Null when the response has no "data" key, so check it before reading paging values or the
     * task list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The paging ints are primitives and default to 0 when absent, so a missing total looks
         * the same as an empty result.
         */
        private int total;

        private int page_size;

        private List<TaskList> task_list;

        private int page;


        public List<TaskList> getTask_list() {
            return task_list;
        }

        public int getPage() {
            return page;
        }

        public int getPage_size() {
            return page_size;
        }

        public int getTotal() {
            return total;
        }

    }

    public static class TaskList {
        private String display_name;
        private String download_url;
        private String estimated_time;
        /**
         * file_size is a whole-number long, whereas finished_size and total_size are floats and
         * may hold fractional amounts.
         */
        private long file_size;
        private float finished_size;
        private String project_id;
        private String start_time;
        private String status;
        private String task_display;
        private String task_id;
        private float total_size;
        private String updated_time;


        public String getDisplay_name() {
            return display_name;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getEstimated_time() {
            return estimated_time;
        }


        public long getFile_size() {
            return file_size;
        }


        public float getFinished_size() {
            return finished_size;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getTask_display() {
            return task_display;
        }


        public String getStart_time() {
            return start_time;
        }


        public String getStatus() {
            return status;
        }


        public String getTask_id() {
            return task_id;
        }

        public float getTotal_size() {
            return total_size;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        /**
         * Setters exist only for the URL, sizes, display text, status and updated time. These
         * fields can be overwritten on an existing entry without building a new one.
         */
        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public void setFinished_size(float finished_size) {
            this.finished_size = finished_size;
        }

        public void setTask_display(String task_display) {
            this.task_display = task_display;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotal_size(float total_size) {
            this.total_size = total_size;
        }

        public void setUpdated_time(String updated_time) {
            this.updated_time = updated_time;
        }


    }


}
