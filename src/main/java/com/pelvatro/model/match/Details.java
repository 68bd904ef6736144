/*
 * Turns the API's MatchDetails into the app's model of one match. Each round score becomes a
 * Round, the head-to-head id list is kept as the same list object, and each team's four counts are
 * copied into a TeamDetails. TeamDetails is both Serializable and Parcelable; its Parcel
 * constructor must read the counts in the order writeToParcel writes them.
 */
package com.pelvatro.model.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvatro.api.model.MatchDetails;
import com.pelvatro.model.round.Round;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of one match: its rounds, the ids of the earlier matches of the two teams and each
 * team's statistics.
 */
public class Details implements Serializable {

    private final ArrayList<Round> rounds;
    private final ArrayList<Long> headToHead;
    private final TeamDetails teamAStats;
    private final TeamDetails teamBStats;

    /**
     * Missing score details or head-to-head ids give empty lists.
     */
    public Details(MatchDetails details) {
        // Capacity matches the source list; a null source gives an empty list.
        rounds = new ArrayList<>(details.scoreDetails == null ? 0 : details.scoreDetails.size());
        if (details.scoreDetails != null) {
            for (MatchDetails.RoundScore roundScore : details.scoreDetails) {
                rounds.add(new Round(roundScore));
            }
        }
        // Only matchIds may be null; details.h2h itself is read without a check, so it must be
        // present.
        headToHead = details.h2h.matchIds == null ? new ArrayList<Long>(0) : details.h2h.matchIds;
        // teamA and teamB are read field by field in TeamDetails, so both must be non-null.
        teamAStats = new TeamDetails(details.teamA);
        teamBStats = new TeamDetails(details.teamB);
    }

    public ArrayList<Round> getRounds() {
        return rounds;
    }

    public ArrayList<Long> getHeadToHead() {
        return headToHead;
    }

    public TeamDetails getTeamAStats() {
        return teamAStats;
    }

    public TeamDetails getTeamBStats() {
        return teamBStats;
    }

    /**
     * Holds one team's match, win, loss and head-to-head counts, and can travel in a Parcel or a
     * serialized stream.
     */
    public static class TeamDetails implements Parcelable, Serializable {

        private final int matchesCount;
        private final int winCount;
        private final int lostCount;
        private final int headToHeadCount;

        public TeamDetails(MatchDetails.TeamInfo teamInfo) {
            matchesCount = teamInfo.matchCount;
            winCount = teamInfo.wins;
            lostCount = teamInfo.losses;
            headToHeadCount = teamInfo.h2hCount;
        }

        /**
         * Must read in the same order writeToParcel writes.
         */
        protected TeamDetails(Parcel in) {
            matchesCount = in.readInt();
            winCount = in.readInt();
            lostCount = in.readInt();
            headToHeadCount = in.readInt();
        }

        public int getMatchesCount() {
            return matchesCount;
        }

        public int getWinCount() {
            return winCount;
        }

        public int getLostCount() {
            return lostCount;
        }

        /**
         * The team's head-to-head score (TeamInfo.h2hCount); the head-to-head section shows this
         * value as the team's score.
         */
        public Integer getHeadToHeadCount() {
            // The int field is boxed on return, so callers always get a non-null Integer.
            return headToHeadCount;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four ints in a fixed order, read back in the same order by the Parcel constructor.
            dest.writeInt(matchesCount);
            dest.writeInt(winCount);
            dest.writeInt(lostCount);
            dest.writeInt(headToHeadCount);
        }

        /**
         * Parcelable needs this static field to rebuild instances from a Parcel.
         */
        public static final Creator<TeamDetails> CREATOR = new Creator<TeamDetails>() {
            @Override
            public TeamDetails createFromParcel(Parcel in) {
                return new TeamDetails(in);
            }

            @Override
            public TeamDetails[] newArray(int size) {
                // Returns an array of nulls of the requested size, for Parcel to fill.
                return new TeamDetails[size];
            }
        };
    }
}
