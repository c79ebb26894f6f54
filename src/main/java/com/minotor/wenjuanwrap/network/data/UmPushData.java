/*
 * Builds a push payload from a JSONObject. It keeps the "display_type" string and copies every key
 * of the "extra" object into a String map.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmPushData {
    private String display_type;
    private Map<String, String> extra;

    public UmPushData(JSONObject jsonObject) throws JSONException {
        // optString yields "" rather than null when the key is missing.
        this.display_type = jsonObject.optString("display_type");
        JSONObject customField = jsonObject.optJSONObject("extra");
        // extra is left null when there is no "extra" object, so getExtra() can return null.
        if (customField != null && customField.keys() != null){
            extra = new HashMap<String, String>();
            Iterator<String> iter = customField.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString may throw JSONException, which the constructor passes on to its
                // caller.
                extra.put(key, customField.getString(key));
            }
        }
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
