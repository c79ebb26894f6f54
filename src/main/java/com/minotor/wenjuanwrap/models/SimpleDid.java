/*
 * Mutable holder for four device identifiers: IMEI, OAID, Android ID and WebView user agent. Each
 * starts as an empty string, so a getter returns "" rather than null unless a setter stored null.
 */
package com.minotor.wenjuanwrap.models;

public class SimpleDid {

    private String IMEI = "";
    private String OAID = "";
    private String ANDROID_ID = "";
    private String WEBVIEW_UA = "";

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getANDROID_ID() {
        return ANDROID_ID;
    }

    public void setANDROID_ID(String ANDROID_ID) {
        this.ANDROID_ID = ANDROID_ID;
    }

    public String getWEBVIEW_UA() {
        return WEBVIEW_UA;
    }

    public void setWEBVIEW_UA(String WEBVIEW_UA) {
        this.WEBVIEW_UA = WEBVIEW_UA;
    }
}
