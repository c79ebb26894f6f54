/*
 * Share-target entry pairing a title string resource and an icon resource with a SHARE_MEDIA
 * platform value. All three are set once in the constructor, and there are no setters.
 */
package com.minotor.wenjuanwrap.models;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareItem {
    private int titleResId;
    private int iconResId;
    private SHARE_MEDIA platform;

    public ShareItem(int titleResId, int iconResId, SHARE_MEDIA platform) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.platform = platform;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
