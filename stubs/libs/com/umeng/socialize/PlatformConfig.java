/*
 * Stand-in for the Umeng share SDK's PlatformConfig, which no registry here serves. The platform
 * keys are accepted and dropped: the stand-in platforms need none.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setFileProvider(String authority) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
