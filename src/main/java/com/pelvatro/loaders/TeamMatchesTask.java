/*
 * Loads one page of a team's matches. onItemSelected reads teamId, limit and offset from the
 * fragment's arguments and starts LoadTeamMatchesJob. The job fetches that page and returns it
 * together with the limit and offset it used. If teamId is missing, an error is delivered right
 * away and no job starts.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.TeamMatchesEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchFactory;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class TeamMatchesTask extends BaseTask {
    public static final String teamIdKey = "teamId";
    public static final String offsetKey = "offset";
    public static final String limitKey = "limit";
    /**
     * -1 marks a missing team id; getLong returns it when the key is absent.
     */
    private long teamId = -1;
    private int offset = -1;
    private int limit = -1;

    @Override
    public boolean onItemSelected(ProviderFragment fragment) {
        super.onItemSelected(fragment);
        teamId = fragment.getArguments().getLong(teamIdKey, -1);
        boolean hasError;
        if (teamId == -1) {
            hasError = true;
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_TEAM_ID")));
        } else {
            // Paging defaults apply when the arguments omit them: teamId 7 alone asks for limit 35
            // at offset 0. These fields are read only on the valid path, so after an error they
            // keep their earlier values.
            limit = fragment.getArguments().getInt(limitKey, 35);
            offset = fragment.getArguments().getInt(offsetKey, 0);
            runTask(new LoadTeamMatchesJob(this));
            hasError = false;
        }
        // true means an error was delivered instead of starting a job.
        return hasError;
    }

    /**
     * Echoes the limit and offset used, so the receiver can tell which page the matches belong to.
     */
    public static class TeamMatchesResult {
        public ArrayList<Match> matches;
        public int offset;
        public int limit;
    }

    static class LoadTeamMatchesJob extends Job {

        public LoadTeamMatchesJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected
        @Nullable
        Object compute()
                throws ExceptionForUser, FuckupException, StatusException, IOException {
            final TeamMatchesTask task = (TeamMatchesTask) this.getOwner();

            // Without an owner there are no parameters to fetch with, so an error result is
            // returned in place of a page.
            if (task == null) {
                return new ExceptionErrorResult(new IllegalArgumentException("No provider"));
            }

            final TeamMatchesResult teamMatchesResult = new TeamMatchesResult();
            final TeamMatchesEndpoint endpoint = new TeamMatchesEndpoint();
            final Response response = endpoint.fetch(ApiRequest.create(), task.teamId, task.limit, task.offset);

            // Copied from the task fields that were also used for the request above.
            teamMatchesResult.limit = task.limit;
            teamMatchesResult.offset = task.offset;
            ArrayList<com.pelvatro.api.model.Match> rawMatches = endpoint.parseMatches(response);
            // An empty body parses to null and gives an empty page.
            if (rawMatches == null) rawMatches = new ArrayList<>(0);
            ArrayList<Match> list = new ArrayList<>(rawMatches.size());
            // Raw matches that MatchFactory cannot build are logged and left out, so matches can
            // be shorter than the response. Unlike MatchesByIdsTask, nothing is added to a cache
            // here.
            for (com.pelvatro.api.model.Match rawMatch : rawMatches) {
                final Match match = MatchFactory.fromResponse(rawMatch);
                if (match != null) {
                    list.add(match);
                } else {
                    Log.e("Match", "I don't know such type:" + rawMatch.gameId);
                }
            }
            teamMatchesResult.matches = list;
            return teamMatchesResult;
        }
    }
}
