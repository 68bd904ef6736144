/*
 * Lists the tournaments of one game as a list of IdNamePair. It uses a GET built on RequestHelper
 * and the usual order of checkErrors, then checkSuccess, then parse.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.IdNamePair;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public class TournamentEndpoint {

    private RequestHelper requester = new RequestHelper();

    /**
     * The game id is appended as a path segment: game 7 gives ".../tournaments/7".
     */
    public Response fetch(@NonNull final ApiRequest request, int gameId) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/tournaments/").append(gameId);
        return requester.execute(request, builder.toString());
    }

    /**
     * 304 is not special-cased, so it fails checkSuccess with a StatusException; checkErrors
     * raises 209 and 210 before that.
     */
    public ArrayList<IdNamePair> parseTournaments(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        requester.checkSuccess(response);
        Type type = new TypeToken<ArrayList<IdNamePair>>() { }.getType();

        // The Type overload of parse is needed for the generic list, and it closes the body after
        // reading.
        return requester.parse(response, type);

    }

}
