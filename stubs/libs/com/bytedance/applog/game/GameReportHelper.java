/*
 * Stand-in for the ByteDance AppLog SDK's GameReportHelper, which no registry here serves. A
 * tracking hook: register events are kept in a small in-memory list (newest last) that a test can
 * read; nothing is sent and it never throws.
 */
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {
    private static final int MAX_EVENTS = 200;
    private static final List<String> sEvents = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.remove(0);
            }
            sEvents.add("register:" + method + ":" + isSuccess);
        }
    }

    public static List<String> getRecordedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
