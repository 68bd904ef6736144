/*
 * Loads both teams' players for the match id in the fragment's arguments. onItemSelected checks
 * the id and starts a MatchInfoTask. Its compute makes one request to MatchPlayersEndpoint and
 * wraps the parsed result in the app's MatchTeams model.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.MatchPlayersEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;

public class MatchInfoLoader extends BaseTask {

    public static final String KEY_MATCH_ID = "matchId";
    public long matchId = -1;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // Without KEY_MATCH_ID the id stays -1, so an error is delivered and true returned instead
        // of starting the task.
        matchId = fragment.getArguments().getLong(MatchInfoLoader.KEY_MATCH_ID, -1);
        if (matchId == -1) {
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_MATCH_ID")));
            return true;
        }
        runTask(new MatchInfoTask(this));
        return false;
    }

    static class MatchInfoTask extends Job {

        public MatchInfoTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws ExceptionForUser, FuckupException, StatusException, IOException {
            return loadMatchInfo();
        }

        @Nullable
        protected MatchTeams loadMatchInfo() throws ExceptionForUser, FuckupException, StatusException, IOException {
            // The id comes from the owning loader, which set it in onItemSelected before starting
            // this task.
            MatchInfoLoader owner = (MatchInfoLoader) getOwner();
            MatchPlayersEndpoint playersEndpoint = new MatchPlayersEndpoint();
            com.pelvatro.api.model.MatchTeams matchTeams = playersEndpoint.parsePlayers(playersEndpoint.fetch(ApiRequest.create(), owner.matchId));
            // A null parse result stays null and becomes the task's result rather than an empty
            // MatchTeams.
            return matchTeams == null ? null : new MatchTeams(matchTeams);
        }

    }

}
