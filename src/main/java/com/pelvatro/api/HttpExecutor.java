/*
 * Builds a new client from the given builder on each call and runs the request on the calling
 * thread, blocking until a Response arrives; the caller must close it.
 */
package com.pelvatro.api;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Executes HTTP requests synchronously
 */
public class HttpExecutor {

    public static Response execute(OkHttpClient.Builder clientBuilder, Request request) throws IOException {

        OkHttpClient okHttpClient = clientBuilder.build();

        return okHttpClient.newCall(request).execute();
    }
}
