/*
 * Converts API match responses into the app's Match model, and also hands out random sample
 * matches. fromResponse picks a concrete subclass from gameId and fills the data specific to that
 * type: per-map set scores with side and round flags for game 1, and period scores for PeriodMatch
 * types. It then sets the fields every match shares, including teams built from the response ids
 * and names. getRandomMatch builds a fixed pool of eleven SetsMatch instances with random teams
 * once, then returns one of them at random on each call.
 */
package com.pelvatro.model.match;

import android.support.annotation.Nullable;

import com.pelvatro.model.Tournament;
import com.pelvatro.model.sport.DynamicTypeMatch;
import com.pelvatro.model.sport.MatchType10;
import com.pelvatro.model.sport.MatchType2;
import com.pelvatro.model.sport.MatchType3;
import com.pelvatro.model.sport.MatchType4;
import com.pelvatro.model.sport.MatchType5;
import com.pelvatro.model.sport.MatchType6;
import com.pelvatro.model.sport.MatchType7;
import com.pelvatro.model.sport.MatchType8;
import com.pelvatro.model.sport.MatchType9;
import com.pelvatro.model.sport.PeriodMatch;
import com.pelvatro.model.sport.SetsMatch;
import com.pelvatro.model.team.Team;
import com.pelvatro.model.team.TeamRandomizer;

import java.util.ArrayList;
import java.util.Random;

public class MatchFactory {

    /**
     * Built on the first getRandomMatch call and never rebuilt; the same instances are handed out
     * again, so changes a caller makes show up in later picks.
     */
    private static Match[] sampleMatches;

    /**
     * Created without a seed, so the picks differ between runs.
     */
    private static Random random = new Random();

    public static Match getRandomMatch() {
        if (sampleMatches == null) {
            sampleMatches = new SetsMatch[11];
            sampleMatches[0] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[1] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[2] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[3] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[4] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[5] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[6] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[7] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[8] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[9] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
            sampleMatches[10] = new SetsMatch(TeamRandomizer.randomTeam(), TeamRandomizer.randomTeam());
        }
        // nextInt(11) yields 0 to 10, so every slot can be returned.
        return sampleMatches[random.nextInt(sampleMatches.length)];
    }

    /**
     * The match argument must be non-null, since its fields are read without checks; gameId 1 to
     * 10 map to fixed types, and any other id, including 0 or a negative one, gets a
     * DynamicTypeMatch that carries that id.
     */
    @Nullable
    public static Match fromResponse(com.pelvatro.api.model.Match match) {
        // Concrete match type by game id
        Match out;
        if (match.gameId == 1) {
            SetsMatch setsMatch = new SetsMatch();
            // Team A is on CT only for the exact lower-case value "ct"; a null tctValue leaves the
            // default untouched.
            if (match.tctValue != null)
                setsMatch.setTeamAOnCt(match.tctValue.equals("ct"));
            // With null or empty scores, setSets is never called; otherwise each map score becomes
            // one SetScore holding the map, the totals, the half scores and the first-CT value.
            if (match.scores != null && !match.scores.isEmpty()) {
                ArrayList<SetsMatch.SetScore> setScoreList = new ArrayList<>(match.scores.size());
                for (com.pelvatro.api.model.Match.MapScore mapScore : match.scores) {
                    setScoreList.add(new SetsMatch.SetScore(
                            mapScore.map,
                            mapScore.team1Score,
                            mapScore.team2Score,
                            mapScore.team1FirstHalf,
                            mapScore.team1SecondHalf,
                            mapScore.team2FirstHalf,
                            mapScore.team2SecondHalf,
                            mapScore.team1FirstCt
                    ));
                    // These flags are overwritten on every pass, so they end up holding the last
                    // map score's values; only an exact 1 counts as true, so 2 gives false.
                    setsMatch.setBombPlanted(mapScore.bombPlanted == 1);
                    setsMatch.setTeamAEcoRound(mapScore.team1EcoRound == 1);
                    setsMatch.setTeamBEcoRound(mapScore.team2EcoRound == 1);
                }
                setsMatch.setSets(setScoreList);
            }
            out = setsMatch;
        } else if (match.gameId == 2) {
            out = new MatchType2();
        } else if (match.gameId == 3) {
            out = new MatchType3();
        } else if (match.gameId == 4) {
            out = new MatchType4();
        } else if (match.gameId == 5) {
            out = new MatchType5();
        } else if (match.gameId == 6) {
            out = new MatchType6();
        } else if (match.gameId == 7) {
            out = new MatchType7();
        } else if (match.gameId == 8) {
            out = new MatchType8();
        } else if (match.gameId == 9) {
            out = new MatchType9();
        } else if (match.gameId == 10) {
            out = new MatchType10();
        } else {
            out = new DynamicTypeMatch(match.gameId);
        }

        // Scores
        if (out instanceof PeriodMatch) {
            // Runs only when the concrete type is a PeriodMatch and scores is non-empty; each map
            // score becomes one PeriodScore with each team's total, gold and towers.
            PeriodMatch periodMatch = (PeriodMatch) out;
            if (match.scores != null && !match.scores.isEmpty()) {
                ArrayList<PeriodMatch.PeriodScore> periodScores = new ArrayList<>(match.scores.size());
                for (com.pelvatro.api.model.Match.MapScore mapScore : match.scores) {
                    periodScores.add(new PeriodMatch.PeriodScore(
                            mapScore.team1Score,
                            mapScore.team2Score,
                            mapScore.team1Gold,
                            mapScore.team2Gold,
                            mapScore.team1Towers,
                            mapScore.team2Towers
                    ));
                }
                periodMatch.setPeriods(periodScores);
            }
        }

        // Base fields
        out.setMatchId(match.matchId);
        // matchId is the value that equals, hashCode and setPreviousMatch key on.
        out.setTournament(new Tournament(match.tournamentId, match.tournamentName));
        // Seconds to milliseconds; the long literal forces 64-bit arithmetic, so 1500000000
        // becomes 1500000000000 without int overflow.
        out.setKickOffTime(match.unixtime * 1000L);
        out.setTeamAScore(match.team1Score);
        out.setTeamBScore(match.team2Score);
        // This call also derives the status code, so getStatusCode and getDisplayTime only give
        // meaningful results after it.
        out.setStatusText(match.status);
        out.setBestOf(match.bestOf);
        // Null odds pass straight through, and hasOdds then reports false.
        out.setOdds(match.team1Odd, match.team2Odd);
        // Fresh Team objects are built from the id and name alone; unlike MatchTeams, no cache
        // lookup happens here.
        Team teamA = new Team(match.team1Id, match.team1Name);
        Team teamB = new Team(match.team2Id, match.team2Name);
        out.setTeamA(teamA);
        out.setTeamB(teamB);
        // No snapshot is attached here, so every is*Changed method returns false until
        // setPreviousMatch is called.
        return out;
    }

}
