/*
 * Returns the outcome of copying a project. Data names the source project, a copy status, the new
 * project's id, ptype and scene type. It also carries a ProjectCreatePayload read from the
 * "stat_data" key.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CopyProjectResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * oldProjectId and copyStatus have only getters, so they come solely from parsing.
     */
    public static class Data {
        @SerializedName("old_project_id")
        private String oldProjectId;
        @SerializedName("copy_status")
        private String copyStatus;
        /**
         * project_id keeps snake_case in both field and getter, while the two fields above use
         * camel case; all keys still come from the annotations.
         */
        @SerializedName("project_id")
        private String project_id;
        @SerializedName("ptype")
        private String ptype;
        @SerializedName("scene_type")
        private String scene_type;
        /**
         * This field has no annotation, so its JSON key is "stat_data", yet its getter is named
         * getProject_create_payload. Search by either name.
         */
        private ProjectCreatePayload stat_data;

        public ProjectCreatePayload getProject_create_payload() {
            return stat_data;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }

        public String getOldProjectId() {
            return oldProjectId;
        }

        public String getCopyStatus() {
            return copyStatus;
        }
    }


    /**
     * Its project_id is read separately from Data.project_id, and nothing here keeps the two
     * equal.
     */
    public static class ProjectCreatePayload {
        private String project_id;
        private String project_scene;
        private String project_origin;

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getProject_origin() {
            return project_origin;
        }

        public void setProject_origin(String project_origin) {
            this.project_origin = project_origin;
        }

        public String getProject_scene() {
            return project_scene;
        }

        public void setProject_scene(String project_scene) {
            this.project_scene = project_scene;
        }
    }
}
