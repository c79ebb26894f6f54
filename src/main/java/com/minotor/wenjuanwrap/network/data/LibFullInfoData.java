/*
 * Holds a template library item's full details: display title, library id, function id, preview
 * URL, project id and p_type, read from snake_case keys. The accessors use camelCase names
 * unrelated to those keys. Renaming a getter therefore never affects parsing, but renaming a field
 * changes which JSON key fills it.
 */
package com.minotor.wenjuanwrap.network.data;

/**
 * 模板库-模板详情-模板全部信息
 */

public class LibFullInfoData extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String title_as_txt;

        private String lib_id;

        private String p_func_id;

        private String preview_url;

        private String project_id;

        private String p_type;

        public String getLibId() {
            return lib_id;
        }

        public void setLibId(String lib_id) {
            this.lib_id = lib_id;
        }

        public String getpFuncId() {
            return p_func_id;
        }

        public void setpFuncId(String p_func_id) {
            this.p_func_id = p_func_id;
        }

        public String getPreviewUrl() {
            return preview_url;
        }

        public void setPreviewUrl(String preview_url) {
            this.preview_url = preview_url;
        }

        public String getProjectId() {
            return project_id;
        }

        public void setProjectId(String project_id) {
            this.project_id = project_id;
        }

        /**
         * The display title comes from the key "title_as_txt", not from a "title" key.
         */
        public String getDisplayTitle() {
            return title_as_txt;
        }

        public void setDisplayTitle(String title_as_txt) {
            this.title_as_txt = title_as_txt;
        }

        /**
         * p_type is the only field here with a getter but no setter.
         */
        public String getPType() {
            return p_type;
        }
    }
}
