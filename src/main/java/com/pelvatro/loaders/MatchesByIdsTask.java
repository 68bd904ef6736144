/*
 * Loads the matches whose ids the fragment passes under matchesIdsKey. Each API match is turned
 * into a model Match and added to the shared TeamMatchCache. onItemSelected attaches the fragment
 * and reads the id list, then either delivers an error at once or starts LoadMatchesJob. The job
 * reads the ids back from its owner on the worker thread.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.gartario.util.logging.Log2;
import com.pelvatro.api.endpoints.MatchesShowEndpoint;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchFactory;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class MatchesByIdsTask extends BaseTask {
    public static final String matchesIdsKey = "matchesIds";

    /**
     * Set on every selection and read by LoadMatchesJob through getOwner().
     */
    private ArrayList<Long> matchIds;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // Unchecked cast; an absent key gives null, which takes the error path below.
        matchIds = (ArrayList<Long>) fragment.getArguments().getSerializable(matchesIdsKey);

        final boolean success = matchIds != null;
        if (!success) {
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_MATCH_ID")));
        } else {
            runTask(new LoadMatchesJob(this));
        }

        // true means the ids were missing and an error was delivered; false means the job was
        // started.
        return !success;
    }

    static class LoadMatchesJob extends Job {

        public LoadMatchesJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected
        @Nullable
        Object compute() throws IOException {
            return loadMatches();
        }

        protected
        @Nullable
        ArrayList<Match> loadMatches() throws IOException {
            final TeamMatchCache teamMatchCache = TeamMatchCache.getInstance();

            // Passes null as the first argument, together with the owner's id list.
            Response response = MatchesShowEndpoint
                    .fetch(null, ((MatchesByIdsTask) this.getOwner()).matchIds);
            ArrayList<com.pelvatro.api.model.Match> rawMatches = MatchesShowEndpoint.parseMatches(response);
            ArrayList<Match> list = new ArrayList<>(rawMatches.size());
            // Raw matches that MatchFactory cannot build are skipped with a warning. For example,
            // three raw matches with one unknown game type give a list of two, and only those two
            // enter the cache.
            for (com.pelvatro.api.model.Match rawMatch : rawMatches) {
                final Match match = MatchFactory.fromResponse(rawMatch);
                if (match != null) {
                    teamMatchCache.addMatch(match);
                    list.add(match);
                } else {
                    Log2.warning("I don't know such type: %d matchId: %d", rawMatch.gameId, rawMatch.matchId);
                }
            }

            return list;
        }
    }
}
