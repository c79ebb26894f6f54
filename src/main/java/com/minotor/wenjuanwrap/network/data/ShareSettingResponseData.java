/*
 * Wraps the reply's "data" object as a ShareSettingData, bound by the field name.
 */
package com.minotor.wenjuanwrap.network.data;

public class ShareSettingResponseData extends ResponseData {

    private ShareSettingData data;

    public ShareSettingData getData() {
        return data;
    }
}
