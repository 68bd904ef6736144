/*
 * Loads the details of one match with a GET to "/matches/{matchId}/details". It parses them into a
 * MatchDetails object, which must pass its own validate() before it is returned.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.MatchDetails;

import java.io.IOException;

import okhttp3.Response;

public class MatchDetailsEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request, long matchId) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/matches/").append(matchId).append("/details");
        return requester.execute(request, builder.toString());
    }

    /**
     * 304 has no special case here, so it fails checkSuccess with a StatusException, unlike in the
     * logs and players parsers.
     */
    public MatchDetails parseDetails(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        requester.checkSuccess(response);
        MatchDetails holder = requester.parse(response, MatchDetails.class);
        holder.validate();
        return holder;
    }

}
