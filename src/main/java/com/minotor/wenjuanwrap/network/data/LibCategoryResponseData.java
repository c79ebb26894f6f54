/*
 * Parsed list of question-library categories; Data holds the categories list, and each Category
 * pairs an id with a display name, both raw strings from the service that are null when their keys
 * are missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Categories of the question library.
 */
public class LibCategoryResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("categories")
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }
    }

    /**
     * A static nested type, so instances exist without an outer LibCategoryResponseData.
     */
    public static class Category implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
