/*
 * Parsed page of the user's messages, shaped for the shared search-result base: the overrides of
 * getTotal, getTotal_page and getResultData read the private fields of the nested Data directly,
 * since Data has no getters. Each MessageBean carries either action links or a push Body, plus an
 * Extra describing what the message points to. is_new_msg comes from the service but can be
 * changed by the app through setIs_new_msg.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's messages.
 */
public class MessageResponseData extends BaseSearchResultResponseData<MessageResponseData.MessageBean> {
    @SerializedName("data")
    private Data data;

    @Override
    public int getTotal() {
        // Reads data.total_count directly, which works because an outer class sees its nested
        // class's private fields, and returns 0 when data is null.
        return data == null ? 0 : data.total_count;
    }

    @Override
    public int getTotal_page() {
        return data == null ? 0 : data.total_page;
    }

    @Override
    public List<MessageBean> getResultData() {
        // Returns null, not an empty list, when data is missing.
        return data == null ? null : data.data_list;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data declares no getters, so outside code reaches its counts and list only through the three
     * overrides above.
     */
    public static class Data implements Serializable {
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("data_list")
        private List<MessageBean> data_list;
    }

    /**
     * A message. texts are the labels of its action links; a push message carries a body instead.
     */
    public static class MessageBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("created")
        private String created;
        /**
         * texts holds the labels for the action links held in links; both are plain arrays, null
         * when their keys are missing.
         */
        @SerializedName("texts")
        private String[] texts;
        @SerializedName("links")
        private String[] links;
        @SerializedName("is_new_msg")
        private boolean is_new_msg;
        @SerializedName("extra")
        private Extra extra;
        @SerializedName("body")
        private Body body;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }

        public String[] getTexts() {
            return texts;
        }

        public String[] getLinks() {
            return links;
        }

        public boolean isIs_new_msg() {
            return is_new_msg;
        }

        /**
         * Changes the new-message flag on this instance without reloading the page.
         */
        public void setIs_new_msg(boolean is_new_msg) {
            this.is_new_msg = is_new_msg;
        }

        public Extra getExtra() {
            return extra;
        }

        public Body getBody() {
            return body;
        }

        /**
         * What the message is about: type "1" a project.
         */
        public static class Extra implements Serializable {
            @SerializedName("type")
            private String type;
            @SerializedName("user_id")
            private String userId;
            /**
             * object is always parsed as a ProjectV3, whatever the type field says.
             */
            @SerializedName("object")
            private ProjectV3 object;

            public String getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public ProjectV3 getObject() {
                return object;
            }
        }

        public static class Body implements Serializable {
            @SerializedName("title")
            private String title;
            @SerializedName("text")
            private String text;

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }
        }
    }
}
