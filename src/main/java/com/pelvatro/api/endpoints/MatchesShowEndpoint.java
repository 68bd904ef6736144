/*
 * Fetches specific matches by id with a POST to "/matches/show", with the ids sent in a
 * form-encoded body as one JSON array. Unlike the GET endpoints it does not use RequestHelper: it
 * builds the request and the client copy itself. Its parser reports failures as IOException rather
 * than the API's own exceptions. As in MatchesEndpoint, each 2xx read stores the "update" header
 * in GamePreferences.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.Nullable;

import com.gartario.util.HttpDump;
import com.gartario.util.logging.Log2;
import com.pelvatro.BuildConfig;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.HttpExecutor;
import com.pelvatro.api.JsonConverter;
import com.pelvatro.api.model.Match;
import com.pelvatro.preferences.GamePreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class MatchesShowEndpoint {

    public static Response fetch(final @Nullable ApiRequest request, long id) throws IOException {
        // The single-id form wraps the id in a one-element list, so both forms send the same body
        // shape.
        ArrayList<Long> ids = new ArrayList<>(1);
        ids.add(id);
        return fetch(request, ids);
    }

    public static Response fetch(final @Nullable ApiRequest request, final List<Long> ids) throws IOException {
        // A null request falls back to ApiRequest.create().
        final ApiRequest currentRequest = request==null ? ApiRequest.create() : request;
        final StringBuilder builder = new StringBuilder(128);
        builder.append(currentRequest.getUrl()).append("/matches/show");
        builder.append("?version=").append(BuildConfig.VERSION_CODE);
        builder.append("&name=").append(BuildConfig.VERSION_NAME);
        builder.append("&platform=").append("A");

        Gson gson = new GsonBuilder().create();
        // The body is built by hand as "matches=" plus the Gson array, so ids 5 and 9 give
        // "matches=[5,9]"; the content type is set to form-urlencoded to match.
        final RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "matches="+gson.toJson(ids));

        final Request.Builder httpRequest = new Request.Builder()
                .url(builder.toString())
                .tag(currentRequest.getData())
                .post(formBody);
        final Request requestResult = httpRequest.build();
        // A copy of the shared client carries this call's timeouts, in seconds, and a header-level
        // interceptor when logging is on.
        final OkHttpClient.Builder clientBuilder = ApiRequest.getClient().newBuilder();
        clientBuilder.readTimeout ( currentRequest.getReadTimeout(), TimeUnit.SECONDS);
        clientBuilder.connectTimeout ( currentRequest.getConnectTimeout(), TimeUnit.SECONDS);

        if (currentRequest.isLoggingEnabled()) {
            Log2.info("okhttp ##################################################################################################");
            Log2.info(HttpDump.describe(requestResult));
            clientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
        }
        return HttpExecutor.execute(clientBuilder, requestResult);
    }

    public static ArrayList<Match> parseMatches(Response response) throws IOException {
        // Only 200..299 is accepted; every other code, 304 included, closes the body and becomes
        // an IOException with the code in its message.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Status code:"+response.code());
        }

        // There is no checkErrors step here, so 209 and 210, being in the 2xx range, go straight
        // on to the update header and list parsing.
        Type type = new TypeToken<ArrayList<Match>>() { }.getType();

        try {
            String serverUpdate = response.header("update", "0");
            GamePreferences.create().setUpdateStatus(Integer.valueOf(serverUpdate)).apply();
        } catch (Exception e) {
            Log2.logException(e);
        }

        try {
            final ArrayList<Match> result = new JsonConverter<ArrayList<Match>>().fromJson(response.body().charStream(), type);
            // A null result from the converter becomes an empty list, so a successful call never
            // returns null.
            return result != null ? result : new ArrayList<Match>(0);
        } finally {
            response.body().close();
        }
    }

}
