/*
 * Creates an account by POSTing the username, hashed password and email as a form to
 * "/users/register", with version code, version name and platform "A" in the query string.
 * parseRegister is shared with login. It returns either an ErrorResponse for a 209 reply or a
 * UserSession that has both a user name and a user id. It turns non-2xx codes or an incomplete
 * session into an IOException.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gartario.util.Hashing;
import com.gartario.util.HttpDump;
import com.gartario.util.logging.Log2;
import com.pelvatro.BuildConfig;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.HttpExecutor;
import com.pelvatro.api.JsonConverter;
import com.pelvatro.api.model.ErrorResponse;
import com.pelvatro.api.model.UserSession;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RegisterEndpoint {

    public static Response register(final @Nullable ApiRequest request, final String name, final String email, final String password) throws IOException {
        // A null request falls back to ApiRequest.create().
        final ApiRequest currentRequest = request==null ? ApiRequest.create() : request;
        final StringBuilder builder = new StringBuilder(128);
        builder.append(currentRequest.getUrl()).append("/users/register");
        builder.append("?version=").append(BuildConfig.VERSION_CODE);
        builder.append("&name=").append(BuildConfig.VERSION_NAME);
        builder.append("&platform=").append("A");

        final RequestBody formBody = new FormBody.Builder()
                .add("username", name)
                .add("password", Hashing.hash(password))
                .add("email", email)
                .build();

        final Request.Builder httpRequest = new Request.Builder()
                .url(builder.toString())
                .tag(currentRequest.getData())
                .post(formBody);
        final Request requestResult = httpRequest.build();
        // Timeouts and the optional logging interceptor go on a per-call copy of the shared
        // client, not on the client itself.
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

    public static Object parseRegister(Response response) throws IOException {
        // Declared as Object because the two outcomes have different types, so callers tell them
        // apart by type.
        Object result = null;
        // Non-2xx codes close the body and fail with the code in the message; for example, 500
        // gives "Status code:500".
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Status code:"+response.code());
        }

        // 209 carries an error description instead of a session
        if (response.code() == 209) {
            Type type = new TypeToken<ErrorResponse>() { }.getType();
            try {
                result = new JsonConverter<ErrorResponse>().fromJson(response.body().charStream(), type);
            } finally {
                response.body().close();
            }
        } else {
            Type type = new TypeToken<UserSession>() { }.getType();
            try {
                result = new JsonConverter<UserSession>().fromJson(response.body().charStream(), type);
                // Any failure in this block is caught below and reported as one IOException. That
                // covers a null session (its field access throws NullPointerException), a cast
                // error, an empty user name or a null id.
                final UserSession session = (UserSession)result;
                if (TextUtils.isEmpty(session.loggedUserName)) throw new IllegalStateException("Missing username!");
                if (session.loggedUserId == null) throw new IllegalStateException("Missing user id!");
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException("Invalid resposne matchtracker");
            } finally {
                // The body is closed in this branch whether parsing succeeded or threw.
                response.body().close();
            }
        }

        return result;
    }

}
