/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry here serves. A tracking
 * hook: events and reported errors are kept in a small in-memory list (newest last, as "eventId",
 * "eventId {k=v}" or "error: text") that a test can read; page resume/pause are
 * dropped. Nothing is sent and it never throws.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final int MAX_EVENTS = 500;
    private static final List<String> sEvents = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId + " " + attributes);
    }

    public static void reportError(Context context, String error) {
        record("error: " + error);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static List<String> getRecordedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void record(String event) {
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.remove(0);
            }
            sEvents.add(event);
        }
    }
}
