/*
 * Parsed theme settings for a project: Data carries the public themes to choose from and the
 * project's current theme. ThemeData entries pair the service id, name, thumbnail and theme number
 * with a checked flag for the picker. CurrentTheme names the public theme it is based on through
 * base_appear_id and nests the cover as phone.cover.cover_img_url, so reading the cover URL walks
 * getTheme(), getPhone() and getCover() in turn.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Public themes offered, and the theme and cover a project uses.
 */
public class GetThemeResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("public_themes")
        private List<ThemeData> public_themes;
        /**
         * theme stays null when its key is missing, so getTheme() must be checked before
         * descending to the cover.
         */
        @SerializedName("theme")
        private CurrentTheme theme;

        public List<ThemeData> getPublic_themes() {
            return public_themes;
        }

        public CurrentTheme getTheme() {
            return theme;
        }
    }

    /**
     * A public theme; checked is the picker state.
     */
    public static class ThemeData implements Serializable {
        /**
         * _id is a ProjectResponseData._id object, while CurrentTheme.base_appear_id is a plain
         * String, so the two are different types.
         */
        @SerializedName("_id")
        private ProjectResponseData._id _id;
        @SerializedName("name")
        private String name;
        @SerializedName("thumbnail")
        private String thumbnail;
        /**
         * theme_num reads 0 when the key is absent.
         */
        @SerializedName("theme_num")
        private int theme_num;
        /**
         * Defaults to false, so no theme is checked after parsing until setChecked is called.
         */
        private boolean checked;

        public ProjectResponseData._id get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getTheme_num() {
            return theme_num;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Theme of a project: the public theme it is based on and its phone cover.
     */
    public static class CurrentTheme implements Serializable {
        @SerializedName("base_appear_id")
        private String base_appear_id;
        @SerializedName("phone")
        private Phone phone;

        public String getBase_appear_id() {
            return base_appear_id;
        }

        public Phone getPhone() {
            return phone;
        }

        /**
         * Each level of phone, cover and coverImgUrl can be null when its key is missing, so each
         * getter in the chain needs a null check.
         */
        public static class Phone implements Serializable {
            @SerializedName("cover")
            private Cover cover;

            public Cover getCover() {
                return cover;
            }

            public static class Cover implements Serializable {
                @SerializedName("cover_img_url")
                private String coverImgUrl;

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }
            }
        }
    }
}
