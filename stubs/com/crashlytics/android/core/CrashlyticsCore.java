package com.crashlytics.android.core;

/**
 * Stand-in for Fabric's CrashlyticsCore (com.crashlytics.sdk.android:crashlytics-core), the core of
 * the crash reporting service. It only carries the "disabled" switch.
 */
public class CrashlyticsCore {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
