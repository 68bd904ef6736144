package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Match whose current scores are read from the last entry of its period list.
 */
public abstract class PeriodMatch extends Match {

    private ArrayList<PeriodScore> periods = new ArrayList<>();

    public PeriodMatch() {
    }

    public PeriodMatch(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    public void setPeriods(ArrayList<PeriodScore> pPeriod) {
        // Stores the given list itself, so later changes to it show in this match; a null list
        // makes the score getters throw.
        periods = pPeriod;
    }

    public int getHomeScore() {
        // The last period holds the current score; with no periods, every score getter here
        // returns 0.
        return periods.isEmpty() ? 0 : periods.get(periods.size() - 1).homeScore;
    }

    public int getAwayScore() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayScore;
    }

    public int getHomeExtra() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).homeExtra;
    }

    public int getAwayExtra() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayExtra;
    }

    public int getHomeTotal() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).homeTotal;
    }

    public int getAwayTotal() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayTotal;
    }

    public ArrayList<PeriodScore> getPeriods() {
        return periods;
    }

    public boolean differsInHomeScore(){
        // The cast assumes the previous match is a PeriodMatch; with no previous match, nothing
        // counts as changed. The same rules hold for each differsIn method below.
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeScore() != getHomeScore();
    }

    public boolean differsInAwayScore(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayScore() != getAwayScore();
    }

    public boolean differsInHomeTotal(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeTotal() != getHomeTotal();
    }

    public boolean differsInAwayTotal(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayTotal() != getAwayTotal();
    }

    public boolean differsInHomeExtra(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeExtra() != getHomeExtra();
    }

    public boolean differsInAwayExtra(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayExtra() != getAwayExtra();
    }

    public static class PeriodScore implements Serializable {
        final public int homeScore;
        final public int awayScore;
        final public int homeTotal;
        final public int awayTotal;
        final public int homeExtra;
        final public int awayExtra;

        /**
         * Parameters map by position: the period1 values fill the totals and the period2 values
         * fill the extras.
         */
        public PeriodScore(int homeScore, int awayScore, int period1Home, int period1Away, int period2Host, int period2Guest) {
            this.homeScore = homeScore;
            this.awayScore = awayScore;
            this.homeTotal = period1Home;
            this.awayTotal = period1Away;
            this.homeExtra = period2Host;
            this.awayExtra = period2Guest;
        }
    }
}
