/*
 * Keeps per-user data in a private preferences file: favourite match ids and favourite teams as
 * Gson JSON, a messaging registration id, a set of topic strings, a username, a numeric user id
 * and a per-page match details order. Static getters read the file on every call. Instance setters
 * stage changes on one editor from create() and return this, and nothing is written until apply().
 * Getters turn unset values into empty collections, null or a given default.
 */
package com.pelvatro.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvatro.PelvaTroApplication;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UserPreferences {
    private static final String PREFS_NAME = ".user";
    private static final String FAVORITE_MATCHES_KEY = "fm-";
    private static final String FAVORITE_TEAMS_KEY = "ft2-";
    private static final String GCM_ID_KEY = "gcmId";
    private static final String TOPICS_KEY = "topics";
    private static final String USERNAME_KEY = "username";
    private static final String USER_ID_KEY = "userId";
    private static final String MATCH_DETAILS_ORDER_PREFIX = "matchDetailsOrder-";

    private SharedPreferences.Editor editor;

    public static UserPreferences create() {
        return new UserPreferences();
    }

    private UserPreferences() {
        editor = PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
    }

    /**
     * Returns an empty set when nothing is stored; otherwise Gson rebuilds the Long ids from the
     * JSON written by setFavoriteMatches.
     */
    public static HashSet<Long> getFavoriteMatches() {
        String json = getPreferences().getString(FAVORITE_MATCHES_KEY, null);
        if (json == null) {
            return new HashSet<>();
        }

        return new GsonBuilder()
                .create()
                .fromJson(json, new TypeToken<HashSet<Long>>() {
                }.getType());
    }

    /**
     * Gson writes Long map keys as JSON strings and, given the TypeToken, turns them back into
     * Long, e.g. {"12":"Name"} becomes 12 mapped to "Name". An unset key gives an empty map.
     */
    public static HashMap<Long, String> getFavoriteTeams() {
        String json = getPreferences().getString(FAVORITE_TEAMS_KEY, null);
        if (json == null) {
            return new HashMap<>();
        }
        return new GsonBuilder()
                .create()
                .fromJson(json, new TypeToken<HashMap<Long, String>>() {
                }.getType());
    }

    @Nullable
    public static String getGcmId() {
        return getPreferences().getString(GCM_ID_KEY, null);
    }

    public static Set<String> getTopics() {
        // The default is a new empty set, so callers never get null. Copy the returned set before
        // changing it, because Android keeps its own instance behind it.
        return getPreferences().getStringSet(TOPICS_KEY, new HashSet<String>(0));
    }

    @Nullable
    public static String getUsername() {
        return getPreferences().getString(USERNAME_KEY, null);
    }

    @Nullable
    public static Integer getUserId() {
        // -1 marks "no user id", so a stored id of -1 cannot be told apart from unset and also
        // reads as null.
        int userId = getPreferences().getInt(USER_ID_KEY, -1);
        return userId == -1 ? null : userId;
    }

    /**
     * Each page has its own key, e.g. page "stats" is read from "matchDetailsOrder-stats";
     * defaultOrder is returned until setMatchDetailsOrder saves a value for that page.
     */
    @Nullable
    public static int getMatchDetailsOrder(@NonNull String pageName, int defaultOrder) {
        return getPreferences().getInt(MATCH_DETAILS_ORDER_PREFIX + pageName, defaultOrder);
    }

    public UserPreferences setMatchDetailsOrder(@NonNull String pageName, int order) {
        editor.putInt(MATCH_DETAILS_ORDER_PREFIX + pageName, order);
        return this;
    }

    public UserPreferences setUserId(@Nullable Integer userId) {
        // null is saved as -1, which getUserId turns back into null.
        editor.putInt(USER_ID_KEY, userId == null ? -1 : userId);
        return this;
    }

    public UserPreferences setUsername(@Nullable String username) {
        // Passing null stages removal of the key, so getUsername then returns null.
        editor.putString(USERNAME_KEY, username);
        return this;
    }

    public UserPreferences setTopics(Set<String> topics) {
        editor.putStringSet(TOPICS_KEY, topics);
        return this;
    }

    public UserPreferences setGcmId(String gcmId) {
        editor.putString(GCM_ID_KEY, gcmId);
        return this;
    }

    public UserPreferences setFavoriteTeams(HashMap<Long, String> favoriteTeams) {
        GsonBuilder gson = new GsonBuilder();
        editor.putString(FAVORITE_TEAMS_KEY, gson
                .create()
                .toJson(favoriteTeams));
        return this;
    }

    public UserPreferences setFavoriteMatches(HashSet<Long> favoriteMatches) {
        GsonBuilder gson = new GsonBuilder();
        editor.putString(FAVORITE_MATCHES_KEY, gson
                .create()
                .toJson(favoriteMatches));
        return this;
    }

    public void apply() {
        editor.apply();
    }

    public void clear() {
        editor.clear();
    }

    private static SharedPreferences getPreferences() {
        return PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
