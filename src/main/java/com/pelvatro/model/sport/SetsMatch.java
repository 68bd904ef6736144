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
    private int flags;
    private Boolean overtime;
    private boolean finished;

    /** default constructor **/
    public SetsMatch() {

    }

    public SetsMatch(Team pTeamB, Team pTeamC) {
        super(pTeamB, pTeamC);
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

    public Boolean getOvertime() {
        return overtime;
    }

    public void setOvertime(boolean pOvertime) {
        overtime = pOvertime;
    }

    /**
     * The cast assumes the previous match is a SetsMatch. With no previous match nothing differs,
     * and a set the previous match lacks always counts as changed. index must lie within this
     * match's own sets.
     */
    public boolean differsInSetB(int index){
        SetsMatch prevMatch = (SetsMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        if (index >= prevMatch.getSets().size()) return true;
        return (prevMatch.getSets().get(index).homeScore != getSets().get(index).homeScore);
    }

    /**
     * Same rules as differsInSetB, but comparing away scores.
     */
    public boolean differsInSetC(int index){
        SetsMatch prevMatch = (SetsMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        if (index >= prevMatch.getSets().size()) return true;
        return (prevMatch.getSets().get(index).awayScore != getSets().get(index).awayScore);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean pFinished) {
        finished = pFinished;
    }

    public boolean isFirstFlag() {
        return (flags & (1)) == 1;
    }

    public boolean isSecondFlag() { return (flags & (1<<1)) == (1<<1); }

    public void setFirstFlag(boolean pFlags) {
        // Clearing keeps only the second-flag bit, so any other bits set in flags are dropped too.
        if (pFlags)
            flags |= (1);
        else
            flags &= (1<<1);
    }

    public void setSecondFlag(boolean pFlags) {
        // Clearing keeps only the first-flag bit, dropping every other bit.
        if (pFlags)
            flags |= (1<<1);
        else
            flags &= 1;
    }

    public static class SetScore implements Serializable {
        public final String label;
        public final int homeScore;
        public final int awayScore;


        private final int parity;
        public final int firstPeriod;
        public final int secondPeriod;
        public final int thirdPeriod;
        public final int fourthPeriod;

        public SetScore(@Nullable String label, int homeScore, int awayScore, int period1, int period2, int period3, int period4, int parity) {
            firstPeriod = period1;
            secondPeriod = period2;
            thirdPeriod = period3;
            fourthPeriod = period4;

            this.parity = parity;
            // A null label is stored as empty.
            this.label = label == null ? "" : label;
            this.homeScore = homeScore;
            this.awayScore = awayScore;
        }

        public boolean matchesParity(int teamIndex) {

            // Parity 1 matches odd team indexes; any other value matches even ones. A negative odd
            // index gives -1 here and matches neither.
            if (parity == 1)
                return teamIndex % 2 == 1;
            else return teamIndex % 2 == 0;
        }
    }
}
