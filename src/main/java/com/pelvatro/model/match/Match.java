/*
 * Abstract, serializable model of one match between two teams: scores, kick-off time, status,
 * odds, best-of count, tournament and optional details, with the concrete subclass supplying the
 * game type that picks the icon URLs. Status text passed to setStatusText is mapped
 * case-insensitively to one of the STATUS_ codes, and getDisplayTime uses that code to choose
 * between the status text and a formatted kick-off time. A snapshot of the same match can be
 * attached so the is*Changed methods can report which score, time or status moved.
 * setPreviousMatch compares against the current values at the moment it is called, so it belongs
 * after the new values have been set.
 */
package com.pelvatro.model.match;

import android.support.annotation.Nullable;

import com.pelvatro.model.GameInfo;
import com.pelvatro.model.Tournament;
import com.pelvatro.model.team.Team;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Equality rests only on the concrete class and matchId, so score or status updates never change
 * a match's identity in sets or maps.
 */
public abstract class Match implements Serializable {
    /**
     * Assigned only by setStatusText; STATUS_UNKNOWN covers both null and any unrecognized text.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_STARTED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_FORFEIT = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_CANCELED = 4;
    /**
     * Shared by every instance; the locale and default time zone are captured when the class
     * loads, so kick-off times print as 24-hour HH:mm in that zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Kept in step with statusText by setStatusText, which is the only writer of this field.
     */
    private int statusCode = STATUS_UNKNOWN;
    private Team teamA;
    private Team teamB;
    private int teamAScore;
    private int teamBScore;
    private String label;
    private long matchId;
    private String statusText;
    /**
     * Epoch milliseconds; MatchFactory fills it by multiplying the response's seconds by 1000.
     */
    private long kickOffTime;
    private int bestOf;

    /**
     * Read by all four is*Changed methods; while it is null they all return false.
     */
    @Nullable
    private Match previousMatch;
    @Nullable
    private String teamAOdd;
    @Nullable
    private String teamBOdd;

    @Nullable
    private Details details;

    /**
     * Placeholder so getTournamentName and getTournamentId work before setTournament runs; until
     * then the id is -1.
     */
    private Tournament tournament = new Tournament(-1, "Error");

    public Match() {
    }

    /**
     * Leaves matchId at 0 and the status unknown until the setters run.
     */
    public Match(Team teamA, Team teamB) {
        this.teamA = teamA;
        this.teamB = teamB;
    }

    public Team getTeamA() {
        return teamA;
    }

    public Team getTeamB() {
        return teamB;
    }

    public long getKickOffTime() {
        return kickOffTime;
    }

    public void setTeamA(Team teamA) {
        this.teamA = teamA;
    }

    public void setTeamB(Team teamB) {
        this.teamB = teamB;
    }

    public String getTournamentName() {
        return tournament.getName();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public void setKickOffTime(long kickOffTime) {
        this.kickOffTime = kickOffTime;
    }

    public int getScoreA() {
        return teamAScore;
    }

    public void setTeamAScore(int teamAScore) {
        this.teamAScore = teamAScore;
    }

    /**
     * Without a snapshot this is false; for example, a previous score of 2 and a current score of
     * 3 give true.
     */
    public boolean isScoreAChanged() {
        Match match = getPreviousMatch();
        return match != null && match.getScoreA() != getScoreA();
    }

    public boolean isScoreBChanged() {
        Match match = getPreviousMatch();
        return match != null && match.getScoreB() != getScoreB();
    }

    public int getScoreB() {
        return teamBScore;
    }

    public void setTeamBScore(int teamBScore) {
        this.teamBScore = teamBScore;
    }

    /**
     * Comes from the concrete subclass; it selects the icon URLs, and it must match for
     * setPreviousMatch to keep a snapshot.
     */
    public abstract int getType();

    public String getBigIconUrl() {
        return GameInfo.getBigIconUrl(getType());
    }

    public String getIconUrl() {
        return GameInfo.getIconUrl(getType());
    }

    /**
     * Matching ignores case, so "Finished" and "FINISHED" both give STATUS_FINISHED; any other
     * text, such as "live", gives -1 but is still stored and shown.
     */
    public void setStatusText(@Nullable String statusText) {
        this.statusText = statusText;
        if (this.statusText == null) {
            statusCode = -1;
        } else if (this.statusText.equalsIgnoreCase("started")) {
            statusCode = STATUS_STARTED;
        } else if (this.statusText.equalsIgnoreCase("waiting")) {
            statusCode = STATUS_WAITING;
        } else if (this.statusText.equalsIgnoreCase("finished")) {
            statusCode = STATUS_FINISHED;
        } else if (this.statusText.equalsIgnoreCase("forfeit")) {
            statusCode = STATUS_FORFEIT;
        } else if (this.statusText.equalsIgnoreCase("canceled")) {
            statusCode = STATUS_CANCELED;
        } else {
            statusCode = -1;
        }
    }

    @Nullable
    public String getStatusText() {
        return statusText;
    }

    /**
     * Finished, forfeit, canceled and started matches show their status text. Otherwise kickOffTime is
     * shown as HH:mm while it is still ahead of currentTime, and after that the status text is
     * returned, which may be null.
     */
    public String getDisplayTime(long currentTime) {
        if (getStatusCode() == STATUS_CANCELED || getStatusCode() == STATUS_FORFEIT || getStatusCode() == STATUS_FINISHED || getStatusCode() == STATUS_STARTED) {
            return getStatusText();
        } else if (currentTime < getKickOffTime()) {
            // Reached only for waiting or unknown status while kick-off is still ahead, so a
            // waiting match prints a clock time such as "19:30" in the class-wide zone.
            return timeFormat.format(new Date(getKickOffTime()));
        } else {
            return getStatusText();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBestOf(int bestOf) {
        this.bestOf = bestOf;
    }

    public int getBestOf() {
        return bestOf;
    }

    @Nullable
    public Match getPreviousMatch() {
        return previousMatch;
    }

    /**
     * A previous snapshot is kept only for the same matchId and type, and only if a score,
     * kickOffTime or status text differs from it; in every other case the field is cleared.
     */
    public void setPreviousMatch(@Nullable Match previousMatch) {
        if (previousMatch == null || previousMatch.getMatchId() != getMatchId() || previousMatch.getType() != getType()) {
            this.previousMatch = null;
            return;
        }
        // Keep the previous state only when something differs from it
        this.previousMatch = previousMatch;
        // The field is assigned before the checks because each is*Changed method reads
        // getPreviousMatch(); for example, with the same id and type, a current 1–0 against a
        // previous 0–0 keeps the snapshot.
        boolean hasChanges = false;
        hasChanges |= isScoreAChanged();
        hasChanges |= isScoreBChanged();
        hasChanges |= isKickOffTimeChanged();
        hasChanges |= isStatusTextChanged();
        if (!hasChanges) this.previousMatch = null;
    }

    public boolean isStatusTextChanged() {
        Match previous = getPreviousMatch();
        if (previous == null) {
            return false;
        }
        // The null cases are settled first so the equals call at the end never runs on a null
        // previous text.
        if (previous.getStatusText() == null && getStatusText() != null) {
            return true;
        }
        if (previous.getStatusText() != null && getStatusText() == null) {
            return true;
        }
        if (previous.getStatusText() == null && getStatusText() == null) {
            return false;
        }
        // Unlike setStatusText, this compare is case-sensitive, so "started" after "Started"
        // counts as a change even though statusCode stays STATUS_STARTED.
        return !previous.getStatusText().equals(getStatusText());
    }

    public boolean isKickOffTimeChanged() {
        Match previous = getPreviousMatch();
        return previous != null && getKickOffTime() != previous.getKickOffTime();
    }

    /**
     * True only when both odds are non-null.
     */
    public boolean hasOdds() {
        return teamAOdd != null && teamBOdd != null;
    }

    @Nullable
    public String getTeamAOdd() {
        return teamAOdd;
    }

    @Nullable
    public String getTeamBOdd() {
        return teamBOdd;
    }

    /**
     * Either value may be null, and then hasOdds returns false.
     */
    public void setOdds(String teamAOdd, String teamBOdd) {
        this.teamAOdd = teamAOdd;
        this.teamBOdd = teamBOdd;
    }

    @Nullable
    public Details getDetails() {
        return details;
    }

    public void setDetails(@Nullable Details details) {
        this.details = details;
    }

    public long getTournamentId() {
        return tournament.getId();
    }

    public Tournament getTournament() {
        return tournament;
    }

    /**
     * Teams, scores and status are ignored here; only the class and matchId count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Match match = (Match) o;

        return matchId == match.matchId;

    }

    /**
     * Folds the long matchId into an int so that hashing agrees with equals.
     */
    @Override
    public int hashCode() {
        return (int) (matchId ^ (matchId >>> 32));
    }

    /**
     * Must not be null, because getTournamentName and getTournamentId dereference this field
     * without a check.
     */
    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }
}
