/*
 * Collects device identifiers, each falling back to an empty string instead of throwing.
 * getSimpleDid bundles them: the IMEI and ANDROID_ID are read here, while the OAID and the WebView
 * user agent come only from Caches, so they stay empty until other code has stored them.
 * getCachedAndroidId shares the CacheKey.CACHED_ANDROID_ID entry across calls, so the system
 * setting is read only until one non-empty value has been cached.
 */
package com.minotor.wenjuanwrap.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.models.SimpleDid;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device identifiers sent for login statistics and channel conversion. Each returns "" when the
 * identifier cannot be had.
 */
public class DidUtil {

    /**
     * The IMEI, readable only before Android 10 and with the phone-state permission.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        // On Android 10 (Q) and later the IMEI is not attempted, and "" comes back before any
        // system service is touched.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * ANDROID_ID, read once and then kept in the persistent cache.
     */
    @SuppressLint("HardwareIds")
    public static String getCachedAndroidId(Context context) {
        String cached = Caches.getString(CacheKey.CACHED_ANDROID_ID);
        // A non-empty cached value is returned even with a null context; with a null context and
        // nothing cached, whatever the cache held is returned unchanged.
        if (!TextUtils.isEmpty(cached) || context == null) {
            return cached;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // Empty results are not cached, so a later call reads the setting again.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        Caches.put(CacheKey.CACHED_ANDROID_ID, androidId);
        return androidId;
    }

    /**
     * The device's IPv4 address: the Wi-Fi one when connected, else the first non-loopback one.
     */
    public static String getIPAddress(Context context) {
        try {
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
                // getIpAddress packs the address with the first octet in the lowest byte, and 0
                // means no Wi-Fi address; e.g. 0x0501A8C0 unpacks below to 192.168.1.5.
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF, (ip >> 24) & 0xFF);
                }
            }
            // Without a Wi-Fi address, interfaces are walked in the order the system lists them
            // and the first non-loopback IPv4 address wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * IMEI, cached OAID, ANDROID_ID and the cached WebView user agent together.
     */
    public static SimpleDid getSimpleDid(Context context) {
        SimpleDid simpleDid = new SimpleDid();
        simpleDid.setIMEI(getIMEI(context));
        // OAID and user agent are only read from the cache here, never computed.
        simpleDid.setOAID(Caches.getString(CacheKey.OAID));
        simpleDid.setANDROID_ID(getCachedAndroidId(context));
        simpleDid.setWEBVIEW_UA(Caches.getString(CacheKey.WEBVIEW_UA));
        return simpleDid;
    }
}
