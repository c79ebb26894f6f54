/*
 * Stand-in for the Umeng push SDK's UMessage, which no registry here serves: one push message
 * with the fields the app's handlers read, built directly or from the push JSON
 * ({"display_type", "body": {title, text, ticker, builder_id, img}, "extra": {...}}).
 */
package com.umeng.message.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    /** URL of the large icon, if the message has one. */
    public String img;
    public Map<String, String> extra;

    public UMessage() {
    }

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title", null);
            text = body.optString("text", null);
            ticker = body.optString("ticker", null);
            builder_id = body.optInt("builder_id", 0);
            img = body.optString("img", null);
        }
        JSONObject fields = json.optJSONObject("extra");
        if (fields != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, fields.getString(key));
            }
        }
    }

    public boolean isLargeIconFromInternet() {
        return !TextUtils.isEmpty(img);
    }
}
