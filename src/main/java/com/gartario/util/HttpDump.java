package com.gartario.util;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Text dumps of requests and responses for the logs. Bodies are never read: they may be consumed
 * already, and form bodies carry passwords.
 */
public class HttpDump {

    public static String describe(Request request) {
        return request.method() + " " + request.url();
    }

    public static String describe(Response response) {
        return response.code() + " " + response.message() + " " + describe(response.request());
    }

    public static String dumpRequest(Request request) {
        return describe(request) + "\n" + request.headers();
    }

    public static String dumpResponse(Response response) {
        return describe(response) + "\n" + response.headers();
    }
}
