/*
 * Fetches the user's favourite matches by id, turns each response into a Match, stores it in
 * TeamMatchCache and returns the list sorted by kick-off time. onItemSelected needs no arguments
 * and just starts a MatchListTask. Unlike CachedMatchListLoader, it lists only the matches the
 * server returned and reads nothing back from the cache.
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
import java.util.HashSet;

public class MatchListLoader extends BaseTask {

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        runTask(new MatchListTask(this));
        return false;
    }

    static class MatchListTask extends Job {

        public MatchListTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws IOException {

            HashSet<Long> favoriteMatches = UserPreferences.getFavoriteMatches();

            // The favourite id set is copied into a list for fetch, so the ids follow HashSet
            // iteration order.
            ArrayList<com.pelvatro.api.model.Match> responseMatches = MatchesShowEndpoint.parseMatches(MatchesShowEndpoint.fetch(null, new ArrayList<>(favoriteMatches)));
            ArrayList<Match> matches = new ArrayList<>(responseMatches.size());

            TeamMatchCache matchCache = TeamMatchCache.getInstance();
            for (com.pelvatro.api.model.Match current : responseMatches) {
                // Responses whose game type fromResponse cannot map come back as null; they are
                // logged and skipped.
                Match newMatch = MatchFactory.fromResponse(current);
                if (newMatch != null) {
                    matchCache.addMatch(newMatch);
                    matches.add(newMatch);
                } else {
                    Log2.warning("I don't know such type: %d matchId: %d", current.gameId, current.matchId);
                }
            }

            // Ascending by kick-off time with Long.compare; the sort is stable, so equal times
            // keep response order.
            Collections.sort(matches, new Comparator<Match>() {
                @Override
                public int compare(Match lhs, Match rhs) {
                    return compareByKickOffTime(lhs, rhs);
                }

                public int compareByKickOffTime(Match lhs, Match rhs) {
                    return Long.compare(lhs.getKickOffTime(), rhs.getKickOffTime());
                }
            });
            return matches;
        }

    }

}
