package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * End descriptions of a test, each for a score range.
 */
public class TestEndDescReponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("conditions")
        private List<Condition> conditions;

        public List<Condition> getConditions() {
            return conditions;
        }
    }

    /**
     * An end description: the text shown for a score range. scope is {min, max}; scope_size tells
     * for each bound whether it is included ("lte") or not. The default condition can not be deleted.
     */
    public static class Condition implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("desc")
        private String desc;
        @SerializedName("scope")
        private String[] scope;
        @SerializedName("scope_size")
        private String[] scope_size;
        @SerializedName("is_default")
        private boolean is_default;

        public String getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String[] getScope() {
            return scope;
        }

        public void setScope(String[] scope) {
            this.scope = scope;
        }

        public String[] getScope_size() {
            return scope_size;
        }

        public boolean isIs_default() {
            return is_default;
        }
    }
}
