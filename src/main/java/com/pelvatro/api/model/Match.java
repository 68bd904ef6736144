/*
 * Gson model of one match as a flat record: game and match ids, a unix time, per-team ids, names,
 * scores and odds, tournament data, and a nested list of per-map MapScore rows. It has no
 * validate(), so any reference field may be null and any number reads as zero when its key is
 * missing from the JSON.
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Match {

    @SerializedName("game_id")
    public int                    gameId;
    @SerializedName("unixtime")
    public long                   unixtime;
    /**
     * JSON key "id" fills matchId, while gameId comes from the separate "game_id" key.
     */
    @SerializedName("id")
    public int                    matchId;
    @SerializedName("team_1_id")
    public int                    team1Id;
    @SerializedName("team_2_id")
    public int                    team2Id;
    @SerializedName("team_1_score")
    public int                    team1Score;
    @SerializedName("team_2_score")
    public int                    team2Score;
    @SerializedName("team_1_name")
    @Nullable
    public String                 team1Name;
    @SerializedName("team_2_name")
    @Nullable
    public String                 team2Name;
    /**
     * Odds are kept as strings, not numbers, so any parsing is up to the reader.
     */
    @SerializedName("team_1_odd")
    @Nullable
    public String                 team1Odd;
    @SerializedName("team_2_odd")
    @Nullable
    public String                 team2Odd;
    @SerializedName("tournament_name")
    @Nullable
    public String                 tournamentName;
    @SerializedName("tournament_id")
    public long                   tournamentId;
    @SerializedName("tct")
    @Nullable
    public String                 tctValue;
    /**
     * A missing "best_of" key leaves this int at 0, since a primitive cannot be null.
     */
    @SerializedName("best_of")
    @Nullable
    public int                    bestOf;
    @SerializedName("status")
    @Nullable
    public String                 status;
    @SerializedName("scores")
    @Nullable
    public ArrayList<MapScore>    scores;

    /**
     * One row per map, holding that map's scores and per-team stats.
     */
    public static class MapScore {

        @SerializedName("team_1_score")
        public int    team1Score;
        @SerializedName("team_2_score")
        public int    team2Score;
        @SerializedName("map")
        @Nullable
        public String map;
        @SerializedName("team_1_gold")
        public int    team1Gold;
        @SerializedName("team_2_gold")
        public int    team2Gold;
        @SerializedName("team_1_towers")
        public int    team1Towers;
        @SerializedName("team_2_towers")
        public int    team2Towers;
        @SerializedName("round_time")
        public int    roundTime;
        @SerializedName("bomb_planted")
        public int    bombPlanted;
        @SerializedName("team_1_eco_round")
        public int    team1EcoRound;
        @SerializedName("team_2_eco_round")
        public int    team2EcoRound;
        /**
         * The annotation string, not the field name, decides which JSON key fills this field, so
         * the two must not be brought into line by editing the key.
         */
        @SerializedName("team_1_frist_ct")
        public int    team1FirstCt;
        @SerializedName("team_1_first_half")
        public int    team1FirstHalf;
        @SerializedName("team_1_second_half")
        public int    team1SecondHalf;
        @SerializedName("team_2_first_half")
        public int    team2FirstHalf;
        @SerializedName("team_2_second_half")
        public int    team2SecondHalf;
    }
}
