/*
 * Reads help articles as a list of HelpBean under "data.help_list"; getData is null when "data" is
 * absent, and getHelp_list is null when the list key is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpListData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public static class Data {
        private List<HelpBean> help_list;

        public List<HelpBean> getHelp_list() {
            return help_list;
        }

        public void setHelp_list(List<HelpBean> help_list) {
            this.help_list = help_list;
        }
    }

    public Data getData() {
        return data;
    }
}
