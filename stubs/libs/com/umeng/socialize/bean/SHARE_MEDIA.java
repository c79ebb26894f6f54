/*
 * Stand-in for the Umeng share SDK's platform enum, which no registry here serves.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
