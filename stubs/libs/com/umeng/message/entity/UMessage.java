/*
 * Stand-in for the Umeng push SDK's UMessage, which no registry here serves: one push message
 * with the fields the app's handlers read.
 */
package com.umeng.message.entity;

import android.text.TextUtils;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    /** URL of the large icon, if the message has one. */
    public String img;
    public Map<String, String> extra;

    public boolean isLargeIconFromInternet() {
        return !TextUtils.isEmpty(img);
    }
}
