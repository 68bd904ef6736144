package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), the crash reporting
 * service. Nothing is sent anywhere: logs, exceptions and keys go to logcat under the tag
 * "Crashlytics", unless the core was built disabled.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static Crashlytics instance;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Called by Fabric.with for the kit it is given. */
    public static void install(Crashlytics kit) {
        instance = kit;
    }

    private static boolean enabled() {
        return instance != null && (instance.core == null || !instance.core.isDisabled());
    }

    public static void log(String msg) {
        if (enabled())
            Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        if (enabled())
            Log.e(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        if (enabled())
            Log.i(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        if (enabled())
            Log.i(TAG, key + " = " + value);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
