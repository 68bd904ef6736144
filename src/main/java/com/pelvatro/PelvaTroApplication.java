/*
 * Sets up process-wide services when the app starts: the static logger, crash reporting, API
 * defaults, analytics tracking and, when needed, push registration. It also keeps the Application
 * in a static field for code without a Context.
 */
package com.pelvatro;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.gartario.util.logging.Log2;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.tasks.GcmRegistrationTask;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.util.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class PelvaTroApplication extends Application {

    private static PelvaTroApplication sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance works for any code the rest of onCreate triggers.
        sApp = this;

        Log2.setLogger(new Logger(BuildConfig.DEBUG));

        // Crash reporting is off in debug builds; the keys set below attach the build hash and
        // version to each report.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build())
                .build();

        Fabric.with(this, crashlyticsKit);
        ApiRequest.setDefaultLoggingEnabled(false);
        ApiRequest.setBaseUrl("http://api.matchdata.example");
        Crashlytics.setString("Hash", BuildConfig.GIT_HASH);
        Crashlytics.setString("Ver.name", BuildConfig.VERSION_NAME);
        Crashlytics.setInt("Ver.code", BuildConfig.VERSION_CODE);


        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.enableAutoActivityReports(this);

        Tracker tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(false);
        // The timeout is in seconds, so 900 ends a session after 15 idle minutes; a sample rate of
        // 100 keeps every hit.
        tracker.setSessionTimeout(900L);
        tracker.setSampleRate(100.0);


        // Registration is scheduled only when no push id has been stored yet.
        if (UserPreferences.getGcmId() == null) {
            GcmRegistrationTask.schedule();
        }
    }

    public static PelvaTroApplication getInstance() {
        return sApp;
    }
}
