package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Cover images offered for the first page of a project.
 */
public class FirstPageResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("images")
        private List<PageData> images;

        public List<PageData> getImages() {
            return images;
        }
    }

    /**
     * BLANK: no cover, CUSTOM: a picture of the user, AVAILABLE: one of the served images.
     */
    public enum ChoiceType {
        BLANK,
        CUSTOM,
        AVAILABLE;
    }

    /**
     * A cover choice. img and thumb come from the service; the choice type, the picked picture and the
     * checked state are kept by the app.
     */
    public static class PageData implements Serializable {
        @SerializedName("img")
        private String img;
        @SerializedName("thumb")
        private String thumb;
        private ChoiceType choiceType;
        private String customPicUri;
        private boolean checked;

        public PageData() {
        }

        public PageData(ChoiceType choiceType, boolean checked) {
            this.choiceType = choiceType;
            this.checked = checked;
        }

        public String getImg() {
            return img;
        }

        public String getThumb() {
            return thumb;
        }

        public ChoiceType getChoiceType() {
            return choiceType;
        }

        public void setChoiceType(ChoiceType choiceType) {
            this.choiceType = choiceType;
        }

        public String getCustomPicUri() {
            return customPicUri;
        }

        public void setCustomPicUri(String customPicUri) {
            this.customPicUri = customPicUri;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
