/*
 * Gson maps this answer, whose "data" object carries the QR code as a link string under
 * qrcode_link; getData returns null if "data" is absent.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * QR code image of a project poster.
 */
public class PosterQrResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("qrcode_link")
        private String qrcode_link;

        public String getQrcode_link() {
            return qrcode_link;
        }
    }
}
