/*
 * Keeps rating-related values in a private preferences file: a list of log id strings stored as
 * Gson JSON, a time value and a launch count. Static getters read directly and return 0 or an
 * empty list when nothing is stored. Instance setters stage changes on one editor from create()
 * and return this, and only apply() writes them.
 */
package com.pelvatro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvatro.PelvaTroApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class RatePreferences {
    private static final String PREFS_NAME = ".trash";
    private static final String LOG_IDS_KEY = "logIds";
    private static final String RATE_AVAILABLE_TIME_KEY = "rateAvailableTime";
    private static final String LAUNCH_COUNT_KEY = "launchCount";
    private SharedPreferences.Editor editor;

    public static RatePreferences create() {
        return new RatePreferences();
    }

    private RatePreferences() {
        editor = PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
    }

    public static ArrayList<String> getLogIds() {
        String value = getPreferences().getString(LOG_IDS_KEY, null);
        // An absent key gives a new empty list rather than null. The explicit type argument and
        // TypeToken let Gson rebuild the elements as Strings.
        return value == null ? new ArrayList<String>(0) : new GsonBuilder()
                .create()
                .<ArrayList<String>>fromJson(value, new TypeToken<ArrayList<String>>() {
                }.getType());
    }

    /**
     * The long is returned exactly as saved by setRateAvailableTime, and 0 until one has been
     * saved.
     */
    public static long getRateAvailableTime() {
        return getPreferences().getLong(RATE_AVAILABLE_TIME_KEY, 0);
    }

    public static int getLaunchCount() {
        return getPreferences().getInt(LAUNCH_COUNT_KEY, 0);
    }

    public RatePreferences setLaunchCount(int count) {
        editor.putInt(LAUNCH_COUNT_KEY, count);
        return this;
    }

    public RatePreferences setRateAvailableTime(long time) {
        editor.putLong(RATE_AVAILABLE_TIME_KEY, time);
        return this;
    }

    public RatePreferences setLogIds(ArrayList<String> logIds) {
        Gson gson = new GsonBuilder().create();
        // The whole list is replaced on each call, e.g. ["a","b"] is stored as the string
        // "[\"a\",\"b\"]".
        editor.putString(LOG_IDS_KEY, gson.toJson(logIds));

        return this;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * Only stages removal of all keys in this file; apply() must follow for it to take effect.
     */
    public void clear() {
        editor.clear();
    }

    private static SharedPreferences getPreferences() {
        return PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
