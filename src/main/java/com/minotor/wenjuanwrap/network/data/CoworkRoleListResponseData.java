/*
 * Reads a role list response whose "data" object is a CoworkRoleData holding CoworkRole entries.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.CoworkRole;

import java.util.List;

public class CoworkRoleListResponseData extends ResponseData {

    public CoworkRoleData getData() {
        return data;
    }

    @SerializedName("data")
    private CoworkRoleData data;

    public class CoworkRoleData {
        /**
         * Gson accepts the list under "roleList", "roles" or "list"; if more than one of these
         * keys appears, the last one read wins.
         */
        @SerializedName(value = "roleList", alternate = {"roles", "list"})
        private List<CoworkRole> roleList;

        public List<CoworkRole> getRoleList() {
            return roleList;
        }

        public void setRoleList(List<CoworkRole> roleList) {
            this.roleList = roleList;
        }


    }

}
