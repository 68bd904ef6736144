/*
 * Lists matches for a set of games within a date range. The GET carries the app version, platform
 * "A", the games as JSON and both dates in its query string. On each 2xx read, parseMatches also
 * stores the server's "update" header in GamePreferences.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;

import com.gartario.util.logging.Log2;
import com.pelvatro.BuildConfig;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.JsonConverter;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.Match;
import com.pelvatro.preferences.GamePreferences;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public class MatchesEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request, final ArrayList<Integer> games, long dateStart, long dateEnd) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/matches/");
        builder.append("?version=").append(BuildConfig.VERSION_CODE);
        builder.append("&name=").append(BuildConfig.VERSION_NAME);
        builder.append("&platform=").append("A");
        // The whole games list goes into the single "games" value in its JSON form.
        builder.append("&games=").append(new JsonConverter<ArrayList<Integer>>().toJson(games));
        builder.append("&dateStart=").append(dateStart);
        builder.append("&dateEnd=").append(dateEnd);
        return requester.execute(request, builder.toString());
    }

    public ArrayList<Match> parseMatches(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        ArrayList<Match> matches;
        // 304 gives an empty list instead of null, so callers can iterate the result without a
        // null check in that case.
        if (response.code() == 304) {
            matches = new ArrayList<Match>(0);
        } else {
            requester.checkSuccess(response);
            Type type = new TypeToken<ArrayList<Match>>() { }.getType();

            try {
                // A missing header counts as "0". A non-numeric one makes Integer.valueOf throw,
                // which is logged and swallowed so that the match list is still parsed.
                String serverUpdate = response.header("update", "0");
                GamePreferences.create().setUpdateStatus(Integer.valueOf(serverUpdate)).apply();
            } catch (Exception e) {
                Log2.logException(e);
            }

            try {
                matches = new JsonConverter<ArrayList<Match>>().fromJson(response.body().charStream(), type);
            } finally {
                response.body().close();
            }
        }
        return matches;
    }

}
