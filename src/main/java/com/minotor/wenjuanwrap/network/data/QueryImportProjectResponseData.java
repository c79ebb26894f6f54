/*
 * Reads the reply to a query about importing or creating a project. Data tells whether a new
 * project was made, with its id, scene and type number, and nests StatData with three more project
 * strings. Nothing in this file checks the values; missing keys leave strings null, ints 0 and
 * booleans false.
 */
package com.minotor.wenjuanwrap.network.data;

public class QueryImportProjectResponseData extends ResponseData {

    private Data data;

    /**
     * StatData and Data each have their own project_id field; they come from separate keys at
     * different levels of the JSON.
     */
    public static class StatData {
        private String project_scene; //新建项目场景

        private String project_origin; //新建项目来源

        private String project_id; //新建项目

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

    public static class Data {

        //项目新旧状态标志 true创建新项目，false导入旧项目
        private boolean created;

        //项目魔方短id
        private String project_id;

        //项目场景
        private String scene_type;

        //项目类型编号
        private int ptype;

        /**
         * getStatData returns null when the response has no stat_data object, so callers must
         * check before reading its fields.
         */
        private StatData stat_data;

        public StatData getStatData() {
            return stat_data;
        }

        public boolean isCreated() {
            return created;
        }

        public void setCreated(boolean created) {
            this.created = created;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }

        /**
         * Stays 0 when ptype is missing, which a caller cannot tell apart from a 0 that was sent.
         */
        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
