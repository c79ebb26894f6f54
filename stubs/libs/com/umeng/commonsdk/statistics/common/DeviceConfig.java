/*
 * Stand-in for the Umeng common SDK's DeviceConfig, which no registry here serves. Device info
 * comes from the running system: the device id is Settings.Secure.ANDROID_ID, and the MAC address
 * is the placeholder Android gives apps since 6.0.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
