/*
 * Holds one shared instance reached through getInstance, and each of its event, screen and count
 * calls accepts its arguments and discards them, so callers need no setup or checks.
 */
package com.pelvatro.analytics;

/**
 * Tracking methods are no-ops.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String action) {
    }

    public void logScreen(String screenName) {
    }

    public void logCount(int count) {
    }
}
