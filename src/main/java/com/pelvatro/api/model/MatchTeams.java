/*
 * Gson model of two team rosters with per-player kills, deaths and alive state. validate()
 * requires both teams and a non-null name on every listed player, while a missing players list is
 * allowed. The PlayerStats getters then expose the raw fields.
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.pelvatro.api.Validatable;
import com.pelvatro.api.exception.ValidateException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MatchTeams implements Validatable {

    @SerializedName("teamA")
    public TeamPlayers teamA;

    @SerializedName("teamB")
    public TeamPlayers teamB;

    @Override
    public void validate () throws ValidateException {
        if (teamA == null)
            throw new ValidateException("Missing teamA", this);

        if (teamB == null)
            throw new ValidateException("Missing teamB", this);

        // Only a null list is skipped; each entry in a present list is dereferenced directly.
        if (teamA.players != null) {
            for (PlayerStats playerStats : teamA.players) {
                if (playerStats.playerName == null)
                    throw new ValidateException("Missing name", this);
            }
        }

        // Same rule as teamA, so the first nameless player in either team stops validation.
        if (teamB.players != null) {
            for (PlayerStats playerStats : teamB.players) {
                if (playerStats.playerName == null)
                    throw new ValidateException("Missing name", this);
            }
        }
    }

    static public class PlayerStats {

        @SerializedName("player_name")
        public String playerName;
        @SerializedName("kills")
        public int    kills;
        @SerializedName("deaths")
        public int    deaths;
        /**
         * Kept as the raw int from JSON; any nonzero value, e.g. 1 or 2, makes isAlive return
         * false.
         */
        @SerializedName("is_dead")
        public int    isDead;

        /**
         * True when isDead is 0.
         */
        public boolean isAlive() {
            return isDead == 0;
        }

        public int getKills() {
            return kills;
        }

        public int getDeaths() {
            return deaths;
        }

        /**
         * After validate() passes, this is non-null for every listed player.
         */
        public String getName() {
            return playerName;
        }
    }

    static public class TeamPlayers {

        @SerializedName("id")
        public long                 id;
        @SerializedName("players")
        @Nullable
        public ArrayList<PlayerStats> players;
    }

}
