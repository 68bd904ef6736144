/*
 * Robolectric tests check model rules without a server. MatchTeams, built from the API model,
 * swaps its teams together with their players. Two MatchEvents with equal styled text are equal
 * and hash alike even when their times differ. TeamMatchCache.getMatchesByIds returns only the
 * cached ids, sorted by kick-off. The helpers build one-player API sides and minimal matches.
 */
package com.pelvatro.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchEvent;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.model.sport.MatchType7;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.model.team.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Rules of the match model that the loader jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Fully qualified because the API's MatchTeams shares its simple name with the model class
     * imported above.
     */
    private static com.pelvatro.api.model.MatchTeams.TeamPlayers side(long id, String player) {
        com.pelvatro.api.model.MatchTeams.PlayerStats stats = new com.pelvatro.api.model.MatchTeams.PlayerStats();
        stats.playerName = player;
        com.pelvatro.api.model.MatchTeams.TeamPlayers side = new com.pelvatro.api.model.MatchTeams.TeamPlayers();
        side.id = id;
        side.players = new ArrayList<>(Arrays.asList(stats));
        return side;
    }

    @Test
    public void swapSidesMovesPlayersWithTheirTeam() {
        com.pelvatro.api.model.MatchTeams raw = new com.pelvatro.api.model.MatchTeams();
        raw.teamA = side(901, "frost");
        raw.teamB = side(902, "apex");
        MatchTeams teams = new MatchTeams(raw);

        // 902 is team B's id, so the sides swap and 902 becomes team A.
        teams.swapSidesIfNeeded(902);

        assertEquals(902, teams.getTeamA().getId());
        assertEquals("apex", teams.getTeamAPlayers().get(0).getName());
        assertEquals("frost", teams.getTeamBPlayers().get(0).getName());
    }

    @Test
    public void reloadedStyledLogLineEqualsItsEarlierCopy() {
        SpannableStringBuilder first = new SpannableStringBuilder("frost planted the bomb");
        // Separate but identical builders, so equality must compare content and not identity.
        first.setSpan(new ForegroundColorSpan(0xffff0000), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder again = new SpannableStringBuilder("frost planted the bomb");
        again.setSpan(new ForegroundColorSpan(0xffff0000), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        MatchEvent event = new MatchEvent(first, 60_000L);
        // The two times are 500 ms apart, yet the events are still expected to be equal.
        MatchEvent reloaded = new MatchEvent(again, 60_500L);

        assertEquals(event, reloaded);
        // Equal objects must hash alike for hash-based collections to treat them as one.
        assertEquals(event.hashCode(), reloaded.hashCode());
    }

    private static Match match(long id, long kickOff) {
        Match match = new MatchType7(new Team(1, "A"), new Team(2, "B"));
        match.setMatchId(id);
        match.setKickOffTime(kickOff);
        match.setStatusText("waiting");
        return match;
    }

    @Test
    public void matchesMoreThanTwentyFiveDaysApartSortByKickOff() {
        // Thirty days is 2,592,000,000 ms, which is beyond Integer.MAX_VALUE (2,147,483,647, about
        // 24.8 days), so the order must hold for gaps outside int range. The 30L keeps the
        // arithmetic in long.
        long now = 1_700_000_000_000L;
        TeamMatchCache cache = new TeamMatchCache();
        cache.addMatch(match(1, now + 30L * 24 * 3600 * 1000));
        cache.addMatch(match(2, now));

        ArrayList<Match> sorted = cache.getMatchesByIds(new ArrayList<>(Arrays.asList(1L, 2L)));

        assertEquals(2, sorted.get(0).getMatchId());
        assertEquals(1, sorted.get(1).getMatchId());
    }

    @Test
    public void idsNotInTheCacheAreLeftOut() {
        TeamMatchCache cache = new TeamMatchCache();
        cache.addMatch(match(1, 1_700_000_000_000L));
        cache.addMatch(match(2, 1_700_000_060_000L));

        // The input order is 2, 99, 1. Match 99 is dropped, and 1 comes before 2 because it kicks
        // off 60 seconds earlier.
        ArrayList<Match> found = cache.getMatchesByIds(new ArrayList<>(Arrays.asList(2L, 99L, 1L)));

        assertEquals(2, found.size());
        assertEquals(1, found.get(0).getMatchId());
        assertEquals(2, found.get(1).getMatchId());
    }
}
