/*
 * Declares two public string constants, "source" and "notifyId", for shared use as key names.
 */
package com.pelvatro.analytics;

public class AnalyticsKeys {
    public static final String SOURCE_KEY = "source";
    public static final String NOTIFY_ID_KEY = "notifyId";
}
