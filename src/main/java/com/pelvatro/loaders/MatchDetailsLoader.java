/*
 * Loads one match, with its details, for the match id in the fragment's arguments. onItemSelected
 * reads and checks the id, stores it in the owner's matchId field and starts a MatchDetailsTask.
 * compute fetches the matches for that id, caches every Match it can build and picks the one with
 * the requested id. It then makes a second request for that match's details and attaches them.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.HttpDump;
import com.gartario.util.logging.Log2;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.MatchDetailsEndpoint;
import com.pelvatro.api.endpoints.MatchesShowEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.MatchDetails;
import com.pelvatro.model.match.Details;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchFactory;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class MatchDetailsLoader extends BaseTask {

    public static final String KEY_MATCH_ID = "matchId";
    /**
     * -1 means no id was given; it is both the field's start value and the default read from the
     * arguments.
     */
    public long matchId = -1;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // A missing KEY_MATCH_ID yields -1, so an error is delivered here and true is returned
        // without starting the task.
        matchId = fragment.getArguments().getLong(KEY_MATCH_ID, -1);
        if (matchId == -1) {
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_MATCH_ID")));
            return true;
        }
        runTask(new MatchDetailsTask(this));
        return false;
    }

    static class MatchDetailsTask extends Job {

        public MatchDetailsTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws ExceptionForUser, FuckupException, StatusException, IOException {
            Match match = null;
            TeamMatchCache matchCache = TeamMatchCache.getInstance();
            MatchDetailsLoader owner = (MatchDetailsLoader) getOwner();

            Response response = MatchesShowEndpoint.fetch(null, owner.matchId);
            ArrayList<com.pelvatro.api.model.Match> matches = MatchesShowEndpoint.parseMatches(response);
            // Every response that converts is cached, not only the requested match, so other
            // matches in the reply also reach TeamMatchCache.
            for (com.pelvatro.api.model.Match current : matches) {
                Match newMatch = MatchFactory.fromResponse(current);
                if (newMatch != null) {
                    matchCache.addMatch(newMatch);
                    if (newMatch.getMatchId() == owner.matchId) {
                        match = newMatch;
                    }
                } else {
                    Log2.warning("I don't know such type: %d matchId: %d", current.gameId, current.matchId);
                }
            }

            // When no response has the requested id, the request and response dumps go to the
            // Crashlytics log and the NullPointerException ends the task before any details
            // request is made.
            if (match == null) {
                Crashlytics.log(HttpDump.dumpRequest(response.request()));
                Crashlytics.log(HttpDump.dumpResponse(response));
                Log2.error("No match!");
                throw new NullPointerException("Match is null!");
            }

            MatchDetailsEndpoint matchDetailsEndpoint = new MatchDetailsEndpoint();
            // The details need a separate request keyed by the same id, and it is made only after
            // the match itself was found.
            MatchDetails details = matchDetailsEndpoint.parseDetails(matchDetailsEndpoint.fetch(ApiRequest.create(), owner.matchId));
            match.setDetails(new Details(details));
            return match;
        }

    }

}
