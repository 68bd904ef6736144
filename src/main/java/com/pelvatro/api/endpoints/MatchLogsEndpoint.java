/*
 * Reads a match's chat log through a GET to "/matches/{matchId}/logs?limit={limit}", so match 42
 * with limit 50 gives ".../matches/42/logs?limit=50". parseLogs maps the response to a ChatLog, or
 * to null for a 204 or 304 reply.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.ChatLog;

import java.io.IOException;

import okhttp3.Response;

public class MatchLogsEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request, long matchId, int limit) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/matches/").append(matchId)
               .append("/logs?limit=").append(limit);
        return requester.execute(request, builder.toString());
    }

    /**
     * 204 and 304 both return null before checkSuccess runs. 304 must be caught here because
     * checkSuccess would reject it as non-2xx.
     */
    public @Nullable ChatLog parseLogs(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        ChatLog holder = null;
        if (response.code() == 204) return holder;
        if (response.code() == 304) return holder;
        requester.checkSuccess(response);
        holder = requester.parse(response, ChatLog.class);
        return holder;
    }

}
