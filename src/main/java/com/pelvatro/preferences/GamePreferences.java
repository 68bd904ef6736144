/*
 * Stores game settings in a private preferences file: which game ids are active, an update status,
 * a chosen filter game, and per-game sets of tournament ids kept as Gson JSON strings. Static
 * getters read the file on every call. Instance setters stage writes on one editor opened by
 * create() and return this, so calls chain and end with apply(). Setters and getters must use the
 * same key shapes, built from the constants below plus a game id where one is needed.
 */
package com.pelvatro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.util.GameType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;

public class GamePreferences {
    private static final String PREFS_NAME = ".cfg";
    /**
     * Keys are this prefix plus the game id, e.g. game 4 is stored under "activeGame2-4";
     * isActiveGame, setActiveGame and getActiveGames all share this shape.
     */
    private static final String ACTIVE_GAME_PREFIX = "activeGame2-";

    private static final String UPDATE_STATUS_KEY = "updateStatus";
    private static final String FILTER_GAME_KEY = "filterGame";
    private static final String FILTER_TOURNAMENTS_PREFIX = "filterTournaments";

    private SharedPreferences.Editor editor;

    public static GamePreferences create() {
        return new GamePreferences();
    }

    private GamePreferences() {
        editor = PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
    }

    public static boolean isActiveGame(int gameId, boolean def) {
        return getPreferences()
                .getBoolean(ACTIVE_GAME_PREFIX + gameId, def);
    }

    /**
     * Checks a fixed list in this order: ids 1, 4, 2, 5, 6, 3, then the ids of four GameType
     * constants. An id with no stored value counts as active, so on a fresh file every checked id
     * is added. Ids outside this list are never returned even when set active.
     */
    public static ArrayList<Integer> getActiveGames() {
        ArrayList<Integer> gamesTypes = new ArrayList<>(8);
        SharedPreferences preferences = getPreferences();

        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 1, true)) {
            gamesTypes.add(1);
        }

        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 4, true)) {
            gamesTypes.add(4);
        }

        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 2, true)) {
            gamesTypes.add(2);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 5, true)) {
            gamesTypes.add(5);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 6, true)) {
            gamesTypes.add(6);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + 3, true)) {
            gamesTypes.add(3);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + GameType.OVERWATCH.id, true)) {
            gamesTypes.add(GameType.OVERWATCH.id);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + GameType.WORLD_OF_TANKS.id, true)) {
            gamesTypes.add(GameType.WORLD_OF_TANKS.id);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + GameType.CALL_OF_DUTY.id, true)) {
            gamesTypes.add(GameType.CALL_OF_DUTY.id);
        }
        if (preferences.getBoolean(ACTIVE_GAME_PREFIX + GameType.SMITE.id, true)) {
            gamesTypes.add(GameType.SMITE.id);
        }
        return gamesTypes;
    }

    public static int getUpdateStatus() {
        return getPreferences()
                .getInt(UPDATE_STATUS_KEY, 0);
    }

    /**
     * Returns Integer.MIN_VALUE when no filter game has been stored, so callers can tell unset
     * apart from a stored id.
     */
    public static int getFilterGame() {
        return getPreferences()
                .getInt(FILTER_GAME_KEY, Integer.MIN_VALUE);
    }

    /**
     * With no stored JSON for this game an empty set is returned, never null. Otherwise Gson uses
     * the full generic type from the TypeToken to rebuild the elements as Long.
     */
    public static HashSet<Long> getFilterTournaments(int gameId) {
        String value = getPreferences()
                .getString(FILTER_TOURNAMENTS_PREFIX + gameId, null);

        if (value == null) {
            return new HashSet<>(0);
        } else {
            return new GsonBuilder()
                    .create()
                    .fromJson(value,
                            new TypeToken<HashSet<Long>>() {
                            }.getType());
        }
    }

    public GamePreferences setFilterTournaments(int gameId, HashSet<Long> filter) {
        Gson gson = new GsonBuilder().create();

        // Stored as JSON under the prefix plus the game id with no separator, e.g. game 4 with ids
        // 7 and 9 becomes "filterTournaments4" holding "[7,9]", in whatever order the set
        // iterates.
        editor.putString(FILTER_TOURNAMENTS_PREFIX + gameId, gson.toJson(filter));

        return this;
    }

    public GamePreferences setFilterGame(int gameId) {
        editor.putInt(FILTER_GAME_KEY, gameId);

        return this;
    }

    public GamePreferences setUpdateStatus(int status) {
        editor.putInt(UPDATE_STATUS_KEY, status);

        return this;
    }

    public GamePreferences setActiveGame(int gameId, boolean active) {
        editor.putBoolean(ACTIVE_GAME_PREFIX + gameId, active);

        return this;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * Only stages removal of every key in this file; stored values stay until apply() runs.
     */
    public void clear() {
        editor.clear();
    }

    private static SharedPreferences getPreferences() {
        return PelvaTroApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
