/*
 * Gson maps this answer, whose data.data_list holds questions as
 * AssessRankResponseData.Id_question items, so this answer shares its item type with the assess
 * ranking answer; absent keys read as null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Questions a score list can show.
 */
public class ScoreListBasicResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("data_list")
        private List<AssessRankResponseData.Id_question> data_list;

        public List<AssessRankResponseData.Id_question> getData_list() {
            return data_list;
        }
    }
}
