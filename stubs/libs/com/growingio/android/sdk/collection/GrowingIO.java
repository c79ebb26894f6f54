/*
 * Stand-in for the GrowingIO analytics SDK's GrowingIO, which no registry here serves. A tracking
 * hook: tracked events are kept in a small in-memory list (newest last, as "eventId {json}") that a
 * test can read; nothing is sent and it never throws.
 */
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GrowingIO {
    private static final int MAX_EVENTS = 200;
    private static final GrowingIO sInstance = new GrowingIO();
    private final List<String> mEvents = new ArrayList<>();

    public static GrowingIO getInstance() {
        return sInstance;
    }

    public void track(String eventId, JSONObject attributes) {
        synchronized (mEvents) {
            if (mEvents.size() >= MAX_EVENTS) {
                mEvents.remove(0);
            }
            mEvents.add(attributes == null ? eventId : eventId + " " + attributes);
        }
    }

    public List<String> getRecordedEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }
}
