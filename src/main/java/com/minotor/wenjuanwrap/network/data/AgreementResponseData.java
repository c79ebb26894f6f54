package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Current version of the user agreement; is_popup tells whether a newer version must be confirmed in a dialog.
 */
public class AgreementResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("version")
        private int version;
        @SerializedName("is_popup")
        private boolean is_popup;

        public int getVersion() {
            return version;
        }

        public boolean isIs_popup() {
            return is_popup;
        }
    }
}
