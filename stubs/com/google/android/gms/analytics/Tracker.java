package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics v4 Tracker (com.google.android.gms:play-services-analytics).
 * It takes the settings it is given and sends nothing.
 */
public class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setSessionTimeout(long sessionTimeout) {
    }

    public void setSampleRate(double sampleRate) {
    }
}
