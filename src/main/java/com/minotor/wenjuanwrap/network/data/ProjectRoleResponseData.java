/*
 * Gson maps this answer, whose data.role_map maps each project id to a role string; for a project
 * with no entry, getRoleMap().get returns null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Roles of the user in projects, keyed by project id.
 */
public class ProjectRoleResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("role_map")
        private Map<String, String> roleMap;

        public Map<String, String> getRoleMap() {
            return roleMap;
        }
    }
}
