/*
 * Loads the tournament list for one game. onItemSelected reads gameId from the fragment's
 * arguments and starts LoadTournamentsJob. The job fetches through TournamentEndpoint and wraps
 * each id-name pair from the response in a Tournament.
 */
package com.pelvatro.task.tournament;

import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.TournamentEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.IdNamePair;
import com.pelvatro.loaders.BaseTask;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.model.Tournament;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class TournamentTask extends BaseTask {
    public static final String gameIdKey = "gameId";
    /**
     * -1 means no game id was given; getInt returns it when the key is absent. The job reads this
     * field through getOwner().
     */
    public int gameId = -1;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        gameId = fragment.getArguments().getInt(gameIdKey, -1);

        final boolean success = gameId != -1;
        if (!success) {
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_GAME_ID")));
        } else {
            runTask(new LoadTournamentsJob(this));
        }

        // true means the id was missing and an error was delivered instead of starting a job.
        return !success;
    }

    static class LoadTournamentsJob extends Job {

        public LoadTournamentsJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected Object compute() throws ExceptionForUser, FuckupException, StatusException, IOException {
            return loadTournaments();
        }

        protected ArrayList<Tournament> loadTournaments()
                throws ExceptionForUser, FuckupException, StatusException, IOException {

            TournamentTask task = (TournamentTask) this.getOwner();

            final TournamentEndpoint endpoint = new TournamentEndpoint();

            // A fresh ApiRequest is created for each load.
            ApiRequest apiRequest = ApiRequest.create();
            Response response = endpoint.fetch(apiRequest, task.gameId);
            ArrayList<IdNamePair> rawTournaments = endpoint.parseTournaments(response);
            // Keeps the response order, with one Tournament for each pair.
            ArrayList<Tournament> tournaments = new ArrayList<>(rawTournaments.size());
            for (IdNamePair rawTournament : rawTournaments) {
                tournaments.add(new Tournament(rawTournament));
            }

            return tournaments;
        }
    }
}
