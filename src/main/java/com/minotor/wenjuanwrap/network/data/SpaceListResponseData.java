/*
 * Maps a reply whose "data" object carries a "space_list" array into SpaceData items, read through
 * getData().getSpaceList(). setData() lets code replace the holder after parsing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpaceListResponseData extends ResponseData {
    @SerializedName("data")
    private SpaceListData data;

    public SpaceListData getData() {
        return data;
    }

    public void setData(SpaceListData data) {
        this.data = data;
    }

    public class SpaceListData {

        @SerializedName("space_list")
        private List<SpaceData> spaceList;

        public List<SpaceData> getSpaceList() {
            return spaceList;
        }

        public void setSpaceList(List<SpaceData> spaceList) {
            this.spaceList = spaceList;
        }
    }
}
