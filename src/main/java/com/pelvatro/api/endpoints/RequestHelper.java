/*
 * Holds the steps shared by the GET endpoints. execute sends a GET on a per-call copy of the
 * shared OkHttp client. The check and parse methods are then applied to the Response, usually in
 * the order checkErrors, a status-specific early return, checkSuccess, then parse. One Gson
 * instance per helper is used for error bodies and results alike, and the check and parse methods
 * close the body when they consume it.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.HttpDump;
import com.gartario.util.logging.Log2;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.HttpExecutor;
import com.pelvatro.api.Validatable;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.exception.ValidateException;
import com.pelvatro.api.model.ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RequestHelper {

    private Gson gson = new GsonBuilder().create();

    public Response execute(@NonNull final ApiRequest request, final String url) throws IOException {
        // The ApiRequest's data object is attached as the request tag, so it can be read back from
        // the Request later.
        final Request httpRequest = new Request.Builder()
                .url(url)
                .tag(request.getData())
                .get()
                .build();
        // newBuilder leaves the shared client untouched, and the timeouts are applied in seconds
        // for this call only.
        final OkHttpClient.Builder clientBuilder = ApiRequest.getClient().newBuilder();
        clientBuilder.readTimeout ( request.getReadTimeout(), TimeUnit.SECONDS);
        clientBuilder.connectTimeout ( request.getConnectTimeout(), TimeUnit.SECONDS);
        if (request.isLoggingEnabled()) {
            Log2.info("okhttp ##################################################################################################");
            Log2.info(HttpDump.describe(httpRequest));
            clientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
        }
        return HttpExecutor.execute(clientBuilder, httpRequest);
    }

    public void checkErrors(Response response) throws ExceptionForUser, FuckupException {
        // Only 209 and 210 are handled. Every other code returns without reading the body, so
        // later steps can still consume it.
        if (response.code() == 209 || response.code() == 210) {
            final ErrorResponse errorResponse = gson.fromJson(response.body().charStream(), ErrorResponse.class);
            response.body().close();
            // validateResult throws ValidateException when the error body parses to null or fails
            // its own validate(), before either error is raised.
            validateResult(errorResponse);
            if (response.code() == 209) throw new ExceptionForUser(errorResponse);
            if (response.code() == 210) {
                Crashlytics.log(HttpDump.describe(response));
                // 210 is also logged to Crashlytics and raised with only the first entry of
                // errors.
                throw new FuckupException(errorResponse.errors.get(0));
            }
        }
    }

    /**
     * Anything outside 200..299 closes the body and becomes a StatusException with the code and
     * URL. 304 included, so callers that accept 304 test for it first.
     */
    public void checkSuccess(Response response) throws StatusException {
        if (!response.isSuccessful()) {
            response.body().close();
            Crashlytics.log(HttpDump.describe(response.request()));
            throw new StatusException(response.code(), response.request().url().url().toString());
        }
    }

    /**
     * A null argument is itself a failure: it throws ValidateException rather than passing
     * silently.
     */
    public void validateResult(@Nullable Validatable validatable) throws ValidateException {
        if (validatable != null) validatable.validate();
        else throw new ValidateException("Server return null!", null);
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Both parse overloads read the whole body with the shared Gson and close it afterwards. The
     * Type form serves generic targets such as lists, which a Class cannot express.
     */
    public <T> T parse(Response response, Class<T> classType) {
        final T result = gson.fromJson(response.body().charStream(), classType);
        response.body().close();
        return result;
    }

    public <T> T parse(Response response, Type type) {
        final T result = gson.fromJson(response.body().charStream(), type);
        response.body().close();
        return result;
    }

}
