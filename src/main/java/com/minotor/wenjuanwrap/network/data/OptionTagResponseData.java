/*
 * Gson maps this answer, which lists option templates under data.templates. Each Template carries
 * a title and option list from the server, plus two fields the app fills itself. getData and
 * getTemplates return null when their keys are absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Option templates offered when adding a group of options.
 */
public class OptionTagResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("templates")
        private List<Template> templates;

        public List<Template> getTemplates() {
            return templates;
        }
    }

    /**
     * A template: its title and options. content (the options as lines) and checked are kept by the app.
     */
    public static class Template implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("options")
        private List<String> options;
        /**
         * Starts null and changes only through setContent; the server's options list is left as it
         * came.
         */
        private String content;
        /**
         * Defaults to false until setChecked is called.
         */
        private boolean checked;

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            // Hands back the parsed list itself, so a caller's changes alter this template; null
            // if the answer had no options.
            return options;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
