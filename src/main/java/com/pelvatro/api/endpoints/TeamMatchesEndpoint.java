/*
 * Pages through a team's matches with a GET to "/teams/{id}/matches/" plus limit and offset, and
 * parses the body into a list of Match.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.JsonConverter;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.Match;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public class TeamMatchesEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request, long id, int limit, int offset) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/teams/");
        builder.append(id).append("/matches/");
        // For example, team 12 with limit 20 and offset 40 gives
        // ".../teams/12/matches/?limit=20&offset=40".
        builder.append("?limit=").append(limit);
        builder.append("&offset=").append(offset);
        return requester.execute(request, builder.toString());
    }

    public ArrayList<Match> parseMatches(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        // There is no 304 branch here, so a 304 reply ends in a StatusException.
        requester.checkSuccess(response);

        Type type = new TypeToken<ArrayList<Match>>() { }.getType();

        try {
            // The finally closes the body whether conversion returns or throws.
            return new JsonConverter<ArrayList<Match>>().fromJson(response.body().charStream(), type);
        } finally {
            response.body().close();
        }
    }

}
