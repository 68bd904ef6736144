/*
 * Gson model of a match detail view: start time, tournament, two TeamInfo records, a head-to-head
 * list of match ids, per-round results and stream strings. validate() requires both teams and the
 * h2h object, so once it passes those three can be read without null checks; the three lists stay
 * optional.
 */
package com.pelvatro.api.model;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.pelvatro.api.Validatable;
import com.pelvatro.api.exception.ValidateException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class MatchDetails implements Validatable {

    @SerializedName("gameId")
    public int                   gameId;
    @SerializedName("start")
    public long                  start;
    @SerializedName("tournamentName")
    @Nullable
    public String                tournamentName;
    @SerializedName("tournamentId")
    public long                  tournamentId;
    @SerializedName("teamA")
    public TeamInfo              teamA;
    @SerializedName("teamB")
    public TeamInfo              teamB;
    @SerializedName("h2h")
    public HeadToHead            h2h;
    @SerializedName("scoreDetails")
    @Nullable
    public ArrayList<RoundScore> scoreDetails;
    @SerializedName("stream")
    @Nullable
    public ArrayList<String>     stream;

    @Override
    public void validate () throws ValidateException {
        // Teams are checked before h2h, so a payload missing both reports the team error; passing
        // this hands the model to the logger dump.
        if (teamA == null || teamB == null)
            throw new ValidateException("Missing team info!", this);

        if (h2h == null)
            throw new ValidateException("Missing h2h info!", this);
    }

    public static class TeamInfo {

        @SerializedName("name")
        @Nullable
        public String name;
        @SerializedName("matches")
        public int    matchCount;
        @SerializedName("h2h")
        public int    h2hCount;
        @SerializedName("won")
        public int    wins;
        @SerializedName("lost")
        public int    losses;
        @SerializedName("score")
        public int    score;
        @SerializedName("rank")
        public int    rank;
        /**
         * Only fractional field of TeamInfo; the other counts are ints.
         */
        @SerializedName("averageRank")
        public float  averageRank;
    }

    public static class RoundScore {

        @SerializedName("roundResult")
        @Nullable
        public String roundResult;
        @SerializedName("roundName")
        @Nullable
        public String roundName;
    }

    public static class HeadToHead {

        /**
         * Holds match ids only, as longs, under JSON key "matches".
         */
        @SerializedName("matches")
        @Nullable
        public ArrayList<Long> matchIds;
    }
}
