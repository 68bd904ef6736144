/*
 * Signs a user in by POSTing the login and a hashed password as a form to "/users/login", with the
 * app's version code, version name and platform "A" in the query string. The request runs on a
 * per-call copy of the shared OkHttp client with this request's timeouts. The reply is read by the
 * same parser that handles registration.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.gartario.util.Hashing;
import com.gartario.util.HttpDump;
import com.gartario.util.logging.Log2;
import com.pelvatro.BuildConfig;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.HttpExecutor;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoginEndpoint {

    public static Response login(final @Nullable ApiRequest request, final String login, final String password) throws IOException {
        // A null request falls back to ApiRequest.create(), so callers may pass null to get
        // default settings.
        final ApiRequest currentRequest = request==null ? ApiRequest.create() : request;
        final StringBuilder builder = new StringBuilder(128);
        builder.append(currentRequest.getUrl()).append("/users/login");
        builder.append("?version=").append(BuildConfig.VERSION_CODE);
        builder.append("&name=").append(BuildConfig.VERSION_NAME);
        builder.append("&platform=").append("A");

        final RequestBody formBody = new FormBody.Builder()
                .add("login", login)
                .add("password", Hashing.hash(password))
                .build();
        final Request.Builder httpRequest = new Request.Builder()
                .url(builder.toString())
                .tag(currentRequest.getData())
                .post(formBody);
        final Request requestResult = httpRequest.build();
        // newBuilder copies the shared client's settings, so the timeouts and the logging
        // interceptor set below apply to this call only and leave the shared client unchanged.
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

    public static Object parseLogin(Response response) throws IOException {
        // Returns an ErrorResponse for code 209 or a checked UserSession otherwise, so the caller
        // has to test which one it got.
        return RegisterEndpoint.parseRegister(response);
    }

}
