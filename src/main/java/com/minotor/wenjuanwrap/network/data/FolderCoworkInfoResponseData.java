/*
 * Reads a folder's collaborators: the "list" key of the "data" object becomes a list of
 * FolderCoworkMember entries.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FolderCoworkInfoResponseData extends ResponseData {

    @SerializedName("data")
    private FolderCoworkInfoData data;

    public FolderCoworkInfoData getData() {
        return data;
    }

    public void setData(FolderCoworkInfoData data) {
        this.data = data;
    }



    public static class FolderCoworkInfoData {
        @SerializedName("list")
        private List<FolderCoworkMember> coworkMemberList;

        /**
         * Returns the list as deserialized; it is null when "list" is absent.
         */
        public List<FolderCoworkMember> getCoworkMemberList() {
            return coworkMemberList;
        }
    }

}
