/*
 * Reads a publish response: ResponseData's header plus a "data" object whose "stat_data" entry is
 * exposed through getProject_publish_payload.
 */
package com.minotor.wenjuanwrap.network.data;

public class PublishResponseData extends ResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ProjectPublishPayload stat_data;
        /**
         * The getter name differs from the field, but the JSON key is still "stat_data", and the
         * result is null when that key is absent.
         */
        public ProjectPublishPayload getProject_publish_payload() {
            return stat_data;
        }
    }

    //项目发布回调所需的部分参数
    public static class ProjectPublishPayload {
        /**
         * No annotations here, so each JSON key must equal the field name exactly; all four values
         * are kept as strings.
         */
        private String project_id;
        private String project_origin;

        private String project_scene;

        private String project_times;

        public String getProject_id() {
            return project_id;
        }

        public String getProject_origin() {
            return project_origin;
        }

        public String getProject_scene() {
            return project_scene;
        }

        public String getProject_times() {
            return project_times;
        }

    }
}
