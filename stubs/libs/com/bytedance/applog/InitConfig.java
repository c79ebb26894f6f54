/*
 * Stand-in for the ByteDance AppLog SDK's InitConfig, which no registry here serves. It only
 * holds what the callers set; nothing is sent anywhere.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String mAid;
    private final String mChannel;
    private int mUriConfig;
    private boolean mImeiEnable;
    private boolean mAutoTrackEnabled;
    private boolean mLogEnable;
    private boolean mEnablePlay;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        mImeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        mAutoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }
}
