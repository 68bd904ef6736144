package com.pelvatro.loaders;

import android.os.Bundle;

import com.pelvatro.StandIn;
import com.pelvatro.model.match.Match;
import com.pelvatro.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The match-list loaders against the API stand-in: matches by ids and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListLoadersTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static List<Long> ids(List<Match> matches) {
        List<Long> ids = new ArrayList<>();
        for (Match match : matches) ids.add(match.getMatchId());
        return ids;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void matchesByIdsSkipUnknownIds() throws Exception {
        Bundle args = new Bundle();
        // An ArrayList is used because putSerializable takes a Serializable. The id 999999 is
        // unknown to the server.
        args.putSerializable(MatchesByIdsTask.matchesIdsKey, new ArrayList<>(Arrays.asList(1005L, 4001L, 999999L)));

        ArrayList<Match> matches = (ArrayList<Match>) Load.result(MatchesByIdsTask.class, args);

        // Compared as sets, because this loader's order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(1005L, 4001L)), new HashSet<>(ids(matches)));
        // Match 1005 is located by position, since the order can vary.
        Match h2h = matches.get(ids(matches).indexOf(1005L));
        assertEquals("Alpha Wolves", h2h.getTeamA().getName());
        assertEquals(2, h2h.getScoreB());
        assertEquals(Match.STATUS_FINISHED, h2h.getStatusCode());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favouriteMatchesSortedAndCachedOnesOnce() throws Exception {
        HashMap<Long, String> teams = new HashMap<>();
        teams.put(1L, "Alpha Wolves");
        // The loaders below read these preferences, so they are written first.
        UserPreferences.create()
                .setFavoriteMatches(new HashSet<>(Arrays.asList(1003L, 1001L, 7001L)))
                .setFavoriteTeams(teams)
                .apply();

        ArrayList<Match> favourites = (ArrayList<Match>) Load.result(MatchListLoader.class, new Bundle());
        // The set gave no order, and the result is sorted by kick-off.
        assertEquals(Arrays.asList(7001L, 1001L, 1003L), ids(favourites)); // by start time

        // Team 1's cached matches (1001 and 1003 at least, fetched just above) join the
        // favourites, each once, all sorted by start time.
        ArrayList<Match> all = (ArrayList<Match>) Load.result(CachedMatchListLoader.class, new Bundle());
        // Equal sizes of the list and its id set mean no match appears twice.
        assertEquals(new HashSet<>(ids(all)).size(), all.size());
        assertTrue(ids(all).containsAll(ids(favourites)));
        // Each neighbouring pair is compared, so the whole list is in non-decreasing kick-off
        // order.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getKickOffTime() <= all.get(i).getKickOffTime());
            Match match = all.get(i);
            assertTrue(match.getMatchId() == 7001L || match.getTeamA().getId() == 1 || match.getTeamB().getId() == 1);
        }
    }
}
