package com.pelvatro.loaders;

import android.os.Bundle;

import com.pelvatro.StandIn;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.standin.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The match-list loaders against the API stand-in: a day's matches, matches by ids, favourites,
 * a team's matches page by page and the favourite teams.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListLoadersTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static List<Long> ids(List<Match> matches) {
        List<Long> ids = new ArrayList<>();
        for (Match match : matches) ids.add(match.getStartTime());
        return ids;
    }

    private static Bundle today(Integer... games) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Bundle args = MatchSearchLoader.createArgs(day.getTimeInMillis(), day.getTimeInMillis() + 24 * 3600 * 1000L - 1);
        args.putIntegerArrayList(MatchSearchLoader.KEY_GAMES, new ArrayList<>(Arrays.asList(games)));
        return args;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void matchesOfTodayForChosenGames() throws Exception {
        Bundle args = today(1, 7);
        long start = args.getLong(MatchSearchLoader.KEY_START_DATE);
        long end = args.getLong(MatchSearchLoader.KEY_END_DATE);

        ArrayList<Match> matches = (ArrayList<Match>) Load.result(MatchSearchLoader.class, args);

        assertTrue(ids(matches).contains(1006L)); // the CS:GO match starting now
        assertTrue(!ids(matches).contains(2001L)); // LoL is not asked for
        for (Match match : matches) {
            assertTrue(match.getType() == 1 || match.getType() == 7);
            assertTrue(match.getEndTime() >= start && match.getEndTime() <= end);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void matchesByIdsSkipUnknownIds() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable(MatchesByIdsTask.matchesIdsKey, new ArrayList<>(Arrays.asList(1005L, 4001L, 999999L)));

        ArrayList<Match> matches = (ArrayList<Match>) Load.result(MatchesByIdsTask.class, args);

        assertEquals(new HashSet<>(Arrays.asList(1005L, 4001L)), new HashSet<>(ids(matches)));
        Match h2h = matches.get(ids(matches).indexOf(1005L));
        assertEquals("Alpha Wolves", h2h.getTeamA().getName());
        assertEquals(2, h2h.getScoreB());
        assertEquals(Match.STATUS_FINISHED, h2h.getStatusCode());
    }

    @Test
    public void serverAskingForAnUpdateIsSaved() throws Exception {
        ApiStandIn server = StandIn.start();
        Bundle ids = new Bundle();
        ids.putSerializable(MatchesByIdsTask.matchesIdsKey, new ArrayList<>(Arrays.asList(1001L)));
        try {
            server.setVersions(360, 300); // a newer release: suggested
            Load.result(MatchesByIdsTask.class, ids);
            assertEquals(1, GamePreferences.getUpdateStatus());
            server.setVersions(400, 360); // this version no longer served: required
            Load.result(MatchSearchLoader.class, today(1));
            assertEquals(2, GamePreferences.getUpdateStatus());
            server.setVersions(359, 300);
            Load.result(MatchSearchLoader.class, today(1));
            assertEquals(0, GamePreferences.getUpdateStatus());
        } finally {
            server.setVersions(359, 300);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favouriteMatchesSortedAndCachedOnesOnce() throws Exception {
        HashMap<Long, String> teams = new HashMap<>();
        teams.put(1L, "Alpha Wolves");
        UserPreferences.create()
                .setFavoriteMatches(new HashSet<>(Arrays.asList(1003L, 1001L, 7001L)))
                .setFavoriteTournaments(teams)
                .apply();

        ArrayList<Match> favourites = (ArrayList<Match>) Load.result(MatchListLoader.class, new Bundle());
        assertEquals(Arrays.asList(7001L, 1001L, 1003L), ids(favourites)); // by start time

        // Team 1's cached matches (1001 and 1003 at least, fetched just above) join the
        // favourites, each once, all sorted by start time.
        ArrayList<Match> all = (ArrayList<Match>) Load.result(CachedMatchListLoader.class, new Bundle());
        assertEquals(new HashSet<>(ids(all)).size(), all.size());
        assertTrue(ids(all).containsAll(ids(favourites)));
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getEndTime() <= all.get(i).getEndTime());
            Match match = all.get(i);
            assertTrue(match.getStartTime() == 7001L || match.getTeamA().getId() == 1 || match.getTeamB().getId() == 1);
        }
    }

    @Test
    public void teamMatchesPageByPage() throws Exception {
        Bundle args = new Bundle();
        args.putLong(TeamMatchesTask.teamIdKey, 1);
        args.putInt(TeamMatchesTask.limitKey, 2);

        List<Long> seen = new ArrayList<>();
        for (int offset = 0; offset <= 4; offset += 2) {
            args.putInt(TeamMatchesTask.offsetKey, offset);
            TeamMatchesTask.TeamMatchesResult page = (TeamMatchesTask.TeamMatchesResult) Load.result(TeamMatchesTask.class, args);
            assertEquals(offset, page.offset);
            seen.addAll(ids(page.matches));
        }
        assertEquals(Arrays.asList(1003L, 1001L, 1005L), seen); // newest first, last page empty
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favouriteTeamsSortedByName() throws Exception {
        HashMap<Long, String> teams = new HashMap<>();
        teams.put(2L, "Zenith Five");
        teams.put(3L, "Copper Hawks");
        teams.put(1L, "Alpha Wolves");
        UserPreferences.create().setFavoriteTournaments(teams).apply();

        ArrayList<Team> sorted = (ArrayList<Team>) Load.result(TeamsSortedTask.class, new Bundle());

        List<String> names = new ArrayList<>();
        for (Team team : sorted) names.add(team.getName());
        assertEquals(Arrays.asList("Alpha Wolves", "Copper Hawks", "Zenith Five"), names);
    }
}
