/*
 * Match of type 1 whose score is a list of SetScore entries, one per set, each with a per-half
 * breakdown for teams A and B. It also carries round state: the side team A is on (null until
 * set), whether the bomb is planted, and two eco-round flags packed as bits of one int.
 * differsInSetHomeScore and differsInSetAwayScore compare one set with the set at the same index
 * in the previous match.
 */
package com.pelvatro.model.sport;

import android.support.annotation.Nullable;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Match whose score is kept per set
 */

public class SetsMatch extends Match {

    public static final int TYPE = 1;

    private ArrayList<SetScore> sets = new ArrayList<>();
    /**
     * Bit 0 holds team A's eco round and bit 1 team B's; for flags = 3 both getters return true,
     * and for 2 only team B's does.
     */
    private int flags;
    /**
     * Boxed so it stays null until setTeamAOnCt is first called; a caller that unboxes
     * getTeamAOnCt before then gets NullPointerException.
     */
    private Boolean teamAOnCt;
    private boolean bombPlanted;

    /** default constructor **/
    public SetsMatch() {

    }

    public SetsMatch(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public ArrayList<SetScore> getSets() {
        return sets;
    }

    public void setSets(ArrayList<SetScore> pSets) {
        sets = pSets;
    }

    public Boolean getTeamAOnCt() {
        return teamAOnCt;
    }

    public void setTeamAOnCt(boolean pTeamAOnCt) {
        teamAOnCt = pTeamAOnCt;
    }

    /**
     * Needs a previous match that is a SetsMatch or null, and an index valid for this match's
     * sets. No previous match gives false. An index past the end of the previous match's list
     * counts as a change and gives true, for example index 2 when the previous match had 2 sets.
     */
    public boolean differsInSetHomeScore(int index){
        SetsMatch prevMatch = (SetsMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        if (index >= prevMatch.getSets().size()) return true;
        return (prevMatch.getSets().get(index).homeScore != getSets().get(index).homeScore);
    }

    /**
     * Same rules as differsInSetHomeScore, but comparing away scores.
     */
    public boolean differsInSetAwayScore(int index){
        SetsMatch prevMatch = (SetsMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        if (index >= prevMatch.getSets().size()) return true;
        return (prevMatch.getSets().get(index).awayScore != getSets().get(index).awayScore);
    }

    public boolean isBombPlanted() {
        return bombPlanted;
    }

    public void setBombPlanted(boolean pBombPlanted) {
        bombPlanted = pBombPlanted;
    }

    public boolean isTeamAEcoRound() {
        return (flags & (1)) == 1;
    }

    public boolean isTeamBEcoRound() { return (flags & (1<<1)) == (1<<1); }

    /**
     * Example: flags 3 and false gives 3 & 2 = 2, so team B's bit survives.
     */
    public void setTeamAEcoRound(boolean ecoRound) {
        // Clearing keeps only the team B eco-round bit, so any other bits set in flags are dropped too.
        if (ecoRound)
            flags |= (1);
        else
            flags &= (1<<1);
    }

    public void setTeamBEcoRound(boolean ecoRound) {
        // Clearing keeps only the team A eco-round bit, dropping every other bit.
        if (ecoRound)
            flags |= (1<<1);
        else
            flags &= 1;
    }

    public static class SetScore implements Serializable {
        public final String label;
        public final int homeScore;
        public final int awayScore;


        private final int parity;
        public final int teamAFirstHalf;
        public final int teamASecondHalf;
        public final int teamBFirstHalf;
        public final int teamBSecondHalf;

        /**
         * A null label is stored as the empty string; parity stays private and only matchesParity
         * reads it.
         */
        public SetScore(@Nullable String label, int homeScore, int awayScore, int teamAFirstHalf, int teamASecondHalf, int teamBFirstHalf, int teamBSecondHalf, int parity) {
            this.teamAFirstHalf = teamAFirstHalf;
            this.teamASecondHalf = teamASecondHalf;
            this.teamBFirstHalf = teamBFirstHalf;
            this.teamBSecondHalf = teamBSecondHalf;

            this.parity = parity;
            this.label = label == null ? "" : label;
            this.homeScore = homeScore;
            this.awayScore = awayScore;
        }

        /**
         * Example: parity 1 with half 3 gives 3 % 2 = 1, so true; parity 0 with half 4 gives true,
         * and with half 3 gives false.
         */
        public boolean matchesParity(int half) {

            // Parity 1 matches odd halves; any other value matches even ones. A negative odd
            // half gives -1 here and matches neither.
            if (parity == 1)
                return half % 2 == 1;
            else return half % 2 == 0;
        }
    }
}
