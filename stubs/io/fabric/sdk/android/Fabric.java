package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which starts the crash reporting kits. It
 * installs the Crashlytics stand-in it is given.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            if (kit instanceof Crashlytics)
                Crashlytics.install((Crashlytics) kit);
        }
        return new Fabric();
    }
}
