/*
 * Loads a match's players with a GET to "/matches/{matchId}/players" and parses the body into
 * MatchTeams, which is then checked through RequestHelper.validateResult.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.MatchTeams;

import java.io.IOException;

import okhttp3.Response;

public class MatchPlayersEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request, long matchId) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/matches/").append(matchId).append("/players");
        return requester.execute(request, builder.toString());
    }

    /**
     * Returns null for 204 and 304. Any other 2xx body is parsed and must be non-null and pass
     * validate(); otherwise validateResult throws ValidateException, with "Server return null!"
     * when Gson yields null.
     */
    public @Nullable MatchTeams parsePlayers(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        MatchTeams teams = null;
        if (response.code() == 204) return teams;
        if (response.code() == 304) return teams;
        requester.checkSuccess(response);
        teams = requester.parse(response, MatchTeams.class);
        requester.validateResult(teams);
        return teams;
    }

}
