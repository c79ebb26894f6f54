/*
 * Parsed list of article channels; Data maps the JSON key "channels" onto typeBeans, and each
 * TypeBean pairs the service's id and title with a selected flag the app toggles through
 * setSelected.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Article channels of the discovery tab.
 */
public class DiscoveryTypeResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("channels")
        private List<TypeBean> typeBeans;

        public List<TypeBean> getTypeBeans() {
            return typeBeans;
        }
    }

    /**
     * An article channel. selected is the tab state kept by the app.
     */
    public static class TypeBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        /**
         * Defaults to false, so a freshly parsed channel reads as unselected until setSelected is
         * called.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
