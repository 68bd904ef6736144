/*
 * Match base class that stores a list of PeriodScore entries and reads each side's current score,
 * gold and towers from the last entry. It returns 0 for each of these when the list is empty. The
 * differsIn methods compare those latest values with the ones in the match returned by
 * getPreviousMatch. They return true when a value changed and false when there is no previous
 * match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class PeriodMatch extends Match {

    /**
     * Starts empty so the getters return 0 before setPeriods is called. setPeriods stores the
     * caller's list itself, and a null list would make every getter throw NullPointerException.
     */
    private ArrayList<PeriodScore> periods = new ArrayList<>();

    public PeriodMatch() {
    }

    public PeriodMatch(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    public void setPeriods(ArrayList<PeriodScore> pPeriod) {
        periods = pPeriod;
    }

    /**
     * Only the last entry counts and earlier entries are not summed. With periods [(1,0,...),
     * (3,2,...)], getHomeScore returns 3 and getAwayScore returns 2.
     */
    public int getHomeScore() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() - 1).homeScore;
    }

    public int getAwayScore() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayScore;
    }

    public int getHomeTowers() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).homeTowers;
    }

    public int getAwayTowers() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayTowers;
    }

    public int getHomeGold() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).homeGold;
    }

    public int getAwayGold() {
        return periods.isEmpty() ? 0 : periods.get(periods.size() -1).awayGold;
    }

    public ArrayList<PeriodScore> getPeriods() {
        return periods;
    }

    /**
     * The previous match must be a PeriodMatch or null, or the cast throws ClassCastException. A
     * previous match with no periods counts as 0, so a current home score of 2 reports a change.
     */
    public boolean differsInHomeScore(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeScore() != getHomeScore();
    }

    public boolean differsInAwayScore(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayScore() != getAwayScore();
    }

    public boolean differsInHomeGold(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeGold() != getHomeGold();
    }

    public boolean differsInAwayGold(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayGold() != getAwayGold();
    }

    public boolean differsInHomeTowers(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getHomeTowers() != getHomeTowers();
    }

    public boolean differsInAwayTowers(){
        PeriodMatch prevMatch = (PeriodMatch) getPreviousMatch();
        if (prevMatch == null) return false;
        return prevMatch.getAwayTowers() != getAwayTowers();
    }

    /**
     * Immutable snapshot of both sides' score, gold and towers for one period, made Serializable
     * through its six final int fields.
     */
    public static class PeriodScore implements Serializable {
        final public int homeScore;
        final public int awayScore;
        final public int homeGold;
        final public int awayGold;
        final public int homeTowers;
        final public int awayTowers;

        public PeriodScore(int homeScore, int awayScore, int homeGold, int awayGold, int homeTowers, int awayTowers) {
            this.homeScore = homeScore;
            this.awayScore = awayScore;
            this.homeGold = homeGold;
            this.awayGold = awayGold;
            this.homeTowers = homeTowers;
            this.awayTowers = awayTowers;
        }
    }
}
