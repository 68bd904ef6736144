/*
 * Finds matches in a time range for a list of games, optionally narrowed by a text query and a set
 * of tournament ids. createArgs and createArgsForTournament build the fragment arguments.
 * onItemSelected copies them into the loader's fields, validates them and starts one of two tasks.
 * FilterTask reads only TeamMatchCache; SearchTask queries the server, caches every match it can
 * build and reads them back by id. Both tasks read the owner's fields and apply the same filters,
 * text first and then tournaments.
 */
package com.pelvatro.loaders;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gartario.util.logging.Log2;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.MatchesEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchFactory;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Response;

public class MatchSearchLoader extends BaseTask {

    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_GAMES = "games";
    public static final String KEY_QUERY = "query";
    public static final String KEY_TOURNAMENTS = "tournaments";
    public static final String KEY_FILTER = "filter";
    /**
     * Range bounds; 0 marks a missing value and makes hasInvalidParams fail.
     */
    private long startDate;
    private long endDate;
    @Nullable
    private String query;
    /**
     * Game ids to search; null is invalid, and an empty list is reported as "Please select any
     * game".
     */
    private ArrayList<Integer> games;
    @Nullable
    private HashSet<Long> tournaments;

    /**
     * Same as createArgs, but the tournament set is replaced by one holding only tournamentId,
     * whatever game filter is stored.
     */
    public static Bundle createArgsForTournament(long startTime, long endTime, long tournamentId) {
        Bundle bundle = MatchSearchLoader.createArgs(startTime, endTime);
        HashSet<Long> set = new HashSet<>(1);
        set.add(tournamentId);
        bundle.putSerializable(MatchSearchLoader.KEY_TOURNAMENTS, set);
        return bundle;
    }

    public static Bundle createArgs(long startTime, long endTime) {
        // KEY_QUERY and KEY_FILTER are not written here, so these arguments give no text filter
        // and select the network SearchTask.
        Bundle args = new Bundle(6);
        args.putLong(KEY_START_DATE, startTime);
        args.putLong(KEY_END_DATE, endTime);
        args.putSerializable(KEY_TOURNAMENTS, null);
        int game = GamePreferences.getFilterGame();
        // When getFilterGame returns Integer.MIN_VALUE, all active games are used and tournaments
        // stay null. Any other value becomes a one-element list, so 5 gives [5], and that game's
        // filter tournaments are stored as well.
        if (game == Integer.MIN_VALUE) {
            args.putIntegerArrayList(KEY_GAMES, GamePreferences.getActiveGames());
        } else {
            ArrayList<Integer> games = new ArrayList<>(1);
            games.add(game);
            args.putIntegerArrayList(KEY_GAMES, games);
            args.putSerializable(KEY_TOURNAMENTS, GamePreferences.getFilterTournaments(game));
        }
        return args;
    }

    @Override
    public boolean onItemSelected(ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // The values are kept on the loader so the background task can read them through getOwner.
        startDate = fragment.ensureArguments().getLong(KEY_START_DATE);
        endDate = fragment.ensureArguments().getLong(KEY_END_DATE);
        games = fragment.ensureArguments().getIntegerArrayList(KEY_GAMES);
        query = fragment.ensureArguments().getString(KEY_QUERY);
        // The cast needs a HashSet; its Long element type is not checked at runtime.
        tournaments = (HashSet<Long>) fragment.ensureArguments().getSerializable(KEY_TOURNAMENTS);

        // An empty game list is reported on its own here; null games fall through to
        // hasInvalidParams.
        if (games != null &&  games.isEmpty()) {
            deliverError(new ExceptionErrorResult(new IllegalArgumentException("Please select any game")));
            return true;
        }

        if (hasInvalidParams()) {
            deliverError(new ExceptionErrorResult(new IllegalArgumentException("Bad params")));
            return true;
        }

        boolean filter = fragment.ensureArguments().getBoolean(KEY_FILTER, false);
        // KEY_FILTER true searches only the cache; absent or false does a network search.
        if (filter) {
            runTask(new FilterTask(this));
        } else {
            runTask(new SearchTask(this));
        }
        return false;
    }

    /**
     * True for empty games, which also delivers an error, for a zero start or end date, or for
     * null games; both tasks call it again before they do any work.
     */
    private boolean hasInvalidParams() {
        boolean hasError = false;
        if (games != null && games.isEmpty()) {
            deliverError(new ExceptionErrorResult(new IllegalArgumentException("Please select any game")));
            hasError = true;
        } else if (startDate == 0 || endDate == 0 || games == null) {
            Log2.error("Fail %d %d", startDate, endDate);
            hasError = true;
        }
        return hasError;
    }

    static class SearchTask extends Job {

        public SearchTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws ExceptionForUser, FuckupException, StatusException, IOException {
            // Failures are returned as the result, an ExceptionErrorResult, rather than thrown.
            Object result;
            MatchSearchLoader obtainer = (MatchSearchLoader) getOwner();

            // A null owner gives a "No provider" error result and no request is made.
            if (obtainer == null) {
                result = new ExceptionErrorResult(new IllegalArgumentException("No provider"));
            } else if (obtainer.hasInvalidParams()) {
                result = new ExceptionErrorResult(new IllegalArgumentException("Bad params"));
            } else {
                MatchesEndpoint matchesEndpoint = new MatchesEndpoint();

                // The dates are divided by 1000 for the server; integer division turns 86400000
                // into 86400 and drops any remainder.
                Response response = matchesEndpoint.fetch(ApiRequest.create(), obtainer.games, obtainer.startDate / 1000, obtainer.endDate / 1000);
                ArrayList<com.pelvatro.api.model.Match> responseMatches = matchesEndpoint.parseMatches(response);

                TeamMatchCache matchCache = TeamMatchCache.getInstance();
                ArrayList<Long> matchIds = new ArrayList<>(responseMatches.size());

                for (com.pelvatro.api.model.Match current : responseMatches) {
                    Match newMatch = MatchFactory.fromResponse(current);
                    if (newMatch != null) {
                        // getMatchId() is collected as the id that getMatchesByIds looks up.
                        matchIds.add(newMatch.getMatchId());
                        matchCache.addMatch(newMatch);
                    } else {
                        Log2.warning("I don't know such type: %d matchId: %d", current.gameId, current.matchId);
                    }
                }

                // The result is read back from the cache by the collected ids rather than taken
                // from the converted objects.
                ArrayList<Match> foundMatches = matchCache.getMatchesByIds(matchIds);
                // The filters run on what the server returned; an empty query or tournament set
                // leaves the list as it is.
                if (!TextUtils.isEmpty(obtainer.query)) {
                    foundMatches = FilterTask.filterByText(foundMatches, obtainer.query);
                }
                if (obtainer.tournaments != null && !obtainer.tournaments.isEmpty()) {
                    foundMatches = FilterTask.filterByTournaments(foundMatches, obtainer.tournaments);
                }
                result = foundMatches;
            }
            return result;
        }

    }

    static class FilterTask extends Job {

        public FilterTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() {
            Object result;
            MatchSearchLoader obtainer = (MatchSearchLoader) getOwner();

            if (obtainer == null) {
                result = new ExceptionErrorResult(new IllegalArgumentException("No provider"));
            } else if (obtainer.hasInvalidParams()) {
                result = new ExceptionErrorResult(new IllegalArgumentException("Bad params"));
            } else {

                // No request is made, and the dates are passed unchanged, while SearchTask divides
                // them by 1000 for the server.
                ArrayList<Match> responseMatches = TeamMatchCache.getInstance().getMatchesInRange(obtainer.startDate, obtainer.endDate, obtainer.games);
                if (!TextUtils.isEmpty(obtainer.query)) {
                    responseMatches = filterByText(responseMatches, obtainer.query);
                }

                if (obtainer.tournaments != null && !obtainer.tournaments.isEmpty()) {
                    responseMatches = filterByTournaments(responseMatches, obtainer.tournaments);
                }
                result = responseMatches;
            }
            return result;
        }

        /**
         * Keeps a match when either lowercased team name contains the lowercased query; order is
         * preserved.
         */
        public static ArrayList<Match> filterByText(ArrayList<Match> responseMatches, String query) {
            ArrayList<Match> filteredMatches = new ArrayList<>(responseMatches.size());
            query = query.toLowerCase();
            for (Match current : responseMatches) {
                if (current.getTeamA().getName().toLowerCase().contains(query)) {
                    filteredMatches.add(current);
                } else if (current.getTeamB().getName().toLowerCase().contains(query)) {
                    filteredMatches.add(current);
                }
            }
            return filteredMatches;
        }

        /**
         * Keeps the matches whose tournament id is in the set, in their original order; an empty
         * set would keep nothing, so both callers skip this filter then.
         */
        public static ArrayList<Match> filterByTournaments(ArrayList<Match> responseMatches, HashSet<Long> tournaments) {
            ArrayList<Match> filteredMatches = new ArrayList<>(responseMatches.size());
            for (Match current : responseMatches) {
                if (tournaments.contains(current.getTournamentId())) {
                    filteredMatches.add(current);
                }
            }
            return filteredMatches;
        }

    }

}
