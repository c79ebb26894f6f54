/*
 * Holds a decoded response whose data section carries a ProjectData record and a preview string,
 * all read through getters. setData is the only way to replace the nested section once it has been
 * decoded.
 */
package com.minotor.wenjuanwrap.network.data;

public class LibInfoData extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private ProjectData project;
        private String preview;

        public ProjectData getProject() {
            return project;
        }

        public String getPreview() {
            return preview;
        }
    }

    public static class ProjectData {
        private String title;
        private String id;
        private String ptype_enname;
        private String project_func_id;

        public String getPtype_enname() {
            return ptype_enname;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getProject_func_id() {
            return project_func_id;
        }
    }
}
