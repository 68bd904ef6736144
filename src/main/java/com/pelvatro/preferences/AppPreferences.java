/*
 * Reads and writes boolean settings in the application's default shared preferences. Static
 * getters read the stored value on every call, taking keys directly or as string resources and
 * defaults directly or as boolean resources. Instance setters stage changes on the one editor made
 * by create() and return this for chaining, and nothing is written until apply() is called. The
 * notifications flag reads true until a value has been stored.
 */
package com.pelvatro.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import com.pelvatro.PelvaTroApplication;

public class AppPreferences {

    private static final String NOTIFICATIONS_ENABLED_KEY = "enableNotifications";
    /**
     * Staged changes wait here until apply(); clear() also only stages removal of every key in the
     * file, so it needs apply() too.
     */
    private SharedPreferences.Editor editor;

    public static AppPreferences create() {
        return new AppPreferences();
    }

    private AppPreferences() {
        editor = PreferenceManager.getDefaultSharedPreferences(PelvaTroApplication.getInstance()).edit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static boolean getBooleanResource(@StringRes int resId, boolean def) {
        Context context = PelvaTroApplication.getInstance();
        return getBoolean(context.getString(resId), def);
    }

    /**
     * Both the key and the default come from resources, e.g. a bool resource set to false makes an
     * unset key read false.
     */
    public static boolean getBooleanResourceDefault(@StringRes int keyRes, int defaultValueRes) {
        PelvaTroApplication application = PelvaTroApplication.getInstance();
        return getBoolean(application.getString(keyRes),
                application.getResources().getBoolean(defaultValueRes));
    }

    /**
     * The resource id is resolved to its key string at once, but the value reaches storage only
     * when apply() runs.
     */
    public AppPreferences putBooleanResource(@StringRes int keyRes, boolean value) {
        PelvaTroApplication application = PelvaTroApplication.getInstance();
        editor.putBoolean(application.getString(keyRes), value);
        return this;
    }

    public static boolean isNotificationsEnabled() {
        return getPreferences().getBoolean(NOTIFICATIONS_ENABLED_KEY, true);
    }

    public AppPreferences setNotificationsEnabled(boolean enabled) {
        editor.putBoolean(NOTIFICATIONS_ENABLED_KEY, enabled);
        return this;
    }

    public void apply() {
        editor.apply();
    }

    public void clear() {
        editor.clear();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(PelvaTroApplication.getInstance());
    }
}
