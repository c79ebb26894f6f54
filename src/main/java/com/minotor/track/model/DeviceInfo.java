/*
 * Holds the app's fixed platform and OS labels plus the device brand and model, read from
 * android.os.Build when an instance is created.
 */
package com.minotor.track.model;

import android.os.Build;

public class DeviceInfo {

    private String platform = "android";
    private String os = "android";
    private String device_brand = Build.BRAND;
    private String device_model = Build.MODEL;

    public DeviceInfo() {
    }
}
