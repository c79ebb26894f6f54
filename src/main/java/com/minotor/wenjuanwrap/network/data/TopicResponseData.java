package com.minotor.wenjuanwrap.network.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Template topics. Two answers share this class: the home feed's topic list, where "data" is an
 * array of topics with their tabs and templates (read through the list methods of Data), and the
 * paged topic list, where "data" is an object with total_page and data_list.
 */
public class TopicResponseData extends ResponseData {

    @SerializedName("data")
    @JsonAdapter(DataDeserializer.class)
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The home topics as a list, plus the paging fields of the paged answer.
     */
    public static class Data extends ArrayList<TopicInfo> {
        private int total_page;
        private List<Topic> data_list;

        public int getTotal_page() {
            return total_page;
        }

        public List<Topic> getData_list() {
            return data_list;
        }
    }

    /**
     * Reads "data" in either shape.
     */
    static class DataDeserializer implements JsonDeserializer<Data> {
        @Override
        public Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Data result = new Data();
            if (json == null || json.isJsonNull()) {
                return null;
            }
            if (json.isJsonArray()) {
                List<TopicInfo> topics = context.deserialize(json, new TypeToken<List<TopicInfo>>() {
                }.getType());
                if (topics != null) {
                    result.addAll(topics);
                }
            } else if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("total_page") && !object.get("total_page").isJsonNull()) {
                    result.total_page = object.get("total_page").getAsInt();
                }
                if (object.has("data_list")) {
                    result.data_list = context.deserialize(object.get("data_list"), new TypeToken<List<Topic>>() {
                    }.getType());
                }
            }
            return result;
        }
    }

    /**
     * A topic in the paged list: its cover and the page it opens.
     */
    public static class Topic implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("target_url")
        private String targetUrl;
        @SerializedName("mobile_list_cover")
        private String mobile_list_cover;
        @SerializedName("mobile_list_img")
        private String mobile_list_img;
        /**
         * A cover bundled with the app, used when the topic has no list cover; 0 for none.
         */
        private int appCoverResource;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getMobile_list_cover() {
            return mobile_list_cover;
        }

        public String getMobile_list_img() {
            return mobile_list_img;
        }

        public int getAppCoverResource() {
            return appCoverResource;
        }
    }
}
