/*
 * Holds the parsed answer that lists which questions a test ranking can use for its name and id
 * columns and which sort types it offers. Gson fills the nested Data from the "data" key, and each
 * SortType doubles as a wheel picker entry through getContent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Questions a test ranking can use for the name and id columns, and the sort types offered.
 */
public class AssessRankBasicResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("name_info_list")
        private List<AssessRankResponseData.Name_question> name_info_list;
        @SerializedName("id_info_list")
        private List<AssessRankResponseData.Id_question> id_info_list;
        @SerializedName("sort_type_list")
        private List<SortType> sort_type_list;

        public List<AssessRankResponseData.Name_question> getName_info_list() {
            return name_info_list;
        }

        public List<AssessRankResponseData.Id_question> getId_info_list() {
            return id_info_list;
        }

        public List<SortType> getSort_type_list() {
            return sort_type_list;
        }
    }

    /**
     * getContent returns the same text as getText, so the wheel shows the label while getType
     * carries the numeric sort type.
     */
    public static class SortType implements Serializable, showInWheelAdapter {
        @SerializedName("type")
        private int type;
        @SerializedName("text")
        private String text;

        @Override
        public String getContent() {
            return text;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
