/*
 * Unwraps a help article from "data.content": getData skips the HelpDetailContent wrapper and
 * returns its HelpBean directly, or null when "data" is missing.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class HelpDetailData extends ResponseData {


    @SerializedName("data")
    private HelpDetailContent data;

    public HelpBean getData() {
        if (data == null) return null;
        return data.getHelpBean();
    }


    class HelpDetailContent{
        @SerializedName("content")
        private HelpBean helpBean;

        public HelpBean getHelpBean() {
            return helpBean;
        }
    }
}
