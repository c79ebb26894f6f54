/*
 * Decodes a poster list from data.poster_list into Poster items. Each Poster carries an id, an
 * image, two thumbnail fields and a checked flag. Every Poster field has a setter, so items can be
 * changed in place after decoding. A missing poster_list key leaves the list null.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosterListResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("poster_list")
        private List<Poster> poster_list;

        public List<Poster> getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(List<Poster> poster_list) {
            this.poster_list = poster_list;
        }
    }

    public static class Poster {
        @SerializedName("id")
        private String id;
        @SerializedName("image")
        private String image;
        /**
         * The key is spelled "thumnail" and holds an int, while square_thumbnail is a string. When
         * "thumnail" is absent, the value reads 0.
         */
        @SerializedName("thumnail")
        private int thumnail;
        @SerializedName("square_thumbnail")
        private String square_thumbnail;

        /**
         * This flag is bound from the key "isChecked". A reply without that key leaves it false,
         * and setChecked can change it later.
         */
        @SerializedName("isChecked")
        private boolean isChecked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getThumnail() {
            return thumnail;
        }

        public void setThumnail(int thumnail) {
            this.thumnail = thumnail;
        }

        public String getSquare_thumbnail() {
            return square_thumbnail;
        }

        public void setSquare_thumbnail(String square_thumbnail) {
            this.square_thumbnail = square_thumbnail;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * The parameter is named checked, so the bare isChecked on the left resolves to the field
         * without needing this.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
