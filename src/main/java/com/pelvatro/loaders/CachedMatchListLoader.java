/*
 * Produces the match list for the user's favourites. onItemSelected starts a CachedMatchListTask,
 * and its compute does the whole sequence in order. It fetches the favourite match ids in one
 * request, turns each response into a Match and stores it in the shared TeamMatchCache. It then
 * appends the cached matches of the favourite teams and sorts the union by kick-off time. The
 * sorted list is the task's result; nothing is kept on the loader itself.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.gartario.util.logging.Log2;
import com.pelvatro.api.endpoints.MatchesShowEndpoint;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchFactory;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class CachedMatchListLoader extends BaseTask {

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // No arguments are read, so runTask is called on every selection and false is returned.
        runTask(new CachedMatchListTask(this));
        return false;
    }

    static class CachedMatchListTask extends Job {

        public CachedMatchListTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws IOException {
            // Only the keys are used below: the team ids.
            HashMap<Long, String> favoriteTeams = UserPreferences.getFavoriteTeams();
            HashSet<Long> favoriteMatches = UserPreferences.getFavoriteMatches();

            // All favourite ids go to fetch as one list; an empty favourites set is still passed
            // on as an empty list.
            ArrayList<com.pelvatro.api.model.Match> responseMatches = MatchesShowEndpoint.parseMatches(MatchesShowEndpoint.fetch(null, new ArrayList<>(favoriteMatches)));
            ArrayList<Match> matches = new ArrayList<>(responseMatches.size());

            TeamMatchCache matchCache = TeamMatchCache.getInstance();
            for (com.pelvatro.api.model.Match current : responseMatches) {
                // fromResponse yields null for a game type it cannot map; such responses are
                // logged with their game and match ids and left out of both the cache and the
                // result.
                Match newMatch = MatchFactory.fromResponse(current);
                if (newMatch != null) {
                    matchCache.addMatch(newMatch);
                    matches.add(newMatch);
                } else {
                    Log2.warning("I don't know such type: %d matchId: %d", current.gameId, current.matchId);
                }
            }

            // Cached matches are appended after the fetched ones and sorted together with them;
            // a fetched favourite match is in the cache too, so it is not added twice.
            ArrayList<Match> cachedMatches = matchCache.getMatchesForTeams(favoriteTeams.keySet());
            for (Match cached : cachedMatches) {
                // List.contains compares with Match.equals, so whether a cached match counts as
                // already present depends on how Match defines equality.
                if (!matches.contains(cached)) matches.add(cached);
            }

            // Ascending kick-off time, earliest first; Collections.sort is stable, so matches with
            // equal times keep their fetched-before-cached order.
            Collections.sort(matches, new Comparator<Match>() {
                @Override
                public int compare(Match lhs, Match rhs) {
                    return compareByKickOffTime(lhs, rhs);
                }

                public int compareByKickOffTime(Match lhs, Match rhs) {
                    // Long.compare rather than subtraction, so widely separated times cannot
                    // overflow; times 5 and 9 give a negative value and 5 sorts first.
                    return Long.compare(lhs.getKickOffTime(), rhs.getKickOffTime());
                }
            });
            return matches;
        }

    }

}
